/*
 * Robolectric tests that run the workout player PageAllenamento through whole sessions and check
 * what it records. The main looper is advanced by simulated seconds to drive the player's timers.
 * Each test builds the home activity, opens a workout or challenge from its list dialog, and takes
 * the player intent with next. It then reports text-to-speech success by hand so the spoken
 * announcements go ahead. Recorded sessions are read back through WorkoutHistory for the current
 * day, and challenge completion through FitnessEntry.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeto.yoga.data.DatabaseHelper;
import com.talbeto.yoga.data.FitnessEntry;
import com.talbeto.yoga.data.WorkoutHistory;

import java.time.Duration;
import java.util.ArrayList;

import org.joda.time.DateTime;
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
import org.robolectric.shadows.ShadowTextToSpeech;

/** The workout player PageAllenamento. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void media() {
        // Every media source gets a one-second length, so the soundtrack player can be prepared
        // and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Moves the main looper clock forward by whole seconds, running every task that falls due in
     * that span.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The next started activity of this class, passing over the others; null when none. */
    static Intent next(Class<?> cls) {
        Intent intent;
        // Each read takes the intent off the queue, so the skipped starts are gone for any later
        // read.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Builds the player, then reports success to the last created speech engine's init listener so
     * the player's announcements get spoken.
     */
    private PageAllenamento startPlayer(Intent intent) {
        PageAllenamento player = Robolectric.buildActivity(PageAllenamento.class, intent).setup().get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return player;
    }

    /**
     * The same instant is passed as both bounds, and the assertions expecting today's session show
     * that getHistoryBetween matches by day.
     */
    private ArrayList<WorkoutHistory> today() {
        return WorkoutHistory.getHistoryBetween(DateTime.now(), DateTime.now());
    }

    @Test
    public void workoutRunsToTheEndAndYesRecordsTheSession() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.initAds();
        // The first default workout (one exercise, 60 s), started from its details dialog.
        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        lst.performItemClick(lst.getAdapter().getView(1, null, lst), 1, 0);
        PageListaAllenamenti.startDialog.findViewById(R.id.bttnAvvia).performClick();
        // Two seconds cover the work the start button posts before the player is started. next
        // then passes over any other activity started along the way.
        idle(2);
        PageAllenamento player = startPlayer(next(PageAllenamento.class));

        String title = player.getString(R.string.Esercizio_21);
        assertEquals(title, ((TextView) player.findViewById(R.id.txtTitoloProssimoEsercizio)).getText().toString());
        // The first cue is the next-exercise line, the exercise title and the start line, joined
        // with a space and a full stop.
        assertEquals(player.getString(R.string.allenamenti_prossimoesercizio) + " " + title + ". "
                + player.getString(R.string.allenamenti_iniziatra),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        idle(5); // announcement and countdown
        assertEquals(title.toUpperCase(), ((TextView) player.findViewById(R.id.txtTitolo)).getText().toString());
        // 65 seconds cover the 60-second exercise with some margin, after which the title switches
        // to the completed message.
        idle(65); // the exercise
        assertEquals(player.getString(R.string.alleanamenti_completato_titolo),
                ((TextView) player.findViewById(R.id.txtTitolo)).getText().toString());

        // Yes on the completion dialog stores the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSi).performClick();
        idle(2);
        assertEquals(1, today().size());
        assertEquals("allenamento_predefinito", today().get(0).type);
        // Duration is stored in whole minutes: 60 seconds stores 1 here, and 330 seconds stores 5
        // in the challenge test.
        assertEquals(1, today().get(0).duration);
        assertEquals(1, today().get(0).exerciseCount);
    }

    @Test
    public void noRecordsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        // Row 2 opens the default workout that follows the one used in the other tests.
        lst.performItemClick(lst.getAdapter().getView(2, null, lst), 2, 0);
        PageListaAllenamenti.startDialog.findViewById(R.id.bttnAvvia).performClick();
        idle(2);
        PageAllenamento player = startPlayer(next(PageAllenamento.class));
        idle(5);
        // Menu "next" past the last exercise ends the session.
        for (int i = 0; i < 7; i++) shadowOf(player).clickMenuItem(R.id.action_next);
        // The same completion dialog appears as after a full run, and No closes it without storing
        // anything.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.bttnNo).performClick();
        idle(2);
        assertEquals(0, today().size());
    }

    @Test
    public void pauseHoldsTheAnnouncedCountdownAndLeavingPausesUntilPlay() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        lst.performItemClick(lst.getAdapter().getView(1, null, lst), 1, 0);
        PageListaAllenamenti.startDialog.findViewById(R.id.bttnAvvia).performClick();
        idle(2);
        ActivityController<PageAllenamento> controller = Robolectric.buildActivity(PageAllenamento.class, next(PageAllenamento.class)).setup();
        PageAllenamento player = controller.get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TextView title = player.findViewById(R.id.txtTitolo);
        TextView timer = player.findViewById(R.id.txtTimer);
        String paused = player.getString(R.string.alleanamenti_pausa).toUpperCase();
        String exercise = player.getString(R.string.Esercizio_21).toUpperCase();

        // Paused while the next exercise is announced: no countdown until play.
        shadowOf(player).clickMenuItem(R.id.action_pausa);
        // Ten paused seconds change nothing, and the title stays on the pause text.
        idle(10);
        assertEquals(paused, title.getText().toString());
        shadowOf(player).clickMenuItem(R.id.action_pausa);
        // After play, five seconds finish the announcement and countdown, so the exercise title
        // shows.
        idle(5);
        assertEquals(exercise, title.getText().toString());

        // Leaving the screen mid-exercise pauses the timer and the music; play goes on from there.
        idle(10);
        // Pausing and stopping walks the activity through leaving the screen. The timer text is
        // read afterwards to record where the countdown was held.
        controller.pause().stop();
        String left = timer.getText().toString();
        assertFalse(player.soundtrackPlayer.isPlaying());
        idle(10);
        // Back in front, the screen stays paused with the pause title until play is pressed, and
        // pressing it starts the soundtrack again.
        controller.restart().start().resume();
        assertEquals(left, timer.getText().toString());
        assertEquals(paused, title.getText().toString());
        shadowOf(player).clickMenuItem(R.id.action_pausa);
        assertTrue(player.soundtrackPlayer.isPlaying());
        idle(3);
        // Three seconds after play the timer must be below the held value. Both texts must parse
        // as plain integers for this comparison.
        assertTrue(Integer.parseInt(timer.getText().toString()) < Integer.parseInt(left));
    }

    @Test
    public void thirtiethChallengeSessionRecordsTheChallenge() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Stores 29 sessions of the random challenge, one for each day going back from yesterday,
        // so the session run here is the thirtieth.
        for (int d = 1; d <= 29; d++) {
            MainActivity.dataHelper.insertTrainingSession(new WorkoutHistory(
                    DatabaseHelper.formatDate(DateTime.now().minusDays(d)), "sfida_casuale", 1, 1));
        }
        PageListaSfide challenges = Robolectric.buildActivity(PageListaSfide.class).setup().get();
        ListView lst = challenges.findViewById(R.id.lstSfide);
        // Row 0 opens the random challenge, whose type is checked below.
        lst.performItemClick(lst.getAdapter().getView(0, null, lst), 0, 0);
        PageListaSfide.currentDialog.findViewById(R.id.bttnAvvia).performClick();
        idle(2);
        PageAllenamento player = startPlayer(next(PageAllenamento.class));

        idle(5 + 335); // day 30 of the random challenge: one exercise of 330 s
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSi).performClick();
        idle(2);

        assertEquals("sfida_casuale", today().get(0).type);
        // The 330-second session is stored as 5 whole minutes.
        assertEquals(5, today().get(0).duration);
        // Finishing the thirtieth session adds exactly one entry of type sfida, naming the
        // challenge and dated today, and an alert shows the completion message.
        ArrayList<FitnessEntry> done = FitnessEntry.getEntriesByType("sfida");
        assertEquals(1, done.size());
        assertEquals("sfida_casuale", done.get(0).value);
        assertEquals(DatabaseHelper.formatDate(DateTime.now()), done.get(0).date);
        assertEquals(player.getString(R.string.challenge_completata_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
