/*
 * Loads songs from TB_Dati_Canzone into Song2 objects that hold a title, description, favorite
 * flag, number and image URL. getSongs builds the query text in steps, can filter to favorites,
 * and maps each cursor row through the constructor. Because the class is Serializable, its objects
 * can be written with Java object serialization.
 */
package com.talbeto.yoga.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.yoga.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class Song2 implements Serializable {
    public String title;
    public String description;
    public int favorite;
    public int number;
    public String imageUrl;

    public Song2(int _id,
                 String _title,
                 String _description,
                 int _favorite,
                 int _number,
                 String _imageUrl
    ) {
        title = _title;
        description = _description;
        favorite = _favorite;
        number = _number;
        imageUrl = _imageUrl;
    }

    /**
     * Returns every song, or only rows with preferita = 1 when isfavorite is true. Favorites come
     * first, then titles in ascending order. On an exception, the rows read so far are returned.
     */
    public static ArrayList<Song2> getSongs(boolean isfavorite) {

        SQLiteDatabase db = MainActivity.dataHelper.getReadableDatabase();

        String whereCondition = "";
        ArrayList<Song2> songList = new ArrayList<Song2>();
        // Get all data

        try {
            String query = " SELECT * " +
                    " FROM TB_Dati_Canzone " +
                    whereCondition;
            if (isfavorite) {
                // The WHERE clause has to precede ORDER BY in SQL, which is why the filter is
                // appended here and the sort after it.
                query += " WHERE " + "preferita" + "= 1";
            }
            query += " ORDER BY " +
                     "preferita" + " DESC ," +
                     "titolo" + " ASC";

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex("id"));
                    String _title = cursor.getString(cursor.getColumnIndex("titolo"));
                    String _description = cursor.getString(cursor.getColumnIndex("descrizione"));
                    String _imageUrl = cursor.getString(cursor.getColumnIndex("url_immagine"));
                    int _favorite = cursor.getInt(cursor.getColumnIndex("preferita"));
                    int _number = cursor.getInt(cursor.getColumnIndex("numero"));


                    Song2 song = new Song2(_id, _title, _description, _favorite, _number, _imageUrl);
                    songList.add(song);
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (Exception ee) {
            ee.getMessage();
        } finally {
            // Runs in finally, so the database is closed even when the read throws.
            db.close();
        }
        return songList;
    }
}
