/*
 * Reads fitness measurements from the TB_Dati_Fitness table through MainActivity.dataHelper. Each
 * entry keeps its date, type and value as strings. Entries of type "peso" also look up their row
 * id, with a second query run from the constructor. Each query method opens the database and
 * closes it again before returning.
 */
package com.talbeto.yoga.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.yoga.MainActivity;

import java.util.ArrayList;

public class FitnessEntry {

    public String date;
    public String type;
    public String value;
    public long id;


    /**
     * Only "peso" entries get an id; the others keep 0. _tipo must not be null, because equals is
     * called on it. Building a "peso" entry runs a database query.
     */
    public FitnessEntry(String _data, String _tipo, String _valore) {

        date = _data;
        type = _tipo;
        value = _valore;
        if (type.equals("peso")) {
            id = findId(_data, _tipo);
        }
    }

    /**
     * Returns every row whose tipo equals _tipo, in the order the database returns them, or an
     * empty list when none match. An exception during the read stops it, and the rows gathered so
     * far are returned.
     */
    public static ArrayList<FitnessEntry> getEntriesByType(String _tipo) {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        ArrayList<FitnessEntry> fitnessList = new ArrayList<>();
        Cursor cursor = null;


        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Fitness " +
                    " WHERE " + "tipo" + "=? ";

            Log.e("DATABASEBOT_LOG", query);
            // The type is passed as a bound argument rather than being spliced into the SQL text.
            cursor = db.rawQuery(query, new String[]{_tipo});
            if (cursor.moveToFirst()) {
                do {

                    String _date = cursor.getString(cursor.getColumnIndex("data"));
                    String _value = cursor.getString(cursor.getColumnIndex("valore"));
                    String _type = cursor.getString(cursor.getColumnIndex("tipo"));


                    // Rows are built through the constructor, so each "peso" row triggers one
                    // extra findId query.
                    FitnessEntry fitnessEntry = new FitnessEntry(_date, _type, _value);
                    fitnessList.add(fitnessEntry);


                } while (cursor.moveToNext());

            }
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            // Closed here, so a read that throws does not leave the cursor open.
            if (cursor != null) cursor.close();
            db.close();

        }



        return fitnessList;

    }

    /**
     * Returns the id of the first row that matches both type and date. It returns 0 when no row
     * matches or the query fails before the id is read.
     */
    public static long findId(String _data,String _tipo)
    {
        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        long id=0;
        Cursor cursor = null;

        try {
            String query = " SELECT "+"id " +
                    " FROM TB_Dati_Fitness " +
                    " WHERE " + "tipo" + "=?" +
                    " AND "+"data"+" = ? ";

            Log.e("DATABASEBOT_LOG", query);
            cursor = db.rawQuery(query, new String[]{_tipo, _data});
            if (cursor.moveToFirst()) {

                id = cursor.getLong(cursor.getColumnIndex("id"));
                String _date = cursor.getString(cursor.getColumnIndex("data"));
                String _value = cursor.getString(cursor.getColumnIndex("valore"));
                String _type = cursor.getString(cursor.getColumnIndex("tipo"));

            }
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            // Closed here, so a read that throws does not leave the cursor open.
            if (cursor != null) cursor.close();
            db.close();

        }
        return id;

    }
}
