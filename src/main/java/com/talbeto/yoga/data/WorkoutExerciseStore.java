/*
 * Reads the exercises of one workout from TB_Dati_Esercizi_Allenamento. getExercises returns
 * Exercise objects rather than instances of this class, whose four fields mirror the table's
 * columns. WorkoutPlan calls it when it loads a plan by id.
 */
package com.talbeto.yoga.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.yoga.MainActivity;

import java.util.ArrayList;

public class WorkoutExerciseStore {
    public int exerciseId;
    public int seconds;
    public int order;
    public int workoutId;

    public WorkoutExerciseStore(int _workoutId,
                                int _exercisesId,
                                int _seconds,
                                int _order
    ) {
        exerciseId = _exercisesId;
        seconds = _seconds;
        order = _order;
        workoutId = _workoutId;
    }

    /**
     * Returns the exercises of the given workout sorted by ordine ascending. An unknown id, or a
     * read that fails before the first row, gives an empty list.
     */
    public static ArrayList<Exercise> getExercises(int _workoutplanid) {

        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        ArrayList<Exercise> exercises = new ArrayList<>();

        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Esercizi_Allenamento " +
                    " WHERE " + "id_allenamento" + "=" + String.valueOf(_workoutplanid) + " ORDER BY " + "ordine" + " ASC";


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex("id"));
                    int _exercisesId = cursor.getInt(cursor.getColumnIndex("id_esercizio"));
                    int _seconds = cursor.getInt(cursor.getColumnIndex("num_secondi"));
                    int _order = cursor.getInt(cursor.getColumnIndex("ordine"));


                    // The arguments follow a different order from the column reads: exercise id,
                    // seconds, order, and the row id last.
                    Exercise exercise = new Exercise(_exercisesId, _seconds, _order, _id);
                    exercises.add(exercise);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }
        return exercises;
    }
}
