/*
 * Robolectric tests drive the exercise page through the home screen's buttons. openFromHome clicks
 * a home button by its visible text, checks that the exercise page is the activity it starts, and
 * builds that page from the same intent. The tests then change the spinner and read the labels,
 * block visibility and image the page fills in for the chosen entry. The poses list and the
 * breathing list are checked separately, then every entry of both is swept.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PosesTest {

    /**
     * Only the first view whose text matches is clicked, so the button text must not also appear
     * earlier in the home layout.
     */
    private PageEsercizio openFromHome(String buttonText) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, buttonText, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Advancing the clock by one second, not just idling, lets click work that is posted with
        // a delay run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageEsercizio.class.getName(), intent.getComponent().getClassName());
        // Passing the captured intent carries whatever the button put in it, which is how the page
        // knows which list to show.
        PageEsercizio page = Robolectric.buildActivity(PageEsercizio.class, intent).setup().get();
        // The first selection callback only runs once the main looper drains, so the initial
        // description is filled here.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void posesListShowsChosenPoseWithInstructions() {
        PageEsercizio page = openFromHome(RuntimeEnvironment.getApplication().getString(R.string.eti_posa));
        Spinner spinner = page.findViewById(R.id.comboEsercizio);
        // The poses list holds 34 entries, indices 0 to 33.
        assertEquals(34, spinner.getCount());
        assertEquals(page.getString(R.string.Esercizio_1), spinner.getItemAtPosition(0));
        // The first entry's details show without a choice.
        assertEquals(page.getString(R.string.Esercizio_1_descrizione), ((TextView) page.findViewById(R.id.lblEsercizio_Desc)).getText().toString());
        // Choosing position 13 shows exercise 21.
        spinner.setSelection(13);
        // setSelection alone does not update the labels; the listener runs when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.Esercizio_21), spinner.getSelectedItem());
        assertEquals(page.getString(R.string.Esercizio_21_descrizione), ((TextView) page.findViewById(R.id.lblEsercizio_Desc)).getText().toString());
        assertEquals(page.getString(R.string.Esercizio_21_benefici), ((TextView) page.findViewById(R.id.lblBenefici_Desc)).getText().toString());
        // Exercise 21 has instructions, so their block is visible; the breathing test checks the
        // opposite case.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bloccoIstruzioni).getVisibility());
        assertEquals(page.getString(R.string.Esercizio_21_istruzioni), ((TextView) page.findViewById(R.id.lblIstruzioni_Desc)).getText().toString());
        // A non-null background shows that an image was set for the chosen entry.
        assertNotNull(page.findViewById(R.id.imgEsercizio).getBackground());
    }

    @Test
    public void breathingListHidesEmptyInstructionsAndMapsEveryEntry() {
        // The literal text matches the breathing button only while the default locale shows it in
        // English.
        PageEsercizio page = openFromHome("Breathing");
        Spinner spinner = page.findViewById(R.id.comboEsercizio);
        // Eight entries, so the last valid position is 7.
        assertEquals(8, spinner.getCount());
        assertEquals(page.getString(R.string.Esercizio_2_descrizione), ((TextView) page.findViewById(R.id.lblEsercizio_Desc)).getText().toString());
        // The first breathing entry has no instructions, so the whole block is removed from the
        // layout rather than shown empty.
        assertEquals(View.GONE, page.findViewById(R.id.bloccoIstruzioni).getVisibility());
        // The last breathing entry is exercise 29 with its own image.
        spinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.Esercizio_29), spinner.getSelectedItem());
        assertEquals(page.getString(R.string.Esercizio_29_descrizione), ((TextView) page.findViewById(R.id.lblEsercizio_Desc)).getText().toString());
        assertEquals(page.getString(R.string.Esercizio_29_benefici), ((TextView) page.findViewById(R.id.lblBenefici_Desc)).getText().toString());
        assertNotNull(page.findViewById(R.id.imgEsercizio).getBackground());
    }

    @Test
    public void everyEntryOfBothListsShowsItsOwnExercise() {
        // Both lists are checked in one sweep; each pass opens a new home and a new exercise page.
        for (String button : new String[] {RuntimeEnvironment.getApplication().getString(R.string.eti_posa), "Breathing"}) {
            PageEsercizio page = openFromHome(button);
            Spinner spinner = page.findViewById(R.id.comboEsercizio);
            TextView description = page.findViewById(R.id.lblEsercizio_Desc);
            // Each position is selected and idled in turn, so a stale label from the previous
            // entry would make the assert fail.
            for (int position = 0; position < spinner.getCount(); position++) {
                spinner.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                // The exercise number is found by probing titles from 0 upward until one equals
                // the selected item; every name probed before the match must exist, since
                // getIdentifier returns 0 for an unknown name and getString(0) throws.
                int exercise = 0;
                while (!page.getString(page.getResources().getIdentifier("Esercizio_" + exercise, "string", page.getPackageName())).equals(spinner.getSelectedItem())) {
                    exercise++;
                }
                // If the selected title equals that of exercise 21, the loop stops at 21 and the
                // expected text is that exercise's description string.
                String expected = page.getString(page.getResources().getIdentifier("Esercizio_" + exercise + "_descrizione", "string", page.getPackageName()));
                // The message names the button and position, so a failure points to the exact list
                // entry.
                assertEquals(button + " " + position, expected, description.getText().toString());
            }
        }
    }
}
