/*
 * Manages the app's SQLite database, which has four tables for workout plans, the exercises linked
 * to each plan, logged workout sessions and fitness records. It offers insert, update and delete
 * helpers over these tables, plus a song table that is created on demand. A plan and its exercises
 * are tied by storing the plan's row id in each exercise row, as insertDefaultTrainings does when
 * it seeds the default plans. Every helper catches and discards any exception, so a failed write
 * shows only as an unchanged table or a returned id of 0.
 */
package com.talbeto.yoga.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talbeto.yoga.MainActivity;

import org.joda.time.DateTime;
import com.talbeto.yoga.R;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on an existing
     * database, which drops the four main tables with their data.
     */
    private static int databaseVersion = 1;

    public DatabaseHelper(Context context) {
        super(context, "DATABASEBOT", null, databaseVersion);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            db.execSQL("CREATE TABLE TB_Configurazione_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT,titolo TEXT,descrizione TEXT,url_immagine TEXT,ordine INTEGER,allenamento_utente INTEGER)");
            db.execSQL("CREATE TABLE TB_Dati_Esercizi_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT,id_allenamento TEXT,id_esercizio TEXT,num_secondi TEXT,ordine INTEGER)");
            db.execSQL("CREATE TABLE TB_Dati_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT,data TEXT,numesercizi INTEGER,durata INTEGER,tipo TEXT,altro_1 TEXT,altro_2 TEXT,altro_3 TEXT)");
            db.execSQL("CREATE TABLE TB_Dati_Fitness(id INTEGER PRIMARY KEY AUTOINCREMENT,data TEXT,tipo TEXT,valore TEXT,altro_1 TEXT,altro_2 TEXT,altro_3 TEXT)");

        }catch(Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TB_Configurazione_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Esercizi_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Fitness");
        onCreate(db);
    }
    /**
     * Appends the year unpadded, then the month and the day each padded to two digits. For example, 12, 3
     * and 7 give "120307". Text comparisons on these strings follow the numeric order only while
     * the year keeps the same digit count.
     */
    public static String formatDate(DateTime date){
        return String.valueOf(date.getYear()) + String.format("%02d", date.monthOfYear().get()) + String.format("%02d", date.dayOfMonth().get());
    }
    /**
     * Deletes sessions of one type whose date text lies between data_da and data_a, with both ends
     * included. All three values are bound as parameters, and the bounds should be formatDate
     * strings for the text comparison to work.
     */
    public void deleteTrainingSessions( String type, String data_da, String data_a) {
        try{
            this.getWritableDatabase().execSQL("delete from TB_Dati_Allenamento where tipo=? AND data>=? AND data <=?", new Object[]{type, data_da, data_a});
        }catch(Exception e) {
            e.getMessage();
        }
    }
    /**
     * Removes every exercise linked to this plan id. The id is appended to the SQL text.
     */
    public void deleteTrainingExercises(int id) {
        try{
            this.getWritableDatabase().execSQL("delete from TB_Dati_Esercizi_Allenamento where id_allenamento="+String.valueOf(id));
        }catch(Exception e) {
            e.getMessage();
        }
    }


    /**
     * Deletes only the plan row. Its exercises stay unless deleteTrainingExercises is called with
     * the same id.
     */
    public void deleteTrainingPlan(int id) {
        try{
            this.getWritableDatabase().execSQL("delete from TB_Configurazione_Allenamento where id="+String.valueOf(id));
        }catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Inserts a new row for types "acqua", "achievement" and "sfida" whatever their id, and for
     * "peso" only when id is 0. Any other case overwrites the value of the row with that id and
     * returns 0. A "peso" record with id 7 therefore updates row 7. The insert goes through
     * MainActivity.dataHelper's database, not this instance.
     */
    public long insertFitnessRecord (FitnessEntry fitness) {
        long id=0;
        try{
            SQLiteDatabase sqLiteDatabase = MainActivity.dataHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Query to insert data in DB
            if((fitness.id==0 && fitness.type.equals("peso")) || fitness.type.equals("acqua") || fitness.type.equals("achievement") || fitness.type.equals("sfida")) {
                contentValues.put("data", fitness.date);
                contentValues.put("valore", fitness.value);
                contentValues.put("tipo", fitness.type);
                // The three spare columns get empty strings rather than null.
                contentValues.put("altro_1", "");
                contentValues.put("altro_2", "");
                contentValues.put("altro_3","");
                id = sqLiteDatabase.insert("TB_Dati_Fitness", null, contentValues);
            }else {
                updateFitnessValue(fitness.id, fitness.value);
            }
        }catch(Exception e) {
            e.getMessage();
        }
        return id;
    }

    /**
     * Changes only the value column. v is bound as a parameter, while id is appended to the SQL
     * text.
     */
    public void updateFitnessValue(long id,String v) {
        try{
            this.getWritableDatabase().execSQL("UPDATE TB_Dati_Fitness"+" SET valore=? WHERE id ="+String.valueOf(id), new Object[]{v});

        }catch(Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert reports a failure, or 0 if an
     * exception is caught. Like the other inserts, it writes through the shared
     * MainActivity.dataHelper.
     */
    public long insertTrainingSession (WorkoutHistory workout) {
        long id=0;
        try{
            SQLiteDatabase sqLiteDatabase = MainActivity.dataHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Query to insert data in DB

                contentValues.put("data", workout.date);
                contentValues.put("numesercizi", workout.exerciseCount);
                contentValues.put("durata", workout.duration);
                contentValues.put("tipo", workout.type);
                contentValues.put("altro_1", "");
                contentValues.put("altro_2", "");
                contentValues.put("altro_3","");
                id = sqLiteDatabase.insert("TB_Dati_Allenamento", null, contentValues);

        }catch(Exception e) {
            e.getMessage();
        }
        return id;
    }

    /**
     * Links one exercise to plan exercise.workoutId, with order placing it inside that plan.
     * Returns the row id, -1 or 0 as in insertTrainingSession.
     */
    public long insertTrainingExercise (WorkoutExerciseStore exercise) {
        long id=0;
        try{
            SQLiteDatabase sqLiteDatabase = MainActivity.dataHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Query to insert data in DB
            contentValues.put("id_allenamento", exercise.workoutId);
            contentValues.put("id_esercizio", exercise.exerciseId);
            contentValues.put("num_secondi", exercise.seconds);
            contentValues.put("ordine", exercise.order);
            id = sqLiteDatabase.insert("TB_Dati_Esercizi_Allenamento", null, contentValues);
        }catch(Exception e) {
            e.getMessage();
        }
        return id;
    }

    /**
     * Returns the new plan id, -1 or 0 as in insertTrainingSession. insertDefaultTrainings passes
     * this id as the workoutId of the plan's exercises.
     */
    public long insertTrainingPlan (WorkoutConfig planItem) {
        long id=0;
        try{
            SQLiteDatabase sqLiteDatabase = MainActivity.dataHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Query to insert data in DB
            contentValues.put("descrizione", planItem.description);
            contentValues.put("titolo", planItem.title);
            contentValues.put("ordine", planItem.order);
            contentValues.put("allenamento_utente", planItem.userWorkout);
            contentValues.put("url_immagine", planItem.imageUrl);
            id= sqLiteDatabase.insert("TB_Configurazione_Allenamento", null, contentValues);
        }catch(Exception e) {
            e.getMessage();
        }
        return id;
    }

    /**
     * The song table exists only after this runs, so insertSong and updateSongFavorite depend on
     * it. A second call fails on the existing table, and the error is ignored.
     */
    public void createSongTable(){
        try{
            this.getWritableDatabase().execSQL("CREATE TABLE TB_Dati_Canzone(id INTEGER PRIMARY KEY AUTOINCREMENT,titolo TEXT,descrizione TEXT,preferita INTEGER,numero INTEGER,url_immagine TEXT)");
        }catch(Exception e) {
            e.getMessage();
        }
    }
    /**
     * Stores one Song2 and returns its row id, -1 or 0 as in insertTrainingSession.
     */
    public long insertSong (Song2 song) {
        long id=0;
        try{
            SQLiteDatabase sqLiteDatabase = MainActivity.dataHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Query to insert data in DB
            contentValues.put("titolo", song.title);
            contentValues.put("descrizione", song.description);
            contentValues.put("preferita", song.favorite);
            contentValues.put("numero", song.number);
            contentValues.put("url_immagine", song.imageUrl);
            id= sqLiteDatabase.insert("TB_Dati_Canzone", null, contentValues);
        }catch(Exception e) {
            e.getMessage();
        }
        return id;
    }

    /**
     * Sets preferita on every row whose numero matches. Both ints are appended to the SQL text.
     */
    public void updateSongFavorite(int number, int fav) {
        try{
            this.getWritableDatabase().execSQL("UPDATE TB_Dati_Canzone"+" SET preferita="+String.valueOf(fav)+" WHERE numero ="+String.valueOf(number));

        }catch(Exception e) {
            e.getMessage();
        }
    }
    /**
     * Seeds four plans. Each id returned by insertTrainingPlan is cast to int and used as
     * workoutId for the exercises that follow, with order counting up from 1. If a plan insert
     * fails, i is -1 or 0, and the exercises that follow are linked to that value.
     */
    public void insertDefaultTrainings(Context context){
        int i;
        i = (int) this.insertTrainingPlan(new WorkoutConfig(1, context.getString(R.string.Esercizio_21), context.getString(R.string.Esercizio_21_benefici), 1,"timer_large",0));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,21,60,1));

        // The second plan gets seven linked exercises, ordered 1 to 7.
        i = (int) this.insertTrainingPlan(new WorkoutConfig(2, context.getString(R.string.allenamento_combo_1_titolo),context.getString(R.string.allenamento_combo_1_desc), 2,"timer_large",0));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,22,50,1));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,21,60,2));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,3));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,5,50,4));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,6,60,5));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,6));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,8,60,7));

        // The third plan gets ten linked exercises, ordered 1 to 10.
        i = (int) this.insertTrainingPlan(new WorkoutConfig(3, context.getString(R.string.allenamento_combo_2_titolo),context.getString(R.string.allenamento_combo_2_desc), 3,"timer_large",0));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,7,60,1));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,9,50,2));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,3));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,10,60,4));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,12,60,5));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,13,50,6));

        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,7));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,15,50,8));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,9));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,1,60,10));

        // The fourth plan gets fifteen linked exercises, ordered 1 to 15.
        i = (int) this.insertTrainingPlan(new WorkoutConfig(4, context.getString(R.string.allenamento_combo_3_titolo),context.getString(R.string.allenamento_combo_3_desc), 4,"timer_large",0));

        this.insertTrainingExercise(new WorkoutExerciseStore(i,30,60,1));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,31,60,2));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,3));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,11,60,4));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,5));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,28,60,6));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,7));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,23,60,8));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,24,60,9));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,25,30,10));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,26,30,11));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,12));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,5,60,13));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,0,10,14));
        this.insertTrainingExercise(new WorkoutExerciseStore(i,6,60,15));
    }
    /**
     * Adds one Song2 for each number from 1 to AppSettings.getRestSeconds(). Title, composer and
     * image come from a Song built with that number, favorite starts at 0, and the number fills
     * two constructor arguments. Numbers above 30 get an empty title because Song has no case for
     * them. createSongTable must have run first.
     */
    public void insertDefaultSongs() {
        for (int number=1;number<AppSettings.getRestSeconds()+1;number++) {
            Song song = new Song(number);
            this.insertSong(new Song2(number,song.title,song.composer, 0, number, song.imageName));
        }
    }

    }
