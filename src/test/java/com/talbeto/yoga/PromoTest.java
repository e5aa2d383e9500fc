/*
 * Robolectric tests cover the promotion dialog shown from the home screen, with its rules and
 * texts supplied as Firebase Remote Config values. Each test loads key/value pairs, refreshes
 * PromoManager, opens home at a chosen session number, and either picks the menu item or presses
 * the workouts button. The tests check when the dialog appears, which texts it carries, and where
 * its download button leads. Counts kept by the PromoManager singleton persist across home
 * instances within a test, so setUp clears both the config values and the singleton.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Before
    public void setUp() {
        // Values loaded by an earlier test would otherwise leak into this one's rules.
        FirebaseRemoteConfig.clearValuesForTest();
        // A fresh process: the promotion singleton starts empty.
        ReflectionHelpers.setStaticField(PromoManager.class, "instance", null);
    }

    /** T2 for sessions 3 to 9, on the second and third counted calls, with message M1 "Promo". */
    private static final String[] AND_RULE = {"appMinSessions_T2", "3", "appMaxSessions_T2", "10", "eventMinTriggers_T2", "1",
            "eventMaxTriggers_T2", "3", "eventMinTriggersCondition_T2", "AND", "eventTriggerFrequency_T2", "1",
            "eventMessage_T2", "M1", "title_EN_1", "Promo"};

    /**
     * Arguments come in key/value pairs; an odd count would read past the end of the array.
     */
    private void loadRules(String... keyValues) throws InterruptedException {
        for (int i = 0; i < keyValues.length; i += 2) FirebaseRemoteConfig.setValueForTest(keyValues[i], keyValues[i + 1]);
        PromoManager.getInstance().refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Image tasks run on real threads, so a short real sleep is needed before their results
        // can reach the looper.
        Thread.sleep(100); // image tasks
        // A second idle delivers the results that those image tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home at the given session (launch count after this start). */
    private MainActivity home(int session) {
        // One less than the wanted session is stored: home(4) stores 3.
        SettingsStore.putOrGetInt(RuntimeEnvironment.getApplication(), "numeroAvviiDataBot", 0, true, session - 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Intents started while home builds are discarded, so pressWorkouts reads only the one its
        // own click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /**
     * The latest alert dialog counts only if it is showing and contains the download button, so
     * other dialogs are not taken for the promo.
     */
    private AlertDialog shownPromo() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bttnDownload) != null ? dialog : null;
    }

    /** Presses the workouts button; returns whether the T2 promo showed. The list opens either way. */
    private boolean pressWorkouts(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.allenamenti_titolo), View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after the stats label of the same text
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog promo = shownPromo();
        // Dismissing with No closes the dialog before the next press; the assertion below checks
        // that the workouts list opens either way.
        if (promo != null) promo.findViewById(R.id.bttnNo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PageListaAllenamenti.class.getName(), next.getComponent().getClassName());
        return promo != null;
    }

    @Test
    public void t0AlwaysShowsItsMessageAndDownloadOpensTheStore() throws Exception {
        // Only message 1's title, text and store id are set, and they are what the dialog shows.
        loadRules("title_EN_1", "Try our chess app", "message_EN_1", "Play now", "store_EN_1", "com.example.chess");
        MainActivity main = home(2);
        // The menu promo is opened twice to show that it is not limited by a count.
        for (int i = 0; i < 2; i++) {
            shadowOf(main).clickMenuItem(R.id.voceMessaggio);
            AlertDialog promo = shownPromo();
            assertEquals("Try our chess app", ((TextView) promo.findViewById(R.id.lblTitolo)).getText().toString());
            assertEquals("Play now", ((TextView) promo.findViewById(R.id.lblDescrizione)).getText().toString());
            promo.findViewById(R.id.bttnDownload).performClick();
            assertFalse(promo.isShowing());
            // The store intent's data is the market details URI built from the loaded store id.
            assertEquals("market://details?id=com.example.chess",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // No promotion once ads are removed.
        SettingsStore.putOrGetBoolean(main, "elimina_pub", false, true, true);
        // With the removal flag stored, the same menu item gives no promotion dialog.
        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        assertNull(shownPromo());
    }

    @Test
    public void andRuleNeedsSessionRangeAndCountsOnlyInsideIt() throws Exception {
        loadRules(AND_RULE);
        // Session 2 is below the minimum of 3, so these presses neither show the promo nor add to
        // its count.
        MainActivity outside = home(2);
        assertFalse(pressWorkouts(outside));
        assertFalse(pressWorkouts(outside));
        // Session 4 lies in the range from 3 up to but not including 10, so presses from here on
        // are counted.
        MainActivity inside = home(4);
        assertFalse(pressWorkouts(inside)); // count 0: below the minimum (calls outside were not counted)
        assertTrue(pressWorkouts(inside));  // count 1
        assertTrue(pressWorkouts(inside));  // count 2
        assertFalse(pressWorkouts(inside)); // count 3: the maximum is exclusive
        // Session 10 equals the session maximum and shows nothing, because that bound is excluded.
        assertFalse(pressWorkouts(home(10))); // the session maximum is exclusive
    }

    @Test
    public void aLaterRefreshReplacesTheMessageAndKeepsTheCount() throws Exception {
        loadRules(AND_RULE);
        MainActivity main = home(4);
        assertFalse(pressWorkouts(main)); // count 0
        // Only the title is reloaded; the other rule keys keep their earlier values because the
        // config values are not cleared between loads.
        loadRules("title_EN_1", "New promo");
        // The count of 1 shows that the refresh did not reset the earlier count.
        assertTrue(pressWorkouts(main));  // count 1
        assertEquals("New promo", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lblTitolo)).getText().toString());
    }

    @Test
    public void orRuleIgnoresSessionsAndFrequencyZeroShowsOnce() throws Exception {
        // With OR and a trigger minimum of 0, the session range no longer blocks the promo;
        // frequency 0 limits it to a single showing.
        loadRules("appMinSessions_T2", "3", "appMaxSessions_T2", "10", "eventMinTriggers_T2", "0",
                "eventMaxTriggers_T2", "10", "eventMinTriggersCondition_T2", "OR", "eventTriggerFrequency_T2", "0",
                "eventMessage_T2", "M1", "title_EN_1", "Promo");
        // Session 2 is outside the session range, yet the promo shows, because the rule is OR.
        MainActivity main = home(2);
        assertTrue(pressWorkouts(main));
        // The second press and the later home at session 4 both find the single showing already
        // used.
        assertFalse(pressWorkouts(main));
        assertFalse(pressWorkouts(home(4)));
    }

    @Test
    public void messageFollowsLanguageThenEnglishThenDefault() throws Exception {
        // T0 is pointed at message 2, which has English and Italian titles only.
        loadRules("eventMessage_T0", "M2", "title_EN_2", "English title", "title_IT_2", "Titolo italiano");
        // The forced language is read when home is built, so home is rebuilt after each change.
        SettingsStore.putOrGetString(RuntimeEnvironment.getApplication(), "forceLanguageRuntime", "", true, "it");
        MainActivity main = home(2);
        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        assertEquals("Titolo italiano", ((TextView) shownPromo().findViewById(R.id.lblTitolo)).getText().toString());
        shownPromo().findViewById(R.id.bttnNo).performClick();

        // German has no title for message 2, so the English one is expected.
        SettingsStore.putOrGetString(RuntimeEnvironment.getApplication(), "forceLanguageRuntime", "", true, "de");
        main = home(2);
        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        assertEquals("English title", ((TextView) shownPromo().findViewById(R.id.lblTitolo)).getText().toString());
        shownPromo().findViewById(R.id.bttnNo).performClick();

        // A message id with no entries gives the default message.
        ReflectionHelpers.setStaticField(PromoManager.class, "instance", null);
        // With the singleton reset, message 3 is loaded; it has no title entries for any language.
        loadRules("eventMessage_T0", "M3");
        shadowOf(main).clickMenuItem(R.id.voceMessaggio);
        // The expected title is the built-in default, not any loaded value.
        assertEquals("Age of Dynasties: Medieval War", ((TextView) shownPromo().findViewById(R.id.lblTitolo)).getText().toString());
    }
}
