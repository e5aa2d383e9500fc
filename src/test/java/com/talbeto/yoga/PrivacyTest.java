/*
 * Robolectric tests cover the privacy page: reaching it from the splash on first run, showing or
 * hiding its ads section by consent status, and storing the chosen answers. Each test either sets
 * the consent status through ConsentInformation or presets stored answers with SettingsStore, then
 * builds the page and checks what it shows and saves. SettingsStore.putOrGetInt and
 * putOrGetBoolean write the last argument when the fourth is true; when it is false they read,
 * returning the third argument if nothing is stored. The consent status is reset after every test,
 * so one test's status does not carry into the next.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talbeto.yoga.data.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Status 0 is restored after each test, so later tests start from the same consent state.
     */
    @After
    public void tearDown() {
        ConsentInformation.setConsentStatusForTest(0);
    }

    @Test
    public void firstRunAcceptChooseAndSaveReturnsToSplash() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // This status is one of the two for which the ads section is expected to be visible.
        ConsentInformation.setConsentStatusForTest(2);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash only moves on after its background task counts the launch, so the privacy
        // intent is read after that wait.
        StartTest.awaitLaunchCounted(app);
        Intent privacyIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PagePrivacy.class.getName(), privacyIntent.getComponent().getClassName());

        // Building from the captured intent reproduces how the splash opened the page.
        PagePrivacy page = Robolectric.buildActivity(PagePrivacy.class, privacyIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before acceptance the loading label is gone and the data-choice section is still hidden.
        assertEquals(View.GONE, page.findViewById(R.id.lblLoading).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.stackTrattamentoDati).getVisibility());

        // Accepting swaps the acceptance block for the data choices; with this status the ads
        // choice is shown as well.
        page.findViewById(R.id.bttnAccettazione).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.stackAccettazione).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stackTrattamentoDati).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stackAds).getVisibility());

        ((Spinner) page.findViewById(R.id.comboTrattDatiAds)).setSelection(1);     // no personalised ads
        ((Spinner) page.findViewById(R.id.comboTrattDatiAnalisi)).setSelection(1); // disagree to analysis
        // Spinner callbacks run on the looper, so the selections are delivered before save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.bttnTrattDatiSalva).performClick();

        // Each stored answer is 1, the index chosen in its spinner, and the collected flag is also
        // set to 1.
        assertEquals(1, SettingsStore.putOrGetInt(app, "privacyConsensoAds", 0, false, 0));
        assertEquals(1, SettingsStore.putOrGetInt(app, "privacyConsensoDati", 0, false, 0));
        assertEquals(1, SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, false, 0));
        // The stored level is the current default level, which is what the later tests compare
        // against to decide whether acceptance is current.
        assertEquals(AppSettings.getDefaultLevel(), SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, false, 0));
        assertTrue(SettingsStore.putOrGetBoolean(app, "AccettazionePrivacy", false, false, false));
        // Saving sends the user back to the splash and finishes the privacy page.
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adsSectionFollowsConsentStatus() {
        // The two arrays pair by index: statuses 0 and 2 expect the ads section visible, statuses
        // 1 and 3 expect it gone.
        int[] statuses = {0, 1, 2, 3};
        int[] expected = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < statuses.length; i++) {
            ConsentInformation.setConsentStatusForTest(statuses[i]);
            // A new page is built for each status, since the status is read when the page is set
            // up.
            PagePrivacy page = Robolectric.buildActivity(PagePrivacy.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("status " + statuses[i], expected[i], page.findViewById(R.id.stackAds).getVisibility());
        }
    }

    @Test
    public void acceptedUserEditsChoicesUntilThePolicyLevelChanges() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // These three settings describe a user who already accepted under the current level.
        SettingsStore.putOrGetBoolean(app, "AccettazionePrivacy", false, true, true);
        SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, true, 1);
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel());
        PagePrivacy current = Robolectric.buildActivity(PagePrivacy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, current.findViewById(R.id.bttnAccettazione).getVisibility());
        assertEquals(View.VISIBLE, current.findViewById(R.id.stackTrattamentoDati).getVisibility());
        assertEquals(app.getString(R.string.gdpr_pulsante_salva), ((Button) current.findViewById(R.id.bttnTrattDatiSalva)).getText().toString());

        // Storing a level one above the default makes the stored level differ from the current
        // one, which the page treats as needing acceptance again.
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel() + 1);
        PagePrivacy changed = Robolectric.buildActivity(PagePrivacy.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the level changed, the accept button returns, the data choices hide, and the
        // explanation shows the update text.
        assertEquals(View.VISIBLE, changed.findViewById(R.id.bttnAccettazione).getVisibility());
        assertEquals(View.GONE, changed.findViewById(R.id.stackTrattamentoDati).getVisibility());
        assertEquals(app.getString(R.string.gdpr_aggiornamento_desc), ((TextView) changed.findViewById(R.id.lblSpiegazioneCondizioni)).getText().toString());
    }

    @Test
    public void hiddenAdsKeepTheStoredRefusalAndWithdrawnConsentTurnsPersonalisedAdsOff() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SettingsStore.putOrGetBoolean(app, "AccettazionePrivacy", false, true, true);
        SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, true, 1);
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel());
        // Ads answer 1 is stored beforehand; the loop checks that saving with the ads section
        // hidden leaves it at 1.
        SettingsStore.putOrGetInt(app, "privacyConsensoAds", 0, true, 1);
        SettingsStore.putOrGetInt(app, "privacyConsensoDati", 1, true, 0);
        ConsentInformation.setConsentStatusForTest(1); // the Ads section is hidden
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Analysis position 0 is expected to set the analytics user property to true, and position
        // 1 to false.
        for (int analysis = 0; analysis < 2; analysis++) {
            PagePrivacy page = Robolectric.buildActivity(PagePrivacy.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, page.findViewById(R.id.stackAds).getVisibility());
            ((Spinner) page.findViewById(R.id.comboTrattDatiAnalisi)).setSelection(analysis);
            shadowOf(Looper.getMainLooper()).idle();
            // Each save writes the analytics user property read below.
            page.findViewById(R.id.bttnTrattDatiSalva).performClick();
            assertEquals(1, SettingsStore.putOrGetInt(app, "privacyConsensoAds", 0, false, 0));
            // The property tracks the analysis choice, not the stored ads answer, which stays 1 on
            // both passes.
            assertEquals(analysis == 0 ? "true" : "false", analytics.getUserProperty("allow_personalized_ads"));
        }
    }
}
