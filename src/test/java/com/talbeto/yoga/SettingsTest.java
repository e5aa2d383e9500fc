/*
 * Robolectric tests cover the settings page reached from the home menu. Each test changes the
 * language, speech engine or notification choice, saves, and then checks the stored settings, the
 * recreated home activity and a settings page opened again. Home is reached again through
 * MainActivity.getInstance, because saving replaces the running home activity.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The menu click only records the started intent; the page is built from that intent, as the
     * platform would do.
     */
    private PageImpostazioni openFromHome(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.voceImpostazioni);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageImpostazioni.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PageImpostazioni.class, intent).setup().get();
    }

    /**
     * The loop selects the last item equal to the wanted text; the assert fails if no item
     * matches.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    @Test
    public void savedLanguageAndEngineAreForcedAndShownAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageImpostazioni page = openFromHome(main);
        // With no data consent stored, the notification box starts disabled.
        assertFalse(page.findViewById(R.id.chkbxNotifiche).isEnabled());
        select(page.findViewById(R.id.comboLingua), "Deutsch");
        select(page.findViewById(R.id.comboTTS), "Default");
        // Saving applies the chosen language and engine; idling lets the resulting work, including
        // home's recreation, run.
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // SettingsStore reads here because the fourth argument is false; the empty string is the
        // fallback when nothing is stored.
        assertEquals("de", SettingsStore.putOrGetString(RuntimeEnvironment.getApplication(), "forceLanguageRuntime", "", false, ""));
        assertEquals("Default", SettingsStore.putOrGetString(RuntimeEnvironment.getApplication(), "engineTTS", "", false, ""));
        // getInstance now returns a different object, so home was rebuilt rather than kept.
        MainActivity recreated = MainActivity.getInstance();
        assertNotSame(main, recreated);
        assertEquals("de", LocaleHelper.getLanguage(recreated));

        // The reopened page selects the stored language and engine in its spinners.
        PageImpostazioni again = openFromHome(recreated);
        assertEquals("de", LocaleHelper.getLanguage(again));
        assertEquals("Deutsch", ((Spinner) again.findViewById(R.id.comboLingua)).getSelectedItem());
        assertEquals("Default", ((Spinner) again.findViewById(R.id.comboTTS)).getSelectedItem());
    }

    @Test
    public void notificationsFollowDataConsent() {
        // A stored 0 for privacyConsensoDati is what enables the notification box in this test.
        SettingsStore.putOrGetInt(RuntimeEnvironment.getApplication(), "privacyConsensoDati", 1, true, 0);
        // Unsubscribing first means the topic can only be present afterwards because save
        // subscribed to it.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("com.talbeto.yoga");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageImpostazioni page = openFromHome(main);
        CheckBox box = page.findViewById(R.id.chkbxNotifiche);
        // With that consent stored, the box is enabled and starts checked.
        assertTrue(box.isEnabled());
        assertTrue(box.isChecked());
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with the box checked subscribes to the app's topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("com.talbeto.yoga"));

        // The page is reopened from the recreated home, since saving replaced the old one.
        page = openFromHome(MainActivity.getInstance());
        box = page.findViewById(R.id.chkbxNotifiche);
        // A click unchecks the box, and the following save unsubscribes from the topic.
        box.performClick();
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("com.talbeto.yoga"));
        // A page opened afterwards shows the saved unchecked state.
        assertFalse(((CheckBox) openFromHome(MainActivity.getInstance()).findViewById(R.id.chkbxNotifiche)).isChecked());
    }
}
