/*
 * Exercises the 30-day challenge list PageListaSfide under Robolectric. Each test builds
 * MainActivity before seeding workout history through the static MainActivity.dataHelper. The
 * seeded rows are dated some days before now and typed by a challenge name. openChallenge builds a
 * fresh list page and clicks one row, and the dialog it opens is read through the static
 * PageListaSfide.currentDialog. The tests check the step counter, which buttons show, that a
 * confirmed reset removes only that challenge's recent rows, and the extras of the intent that
 * starts PageAllenamento.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.WorkoutHistory;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The challenge list PageListaSfide and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Stores one session dated daysAgo days before now, under the given challenge name, with 1
     * minute and 1 as its last argument.
     */
    private void record(int daysAgo, String type) {
        MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(
                DatabaseHelper.formatDate(DateTime.now().minusDays(daysAgo)), type, 1, 1));
    }

    /**
     * Builds a new list page on each call and clicks row position; a null convertView makes the
     * adapter build the row that performItemClick needs. Rows 0, 1 and 2 are sfida_casuale,
     * sfida_combo_1 and sfida_combo_2 in these tests.
     */
    private PageListaSfide openChallenge(int position) {
        PageListaSfide page = Robolectric.buildActivity(PageListaSfide.class).setup().get();
        ListView lst = page.findViewById(R.id.lstSfide);
        lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, 0);
        return page;
    }

    /**
     * Reads the static dialog field, so it always sees the dialog of the latest openChallenge
     * call.
     */
    private View inDialog(int id) {
        return PageListaSfide.currentDialog.findViewById(id);
    }

    @Test
    public void startOpensThePlayerWithTheChallengeAndItsStep() {
        Robolectric.buildActivity(MainActivity.class).setup();
        record(1, "sfida_combo_1");
        record(40, "sfida_combo_1"); // outside the 30-day window
        record(0, "sfida_casuale");  // another challenge
        // Of the three rows only yesterday's is a sfida_combo_1 row inside the window, so the
        // counter reads 1/30.
        PageListaSfide page = openChallenge(1);

        assertEquals("1/30", ((TextView) inDialog(R.id.stato)).getText().toString());
        Button start = (Button) inDialog(R.id.bttnAvvia);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(page.getString(R.string.challenge_pulsante_continua), start.getText().toString());
        start.performClick();
        // Advances the main looper one second so delayed work posted by the click, including the
        // start of the player, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PageAllenamento.class.getName(), intent.getComponent().getClassName());
        // -999 is the workout id a challenge passes to the player, and step_sfida equals the days
        // already done, here 1.
        assertEquals(-999, intent.getIntExtra("id_allenamento", 0));
        assertEquals(1, intent.getIntExtra("step_sfida", 0));
        assertEquals(1, intent.getIntExtra("tipo_musica", 0));
        assertEquals("sfida_combo_1", MainActivity.workoutType.toString());
    }

    @Test
    public void doneTodayHidesStartAndResetDeletesTheWindow() {
        Robolectric.buildActivity(MainActivity.class).setup();
        record(1, "sfida_combo_2");
        record(0, "sfida_combo_2");
        record(0, "sfida_combo_3");
        // Two sfida_combo_2 rows, one of them today, give 2/30 and hide start; the sfida_combo_3
        // row must survive the reset of challenge 2.
        PageListaSfide page = openChallenge(2);

        assertEquals("2/30", ((TextView) inDialog(R.id.stato)).getText().toString());
        assertEquals(View.GONE, inDialog(R.id.bttnAvvia).getVisibility());
        assertEquals(page.getString(R.string.challenge_msg_esercizioGiaFatto),
                ((TextView) inDialog(R.id.lblDescrizione)).getText().toString());

        inDialog(R.id.bttnReimposta).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DateTime now = DateTime.now();
        // No sfida_combo_2 rows remain in the last 30 days while the sfida_combo_3 row is kept, so
        // the delete is limited to one challenge type.
        assertEquals(0, WorkoutHistory.getHistoryBetweenByType(now.minusDays(30), now, "sfida_combo_2").size());
        assertEquals(1, WorkoutHistory.getHistoryBetweenByType(now.minusDays(30), now, "sfida_combo_3").size());
        assertEquals(PageListaSfide.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With nothing left, the dialog offers a fresh start and no reset.
        openChallenge(2);
        assertEquals("0/30", ((TextView) inDialog(R.id.stato)).getText().toString());
        assertEquals(page.getString(R.string.challenge_pulsante_inizia), ((Button) inDialog(R.id.bttnAvvia)).getText().toString());
        assertEquals(View.GONE, inDialog(R.id.bttnReimposta).getVisibility());
    }

    @Test
    public void finishedChallengeTheDayAfterOnlyResetsThenStartsAtStepZero() {
        // Robolectric's MediaPlayer shadow needs media info for each data source before it can
        // prepare it; every source gets a 1000 ms length here.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Thirty rows, from 30 days ago through yesterday, complete the challenge without any
        // session today.
        for (int daysAgo = 30; daysAgo >= 1; daysAgo--) record(daysAgo, "sfida_casuale");
        PageListaSfide page = openChallenge(0);

        assertEquals("30/30", ((TextView) inDialog(R.id.stato)).getText().toString());
        assertEquals(View.GONE, inDialog(R.id.bttnAvvia).getVisibility());
        assertEquals(page.getString(R.string.challenge_completata_msg),
                ((TextView) inDialog(R.id.lblDescrizione)).getText().toString());

        inDialog(R.id.bttnReimposta).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openChallenge(0);
        assertEquals("0/30", ((TextView) inDialog(R.id.stato)).getText().toString());
        inDialog(R.id.bttnAvvia).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent intent = PlayerTest.next(PageAllenamento.class);
        assertEquals(0, intent.getIntExtra("step_sfida", -1));
        Robolectric.buildActivity(PageAllenamento.class, intent).setup(); // loads step 0 of the challenge
    }
}
