/*
 * Reads the log of completed workouts from TB_Dati_Allenamento, where each row has a date string,
 * a type, a duration and an exercise count. The methods filter by date range, by type, by a single
 * day or not at all. They return WorkoutHistory objects or aggregate the rows into a total, a
 * count or a streak of consecutive days. The range methods build yyyyMMdd bounds and compare them
 * with the stored text. Each method opens the database from MainActivity.dataHelper and closes it
 * in a finally block; a failing read is swallowed and whatever was built so far is returned.
 */
package com.talbeto.yoga.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.yoga.MainActivity;

import org.joda.time.DateTime;

import java.util.ArrayList;

public class WorkoutHistory {
    public String date;
    public String type;
    public int duration;
    public int exerciseCount;

    public WorkoutHistory(String date, String type, int duration, int exerciseCount) {

        this.date = date;
        this.type = type;
        this.duration = duration;
        this.exerciseCount = exerciseCount;
    }

    /**
     * Returns the rows whose date lies between from and to with both ends included, because the
     * bounds use >= and <=. Only the calendar date of each DateTime is used, and the time of day
     * is dropped. Rows come back in the database's order, with no sort.
     */
    public static ArrayList<WorkoutHistory> getHistoryBetween(DateTime from, DateTime to) {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();


        String month;
        String date;
        String dateTo;

        // Each bound is the year followed by the month and the day, each zero-padded to two digits. For
        // example, 3 and 7 become "03" and "07". Without the padding, "3" would sort after "10".
        month = String.format("%02d", from.monthOfYear().get());
        date = String.format("%02d", from.dayOfMonth().get());
        date = month + date;
        date = String.valueOf(from.getYear()) + date;
        // The same steps build the upper bound, reusing the month variable.
        month = String.format("%02d", to.monthOfYear().get());
        dateTo = String.format("%02d", to.dayOfMonth().get());
        dateTo = month + dateTo;
        dateTo = String.valueOf(to.getYear()) + dateTo;


        ArrayList<WorkoutHistory> workouthistoryList = new ArrayList<>();

        try {
            // Stored dates are text, so the comparison is lexicographic. It matches calendar order
            // only while every stored date has the same yyyyMMdd width as the bounds.
            String query = " SELECT * " +
                    " FROM TB_Dati_Allenamento " +
                    " WHERE data" + " >= '" + date + "'" +
                    " AND " + "data" + " <= '" + dateTo + "' " +
                    " ";

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    String _date = cursor.getString(cursor.getColumnIndex("data"));
                    int _exerciseCount = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int _duration = cursor.getInt(cursor.getColumnIndex("durata"));
                    String _type = cursor.getString(cursor.getColumnIndex("tipo"));

                    WorkoutHistory workoutHistory = new WorkoutHistory(_date, _type, _duration, _exerciseCount);
                    workouthistoryList.add(workoutHistory);


                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();

        }

        return workouthistoryList;

    }

    /**
     * Uses the same inclusive range as getHistoryBetween, narrowed to rows whose tipo equals type
     * exactly. The type is a bound argument, while the date bounds are spliced into the text.
     */
    public static ArrayList<WorkoutHistory> getHistoryBetweenByType(DateTime from, DateTime to, String type) {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();


        String month;
        String date;
        String dateTo;

        month = String.format("%02d", from.monthOfYear().get());
        date = String.format("%02d", from.dayOfMonth().get());
        date = month + date;
        date = String.valueOf(from.getYear()) + date;
        month = String.format("%02d", to.monthOfYear().get());
        dateTo = String.format("%02d", to.dayOfMonth().get());
        dateTo = month + dateTo;
        dateTo = String.valueOf(to.getYear()) + dateTo;


        ArrayList<WorkoutHistory> workouthistoryList = new ArrayList<>();

        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Allenamento " +
                    " WHERE data" + " >= '" + date + "'" +
                    " AND " + "data" + " <= '" + dateTo + "'" +
                    "  AND " + "tipo" + "=? ";

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, new String[]{type});
            if (cursor.moveToFirst()) {
                do {

                    String _date = cursor.getString(cursor.getColumnIndex("data"));
                    int _exerciseCount = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int _duration = cursor.getInt(cursor.getColumnIndex("durata"));
                    String _type = cursor.getString(cursor.getColumnIndex("tipo"));

                    WorkoutHistory workoutHistory = new WorkoutHistory(_date, _type, _duration, _exerciseCount);
                    workouthistoryList.add(workoutHistory);


                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();

        }

        return workouthistoryList;

    }

