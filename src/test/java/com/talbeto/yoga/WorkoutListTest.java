/*
 * Checks PageListaAllenamenti under Robolectric: the workout list's contents, the detail dialog a
 * row click opens, the intent its start button sends and the song-list offer when favourite music
 * is picked but none exists. Each test sets up MainActivity first, which stores the default data
 * the list reads. It then builds the page and clears the started-activity queue, so later intents
 * come only from the dialog. Rows are clicked through clickItem and each posted callback is run by
 * idling the main looper before the next step.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.WorkoutConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkoutListTest {

    /**
     * Builds the row view from the adapter and fires the list's item-click listener without any
     * layout; the position is also passed as the id, so a listener reading the id gets the
     * position, not getItemId.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void pickDefaultWorkoutAndStartItWithoutMusic() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.initAds(); // the start goes through the interstitial, which finds no fill
        Robolectric.buildActivity(MainActivity.class).setup(); // stores the default workouts
        PageListaAllenamenti page = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // drop the home's voice data check

        ListView list = page.findViewById(R.id.lstAllenamenti);
        ListAdapter adapter = list.getAdapter();
        // Five entries: the first title ends with "[+]", and the built-in workouts follow in the
        // asserted order.
        assertEquals(5, adapter.getCount());
        assertTrue(((WorkoutConfig) adapter.getItem(0)).title.endsWith("[+]"));
        assertEquals(app.getString(R.string.Esercizio_21), ((WorkoutConfig) adapter.getItem(1)).title);
        assertEquals(app.getString(R.string.allenamento_combo_1_titolo), ((WorkoutConfig) adapter.getItem(2)).title);
        assertEquals(app.getString(R.string.allenamento_combo_3_titolo), ((WorkoutConfig) adapter.getItem(4)).title);

        clickItem(list, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListAdapter exercises = ((ListView) dialog.findViewById(R.id.lstEsercizi)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < exercises.getCount(); i++) ids.add(((Exercise) exercises.getItem(i)).exerciseId);
        // The dialog lists exercise ids in workout order, with 0 appearing twice; List.of equals
        // the ArrayList because List equality compares elements in order.
        assertEquals(List.of(22, 21, 0, 5, 6, 0, 8), ids);
        // The edit button is hidden for this built-in workout, while userWorkoutCanBeEdited
        // expects it visible for a user-made one.
        assertEquals(View.GONE, dialog.findViewById(R.id.bttnModifica).getVisibility());

        ((Spinner) dialog.findViewById(R.id.comboMusica)).setSelection(2); // no music
        // Runs any posted selection callback so the music choice is in place before start is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.bttnAvvia).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PageAllenamento.class.getName(), start.getComponent().getClassName());
        // The -1 defaults make a missing extra fail; note that spinner position 2 arrives as
        // "tipo_musica" 0, so positions and extra values differ.
        assertEquals(((WorkoutConfig) adapter.getItem(2)).id, start.getIntExtra("id_allenamento", -1));
        assertEquals(0, start.getIntExtra("tipo_musica", -1));
        assertEquals(0, start.getIntExtra("step_sfida", -1));
    }

    @Test
    public void favouriteMusicWithoutFavouritesOffersSongList() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup(); // songs stored, none favourite
        PageListaAllenamenti page = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // drop the home's voice data check
        clickItem(page.findViewById(R.id.lstAllenamenti), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.comboMusica)).setSelection(1); // favourites
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.bttnAvvia).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Pressing start with favourites chosen and none stored shows this offer instead of
        // starting the workout.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.musica_nessun_preferito), shadowOf(offer).getMessage().toString());
        // The queue was cleared after the page was built, so null means no workout start was
        // requested.
        assertNull(shadowOf(app).getNextStartedActivity()); // the workout did not start
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer opens PageListaCanzoni.
        assertEquals(PageListaCanzoni.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWorkoutCanBeEdited() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The insert returns the new row's id, which the list entry and the edit intent must both
        // carry.
        int id = (int) MainActivity.dataHelper.insertTrainingPlan(new WorkoutConfig(0, "Mine", "my flow", 5, "scheda_large", 1));
        PageListaAllenamenti page = Robolectric.buildActivity(PageListaAllenamenti.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // drop the home's voice data check
        ListView list = page.findViewById(R.id.lstAllenamenti);
        // The user workout comes at index 5, after the five default entries.
        assertEquals(id, ((WorkoutConfig) list.getAdapter().getItem(5)).id);

        clickItem(list, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bttnModifica).getVisibility());
        dialog.findViewById(R.id.bttnModifica).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(PageConfigurazioneAllenamento.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, ((WorkoutConfig) edit.getSerializableExtra("DatiConfigurazioneAllenamento")).id);
        // The default true makes a missing extra fail, so this proves the page sent false for an
        // existing workout.
        assertFalse(edit.getBooleanExtra("nuovoAllenamento", true));
    }
}
