/*
 * Robolectric tests follow the splash screen from launch to its next screen. The outcome depends
 * on whether consent was collected under the current policy level and on whether the splash is
 * still alive when its wait ends. awaitLaunchCounted polls the stored launch count until the
 * splash's background task has written it, and PrivacyTest uses it as well. The default locale and
 * the billing products each test adds are undone after every test.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.talbeto.yoga.data.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test, so this captures the locale in effect before that
     * test changes it.
     */
    private final Locale originalLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(originalLocale);
        // Product details added by a test are cleared, so billing starts empty in the next one.
        BillingClient.clearForTest();
    }

    @Test
    public void splashWithCurrentConsentCountsLaunchAndOpensHome() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A current level together with the collected flag makes the splash go to home rather than
        // to privacy.
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel());
        SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, true, 1);
        // The details describe an in-app product with the id remove_ads and a one-time price.
        ProductDetails removeAds = new ProductDetails("remove_ads", "inapp", new ProductDetails.OneTimePurchaseOfferDetails("4,99 €", 4990000L), null);
        BillingClient.addProductDetailsForTest(removeAds);
        // The splash records the language of the default locale, checked below as it.
        Locale.setDefault(Locale.ITALY);

        // setup runs the splash through its lifecycle, so its labels are filled before being read.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        List<String> tips = new ArrayList<>();
        // The tip shown is expected to be one of Tip_1 to Tip_18.
        for (int i = 1; i <= 18; i++) {
            tips.add(app.getString(app.getResources().getIdentifier("Tip_" + i, "string", app.getPackageName())));
        }
        String tip = ((TextView) splash.findViewById(R.id.txtTip)).getText().toString();
        assertTrue(tip, tips.contains(tip));
        assertEquals("Version: 1.2.10", ((TextView) splash.findViewById(R.id.txtVersione)).getText().toString());
        assertEquals("it", SettingsStore.putOrGetString(app, "IDCultura", "en", false, ""));

        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the billing callbacks that add the loaded product to the app's
        // purchases.
        assertTrue(app.purchases.contains(removeAds)); // billing connected and loaded remove_ads

        awaitLaunchCounted(app); // ProgressAsyncTask sleeps 2 s on a real thread
        assertEquals(1, SettingsStore.putOrGetInt(app, "numeroAvviiDataBot", 0, false, 0));
        // Five seconds of looper time after the launch is counted are not enough for home to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(app).getNextStartedActivity()); // still waiting for an app-open ad
        // One more second is, so home opens between five and six seconds after the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftWhileWaitingForTheAdOpensNothing() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel());
        SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, true, 1);
        // The controller is kept so the splash can be destroyed before its wait ends.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        awaitLaunchCounted(app);
        // Destroying the splash here imitates leaving it with the back key.
        splash.pause().stop().destroy(); // back
        // Seven seconds is longer than the six the first test needed for home to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertNull(PlayerTest.next(MainActivity.class));
    }

    @Test
    public void splashWithoutCurrentConsentOpensPrivacy() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // consent collected under an older policy level
        SettingsStore.putOrGetInt(app, "VersionePrivacy", 0, true, AppSettings.getDefaultLevel() + 1);
        // With the level differing from the current one, the collected flag alone does not send
        // the user home.
        SettingsStore.putOrGetInt(app, "privacyConsensoRaccolto", 0, true, 1);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        awaitLaunchCounted(app);

        // The splash opens the privacy page, finishes itself, and still counts this launch.
        assertEquals(PagePrivacy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, SettingsStore.putOrGetInt(app, "numeroAvviiDataBot", 0, false, 0));
    }

    /** Waits (at most 20 s) for SplashScreen's background task to finish and count the launch. */
    static void awaitLaunchCounted(MyApplication app) throws InterruptedException {
        // The loop ends as soon as the count is nonzero, or after 200 rounds of 100 ms; it does
        // not fail on timeout, leaving that to the caller's later assertions. Idling on each round
        // delivers what the background task posts to the main looper.
        for (int i = 0; i < 200 && SettingsStore.putOrGetInt(app, "numeroAvviiDataBot", 0, false, 0) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