    /**
     * Sums durata over every row of the table in Java rather than with SQL SUM. An empty table
     * gives 0. The int total wraps around if the stored durations add up past Integer.MAX_VALUE.
     */
    public static int getTotalDuration() {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();


      int totale = 0;

        // Get all data

        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Allenamento " +
                    " ";

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    int _duration = cursor.getInt(cursor.getColumnIndex("durata"));

                    totale += _duration;

                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();

        }

        return totale;

    }


    /**
     * An empty type counts every row. Otherwise it counts rows whose tipo contains type anywhere,
     * using LIKE with % on both sides; for example, "a" matches any tipo containing that letter.
     * SQLite's LIKE ignores ASCII case, and % or _ inside type act as wildcards. type must not be
     * null.
     */
    public static int countByType(String type) {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        String typecondition = "";
        String[] args = null;
        if (!type.equals("")) {
            typecondition = " WHERE " + "tipo" + " like ? ";
            args = new String[]{"%" + type + "%"};
        }

        int count = 0;

        try {
            String query = " SELECT COUNT(*) AS num " +
                    " FROM TB_Dati_Allenamento" + typecondition;
            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * Counts consecutive days that have a workout, for i = 0 to 89, comparing
     * formatDate(finestraStart.minusDays(i)) with stored dates. The result is 0 to 90.
     */
    public static int countStreak(DateTime finestraStart) {

        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();


        // Workout days

        String finestraStartmese = DatabaseHelper.formatDate(finestraStart);

        // Only rows on or before the start day are loaded, newest first, because the streak walks
        // backwards from that day.
        String whereConditionCal = " WHERE data <='" + finestraStartmese + "' ";

        ArrayList<WorkoutHistory> workouthistoryList = new ArrayList<>();

        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Allenamento" + whereConditionCal +
                    "ORDER BY data DESC ";
            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    String _date = cursor.getString(cursor.getColumnIndex("data"));
                    int _exerciseCount = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int _duration = cursor.getInt(cursor.getColumnIndex("durata"));
                    String _type = cursor.getString(cursor.getColumnIndex("tipo"));

                    WorkoutHistory workoutHistory = new WorkoutHistory(_date, _type, _duration, _exerciseCount);
                    workouthistoryList.add(workoutHistory);


                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }


        int conta = 0;

        // Stops at the first day without a workout, so a start day with no workout gives 0. For
        // example, workouts on the start day, the day before and three days before give 2. Several
        // workouts on one day still count that day once.
        for (int i = 0; i < 90; ++i) {


            String controllodata = DatabaseHelper.formatDate(finestraStart.minusDays(i));

            boolean found = false;

            // Scans the whole list for each day. The exact string match means formatDate must
            // produce the same text as the stored dates.
            for (WorkoutHistory wh : workouthistoryList) {

                if (controllodata.equals(wh.date)) {

                    found = true;
                    break;
                }
            }

            if (found) {
                conta++;
            } else {

                break;
            }


        }

        return conta;
    }

    /**
     * Returns the summed durata of every row stored for that day, so two workouts of 300 and 600
     * give 900.
     */
    public static int getDailyDuration(DateTime _date) {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        String _d = DatabaseHelper.formatDate(_date);

        int duration = 0;
        try {
            String query = " SELECT SUM(" + "durata" + ") AS totale " +
                    " FROM TB_Dati_Allenamento WHERE " + "data" + " ='" + _d + "'";

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                duration = cursor.getInt(cursor.getColumnIndex("totale"));
            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            db.close();
        }


        return duration;


    }


}
