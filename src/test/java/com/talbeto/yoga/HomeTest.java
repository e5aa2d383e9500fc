/*
 * Tests the home screen MainActivity under Robolectric. It covers the defaults stored on first
 * run, the counters and achievement dialog refreshed on resume, the rating prompt on every fifth
 * launch, the section buttons, and sharing an achievement. Each pause and resume reruns the home
 * refresh, which is how the tests trigger the prompt and achievement checks after changing stored
 * data. Static fields on MainActivity and PageDiario are reset where a test depends on them.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.Song2;
import com.talbeto.yoga.data.WorkoutConfig;
import com.talbeto.yoga.data.WorkoutExerciseStore;
import com.talbeto.yoga.data.WorkoutHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every media data source gets a 1000 ms length so the shadow MediaPlayer can prepare it, and
     * the static achievement flag is cleared so no test inherits another's value.
     */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity.achievementPending = false;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunStoresDefaultsAndTodaysWorkoutUnlocksFirstAchievement() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        List<WorkoutConfig> workouts = WorkoutConfig.getAll();
        // The first run stores four built-in workouts, the first titled after exercise 21 and the
        // others after the three combos.
        assertEquals(4, workouts.size());
        assertEquals(app.getString(R.string.Esercizio_21), workouts.get(0).title);
        assertEquals(app.getString(R.string.allenamento_combo_1_titolo), workouts.get(1).title);
        assertEquals(app.getString(R.string.allenamento_combo_2_titolo), workouts.get(2).title);
        assertEquals(app.getString(R.string.allenamento_combo_3_titolo), workouts.get(3).title);
        // Exercise ids per workout in stored order, where 0 is a rest.
        List<List<Integer>> expected = Arrays.asList(
                Arrays.asList(21),
                Arrays.asList(22, 21, 0, 5, 6, 0, 8),
                Arrays.asList(7, 9, 0, 10, 12, 13, 0, 15, 0, 1),
                Arrays.asList(30, 31, 0, 11, 0, 28, 0, 23, 24, 25, 26, 0, 5, 0, 6));
        for (int w = 0; w < 4; w++) {
            List<Integer> ids = new ArrayList<>();
            ArrayList<Exercise> exercises = WorkoutExerciseStore.getExercises(workouts.get(w).id);
            for (int i = 0; i < exercises.size(); i++) {
                ids.add(exercises.get(i).exerciseId);
                // Positions are numbered from 1 without gaps.
                assertEquals(i + 1, exercises.get(i).position);
            }
            assertEquals(expected.get(w), ids);
        }
        // The first exercise of the first combo lasts 50 s, and 30 songs are stored.
        assertEquals(50, WorkoutExerciseStore.getExercises(workouts.get(1).id).get(0).seconds);
        assertEquals(30, Song2.getSongs(false).size());
        assertEquals("0", text(home, R.id.lblAllenamentiValore));

        // a workout recorded today and a finished challenge, then the player flags an achievement
        String today = DatabaseHelper.formatDate(DateTime.now());
        MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(today, "allenamento_predefinito", 3, 7));
        MainActivity.dataHelper.insertFitnessRecord(new FitnessEntry(today, "sfida", "sfida_1"));
        MainActivity.achievementPending = true;
        // Pausing and resuming reruns the home refresh: the counters read the new rows, and the
        // pending flag makes it check achievements.
        controller.pause().resume();

        assertEquals("1", text(home, R.id.lblAllenamentiValore));
        assertEquals("1", text(home, R.id.lblSfideValore));
        // The time counter shows the 3 minutes recorded today.
        assertEquals("3", text(home, R.id.lblTempoValore));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String description = ((TextView) dialog.findViewById(R.id.lblDescrizione)).getText().toString();
        assertTrue(description, description.startsWith(app.getString(R.string.diario_achiev_raggiunto)
                + app.getString(R.string.achiev_allenamento_primo_desc)));
        assertEquals(1, FitnessEntry.getEntriesByType("achievement").size());
        // Each unlock is stored as a FitnessEntry of type achievement whose value is the
        // achievement key.
        assertEquals("achiev_allenamento_primo", FitnessEntry.getEntriesByType("achievement").get(0).value);

        // unlocked only once
        dialog.findViewById(R.id.bttnOK).performClick();
        MainActivity.achievementPending = true;
        controller.pause().resume();
        assertEquals(1, FitnessEntry.getEntriesByType("achievement").size());
        // The second check finds the achievement already stored, so nothing is added and no dialog
        // shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingPromptEveryFifthLaunchWithUserNameUntilDeclined() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SettingsStore.putOrGetInt(app, "numeroAvviiDataBot", 0, true, 3);
        SettingsStore.putOrGetString(app, "Utente_Nome", "", true, "Giulia");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A stored count of 3 makes this the fourth launch, which shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // launch 4

        controller.pause().resume(); // launch 5
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        String message = shadowOf(rating).getMessage().toString();
        assertTrue(message, message.contains("Giulia"));
        // The user name replaces the placeholder in the prompt message.
        assertFalse(message, message.contains("{NOME_UTENTE}"));
        ((CheckBox) rating.findViewById(R.id.checkbox)).setChecked(true); // don't ask again
        // Declining with the box checked turns the prompt off.
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rating.isShowing());

        SettingsStore.putOrGetInt(app, "numeroAvviiDataBot", 0, true, 9);
        controller.pause().resume(); // launch 10
        // At launch 10, a multiple of five, no new prompt is built and the declined one stays
        // hidden.
        assertEquals(rating, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(rating.isShowing());
    }

    @Test
    public void sectionButtonsOpenTheirPages() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.initAds(); // breathing and music go through the interstitial, which finds no fill
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] labels = {
                app.getString(R.string.allenamenti_titolo), app.getString(R.string.challenge_30gg_eti),
                app.getString(R.string.diario_stats_titolo), app.getString(R.string.eti_posa), "Breathing",
                app.getString(R.string.musica_titolo), "Remove ads"};
        Class<?>[] pages = {PageListaAllenamenti.class, PageListaSfide.class, PageDiario.class,
                PageEsercizio.class, PageEsercizio.class, PageListaCanzoni.class, PagePotenziamenti.class};
        // Each section is reached by clicking the button whose text equals its label;
        // findViewsWithText also returns views that merely contain the text, so the loop keeps
        // exact Button matches.
        for (int i = 0; i < labels.length; i++) {
            shadowOf(app).clearNextStartedActivities();
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view instanceof Button && ((Button) view).getText().toString().equals(labels[i])) view.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Dialog promo = ShadowDialog.getLatestDialog(); // the workouts button may show a promotion first
            // A promotion dialog, when one shows, is dismissed with its no button before the
            // started intent is read.
            if (promo != null && promo.isShowing()) promo.findViewById(R.id.bttnNo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(labels[i], pages[i].getName(), next == null ? null : next.getComponent().getClassName());
            if (pages[i] == PageEsercizio.class) {
                // Pose and Breathing both open PageEsercizio and differ only in the
                // caricaRespirazione extra.
                assertEquals(labels[i].equals("Breathing"), next.getBooleanExtra("caricaRespirazione", false));
            }
            // Remove ads opens PagePotenziamenti on its ads section.
            if (pages[i] == PagePotenziamenti.class) assertEquals("ads", next.getStringExtra("section"));
        }
    }

    @Test
    public void everyAchievementUnlockedTodayShowsUnlockedAndShares() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PageDiario.activityContext = null; // the diary was not opened in this run of the app
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String today = DatabaseHelper.formatDate(DateTime.now());
        MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(today, "allenamento_predefinito", 5, 7));
        MainActivity.achievementPending = true;
        // Five minutes today unlock the first-workout and 5-minute achievements, and the latest
        // dialog is the endurance one.
        controller.pause().resume();
        // Clearing the started list leaves the share chooser as the next started activity.
        shadowOf(app).clearNextStartedActivities();

        assertEquals(2, FitnessEntry.getEntriesByType("achievement").size()); // first workout and 5 minutes
        Dialog endurance = ShadowDialog.getLatestDialog();
        String title = ((TextView) endurance.findViewById(R.id.lblTitoloAchievement)).getText().toString();
        assertTrue(title, title.startsWith(app.getString(R.string.diario_achiev_sbloccato)));
        // An achievement unlocked today shows as unlocked and offers sharing.
        assertEquals(View.VISIBLE, endurance.findViewById(R.id.bttnShare).getVisibility());

        endurance.findViewById(R.id.bttnShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(app.getString(R.string.achiev_tempo_5)));
        // The share text starts with the achievement's text and ends with a space and today's date
        // as MM/dd/yyyy, with no doubled full stop.
        assertTrue(text, text.endsWith(" " + DateTimeFormat.forPattern("MM/dd/yyyy").print(DateTime.now())));
        assertFalse(text, text.contains(".."));
    }
}
