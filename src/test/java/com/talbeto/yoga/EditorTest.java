/*
 * Tests the workout editor PageConfigurazioneAllenamento through its own controls. Each test
 * builds MainActivity and initialises ads, then opens a blank editor through the first row of the
 * workout list and its confirm dialog. The editor is built from the intent that the list started.
 * Exercises are added through the editor's dialog and its two spinners, and the bar of Add, Save
 * and Delete buttons is clicked by position. The tests read back WorkoutConfig rows and
 * WorkoutExerciseStore exercises to check saving, rejection, replacement on edit and deletion.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.WorkoutConfig;
import com.talbeto.yoga.data.WorkoutExerciseStore;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The workout editor PageConfigurazioneAllenamento. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Runs two seconds of main-looper time so delayed work posted by clicks completes.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The Add, Save and Delete buttons sit in the bar below the exercise list. */
    private void clickBar(PageConfigurazioneAllenamento editor, int index) {
        // The button bar is the fourth child of the list's parent, and index 0, 1 and 2 pick Add,
        // Save and Delete, following the layout's child order.
        ViewGroup root = (ViewGroup) editor.findViewById(R.id.lstEsercizi).getParent();
        ((ViewGroup) root.getChildAt(3)).getChildAt(index).performClick();
        idle();
    }

    /**
     * In these tests the exercise spinner position equals the exercise id, and each duration
     * position gives ten times as many seconds: 6 gives 60 s, 1 gives 10 s, 3 gives 30 s.
     */
    private void addExercise(PageConfigurazioneAllenamento editor, int exercise, int durationIndex) {
        clickBar(editor, 0);
        ((Spinner) editor.dialog.findViewById(R.id.comboEsercizio)).setSelection(exercise);
        ((Spinner) editor.dialog.findViewById(R.id.comboDurata)).setSelection(durationIndex);
        editor.dialog.findViewById(R.id.bttnOK).performClick();
        idle();
    }

    /**
     * Row 0 of the workout list, confirmed with the positive button of its dialog, starts the
     * editor for a new workout.
     */
    private PageConfigurazioneAllenamento openNewFromList() {
        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        lst.performItemClick(lst.getAdapter().getView(0, null, lst), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return Robolectric.buildActivity(PageConfigurazioneAllenamento.class, PlayerTest.next(PageConfigurazioneAllenamento.class)).setup().get();
    }

    /**
     * Returns the first stored workout with this exact title, or null.
     */
    private WorkoutConfig stored(String title) {
        for (WorkoutConfig c : WorkoutConfig.getAll()) if (c.title.equals(title)) return c;
        return null;
    }

    @Test
    public void newWorkoutIsSavedWithItsExercisesInOrderAndListed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.initAds();
        PageConfigurazioneAllenamento editor = openNewFromList();

        addExercise(editor, 5, 6);  // exercise 5, 60 s
        addExercise(editor, 8, 1);  // exercise 8, 10 s
        assertEquals(2, ((ListView) editor.findViewById(R.id.lstEsercizi)).getAdapter().getCount());
        // 60 s plus 10 s make 70 s, which the summary reads as 1 minute, 10.
        assertTrue(((TextView) editor.findViewById(R.id.lblSpiegazioneAllenamento)).getText().toString()
                .contains("1 " + editor.getString(R.string.allenamento_minuti) + ", 10 "));

        ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).setText("Sun flow");
        clickBar(editor, 1);

        WorkoutConfig saved = stored("Sun flow");
        // A workout saved from the editor is flagged as a user workout with 1.
        assertEquals(1, saved.userWorkout);
        ArrayList<Exercise> exercises = WorkoutExerciseStore.getExercises(saved.id);
        assertEquals(2, exercises.size());
        // Exercises come back in the order they were added, each with its own duration.
        assertEquals(5, exercises.get(0).exerciseId);
        assertEquals(60, exercises.get(0).seconds);
        assertEquals(8, exercises.get(1).exerciseId);
        assertEquals(10, exercises.get(1).seconds);

        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class, PlayerTest.next(PageListaAllenamenti.class)).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        // Saving starts the workout list, where the new workout is the last row.
        WorkoutConfig last = (WorkoutConfig) lst.getAdapter().getItem(lst.getAdapter().getCount() - 1);
        assertEquals("Sun flow", last.title);
    }

    @Test
    public void shortTitleOrNoExerciseShowsTheErrorAndStoresNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.initAds();
        int before = WorkoutConfig.getAll().size();
        String error = app.getString(R.string.allenamento_custom_msg_errore);

        PageConfigurazioneAllenamento editor = openNewFromList();
        // A one-letter title with one exercise is rejected with the error toast.
        addExercise(editor, 3, 3);
        ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).setText("A");
        clickBar(editor, 1);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        editor = openNewFromList();
        ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).setText("Ab");
        clickBar(editor, 1);
        // A two-letter title with no exercise gets the same error.
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Neither attempt stored a workout.
        assertEquals(before, WorkoutConfig.getAll().size());
    }

    @Test
    public void editingReplacesTheWorkoutAndDeleteRemovesIt() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app.initAds();
        PageConfigurazioneAllenamento editor = openNewFromList();
        addExercise(editor, 5, 6);
        addExercise(editor, 8, 1);
        ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).setText("Evening");
        clickBar(editor, 1);
        int oldId = stored("Evening").id;

        // The list's details dialog opens the editor on the stored workout.
        PageListaAllenamenti list = Robolectric.buildActivity(PageListaAllenamenti.class, PlayerTest.next(PageListaAllenamenti.class)).setup().get();
        ListView lst = list.findViewById(R.id.lstAllenamenti);
        int pos = lst.getAdapter().getCount() - 1;
        lst.performItemClick(lst.getAdapter().getView(pos, null, lst), pos, 0);
        // The list's static start dialog holds the edit button that opens the editor.
        PageListaAllenamenti.startDialog.findViewById(R.id.bttnModifica).performClick();
        editor = Robolectric.buildActivity(PageConfigurazioneAllenamento.class, PlayerTest.next(PageConfigurazioneAllenamento.class)).setup().get();
        assertEquals("Evening", ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).getText().toString());

        // Remove the first exercise, change the one now first to exercise 12 for 30 s, add exercise 3.
        ListView exercisesList = editor.findViewById(R.id.lstEsercizi);
        // Clicking a row opens that exercise's dialog, and its cancel button removes the exercise.
        exercisesList.performItemClick(exercisesList.getAdapter().getView(0, null, exercisesList), 0, 0);
        editor.dialog.findViewById(R.id.bttnCancella).performClick();
        // Row 0 now holds exercise 8; its dialog's OK replaces it with exercise 12 for 30 s.
        exercisesList.performItemClick(exercisesList.getAdapter().getView(0, null, exercisesList), 0, 0);
        ((Spinner) editor.dialog.findViewById(R.id.comboEsercizio)).setSelection(12);
        ((Spinner) editor.dialog.findViewById(R.id.comboDurata)).setSelection(3);
        editor.dialog.findViewById(R.id.bttnOK).performClick();
        idle();
        addExercise(editor, 3, 1);
        ((TextView) editor.findViewById(R.id.txttitoloAllenamento)).setText("Evening 2");
        clickBar(editor, 1);

        assertEquals(null, stored("Evening"));
        // Saving an edit removes the old workout and its exercises, and the replacement gets
        // another id, since the old id now has no exercises.
        assertTrue(WorkoutExerciseStore.getExercises(oldId).isEmpty());
        WorkoutConfig replaced = stored("Evening 2");
        ArrayList<Exercise> exercises = WorkoutExerciseStore.getExercises(replaced.id);
        assertEquals(2, exercises.size());
        assertEquals(12, exercises.get(0).exerciseId);
        assertEquals(30, exercises.get(0).seconds);
        // Exercise 12 stays before the newly added exercise 3.
        assertEquals(3, exercises.get(1).exerciseId);

        // Delete from the editor, confirmed with yes.
        list = Robolectric.buildActivity(PageListaAllenamenti.class, PlayerTest.next(PageListaAllenamenti.class)).setup().get();
        lst = list.findViewById(R.id.lstAllenamenti);
        pos = lst.getAdapter().getCount() - 1;
        lst.performItemClick(lst.getAdapter().getView(pos, null, lst), pos, 0);
        PageListaAllenamenti.startDialog.findViewById(R.id.bttnModifica).performClick();
        editor = Robolectric.buildActivity(PageConfigurazioneAllenamento.class, PlayerTest.next(PageConfigurazioneAllenamento.class)).setup().get();
        // Delete asks for confirmation; its positive button removes the workout and its exercises.
        clickBar(editor, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(null, stored("Evening 2"));
        assertTrue(WorkoutExerciseStore.getExercises(replaced.id).isEmpty());
        // After deleting, the editor starts the workout list.
        assertFalse(PlayerTest.next(PageListaAllenamenti.class) == null);
    }
}
