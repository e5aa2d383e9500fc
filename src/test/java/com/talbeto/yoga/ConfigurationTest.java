/*
 * Tests the settings activity configurazione and where its saved names show up. open builds
 * MainActivity, gives every network info a type name, then builds and idles the settings page.
 * typeAndSave types into one field, clicks the save button sharing that field's parent and expects
 * the saved toast. fifthLaunchHome presets the launch counter so the next MainActivity build shows
 * the rating prompt. The home title and the prompt's greeting carry the saved droid and user
 * names, and empty names fall back to defaults.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private configurazione open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A device's networks carry their type names; the host's defaults have none.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Any network that is not Wi-Fi gets the MOBILE name.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), configurazione.class);
        configurazione page = Robolectric.buildActivity(configurazione.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Searching only the field's parent for the save label clicks the button of that field's own
     * tab, and the first match is taken.
     */
    private void typeAndSave(configurazione page, int field, String text) {
        EditText edit = page.findViewById(field);
        edit.setText(text);
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) edit.getParent()).findViewsWithText(found, page.getString(R.string.gdpr_pulsante_salva), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.Config_SalvataggioEffettuato), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity fifthLaunchHome() {
        // A stored count of 4 makes the launch built next the fifth, which shows the rating
        // prompt.
        SettingsStore.putOrGetInt(RuntimeEnvironment.getApplication(), "numeroAvviiDataBot", 0, true, 4);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void namesReachHomeTitleAndRatingPrompt() {
        configurazione page = open();
        ActionBar bar = page.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("SETTINGS", bar.getTabAt(0).getText().toString());
        assertEquals("YOUR DATA", bar.getTabAt(1).getText().toString());

        typeAndSave(page, R.id.txtNomeDroide, "Robo");
        bar.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the second tab also moves the view pager to page 1.
        assertEquals(1, page.viewPager.getCurrentItem());
        typeAndSave(page, R.id.txtNomeUtente, "Marco");

        MainActivity home = fifthLaunchHome();
        assertEquals("Robo", home.getSupportActionBar().getTitle().toString());
        // The user name saved in the second tab opens the prompt's greeting.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Hi Marco,"));

        // Reopened, the tabs show the saved names.
        configurazione again = open();
        assertEquals("Robo", ((EditText) again.findViewById(R.id.txtNomeDroide)).getText().toString());
        assertEquals("Marco", ((EditText) again.findViewById(R.id.txtNomeUtente)).getText().toString());
    }

    @Test
    public void emptyNamesFallBack() {
        configurazione page = open();
        typeAndSave(page, R.id.txtNomeDroide, "");
        // An empty droid name is refilled with the default title, and its Droide_Nome key is left
        // out of MyAppSettings.
        assertEquals("Yoga for Beginners", ((EditText) page.findViewById(R.id.txtNomeDroide)).getText().toString());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyAppSettings", 0).contains("Droide_Nome"));
        typeAndSave(page, R.id.txtNomeUtente, "  ");

        MainActivity home = fifthLaunchHome();
        assertEquals("Yoga for Beginners", home.getSupportActionBar().getTitle().toString());
        // A user name of only spaces counts as empty, so the greeting falls back to friend.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Hi friend,"));
    }
}
