/*
 * Maps rows of TB_Configurazione_Allenamento to WorkoutConfig objects. getById reads one row by id
 * and getAll reads every row sorted by its ordine column. Both open the shared database from
 * MainActivity.dataHelper and close it in a finally block. WorkoutPlan uses getById and reads
 * userWorkout to tell user workouts from predefined ones.
 */
package com.talbeto.yoga.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.yoga.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkoutConfig implements Serializable {

    public int id;
    public String description;
    public String title;
    /**
     * WorkoutPlan treats 1 as a user workout and any other value as predefined.
     */
    public int userWorkout;
    public int order;
    public String imageUrl;

    public WorkoutConfig(int _id,
                         String _title,
                         String _description,
                         int _order,
                         String _imageUrl,
                         int _userworkout
    ) {
        id = _id;
        description = _description;
        title = _title;
        userWorkout = _userworkout;
        order = _order;
        imageUrl = _imageUrl;
    }

    /**
     * Always returns an object, never null. When no row has the id, the result has id 0, an empty
     * title, description and image URL, and zero order and userWorkout. If several rows match, the
     * loop overwrites the fields each time, so the last row wins. If the read throws partway
     * through, fields read before the failure keep their values.
     */
    public static WorkoutConfig getById(int _id) {

        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        String title = "";
        String description = "";
        int id = 0;
        String imageurl = "";
        int order = 0;
        int userworkout = 0;

        try {


            String query = " SELECT * " +
                    " FROM TB_Configurazione_Allenamento " +
                    " WHERE " + "id" + "=" + String.valueOf(_id);


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    id = cursor.getInt(cursor.getColumnIndex("id"));
                    title = cursor.getString(cursor.getColumnIndex("titolo"));
                    description = cursor.getString(cursor.getColumnIndex("descrizione"));
                    imageurl = cursor.getString(cursor.getColumnIndex("url_immagine"));
                    order = cursor.getInt(cursor.getColumnIndex("ordine"));
                    userworkout = cursor.getInt(cursor.getColumnIndex("allenamento_utente"));


                } while (cursor.moveToNext());

            }

            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }


        WorkoutConfig workoutConfig = new WorkoutConfig(id, title, description, order, imageurl, userworkout);


        return workoutConfig;
    }

    /**
     * Returns every row ordered by ordine ascending. The list is empty when the table is empty or
     * the read fails before the first row.
     */
    public static ArrayList<WorkoutConfig> getAll() {

        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        String whereCondition = "";
        ArrayList<WorkoutConfig> workouts = new ArrayList<>();
        // Get all data

        try {
            String query = " SELECT * " +
                    " FROM TB_Configurazione_Allenamento " +
                    whereCondition +
                    " ORDER BY " + "ordine" + " ASC";


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex("id"));
                    String _title = cursor.getString(cursor.getColumnIndex("titolo"));
                    String _description = cursor.getString(cursor.getColumnIndex("descrizione"));
                    String _imageUrl = cursor.getString(cursor.getColumnIndex("url_immagine"));
                    int _order = cursor.getInt(cursor.getColumnIndex("ordine"));
                    int _userworkout = cursor.getInt(cursor.getColumnIndex("allenamento_utente"));


                    WorkoutConfig workoutConfig = new WorkoutConfig(_id, _title, _description, _order, _imageUrl, _userworkout);
                    workouts.add(workoutConfig);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }
        return workouts;
    }
}
