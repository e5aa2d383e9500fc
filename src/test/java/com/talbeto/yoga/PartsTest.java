/*
 * Robolectric tests for parts shared by many screens: ad loading through the application object,
 * the home screen's voice check, the text-to-speech wrapper, and the forced language setting.
 * Settings are written with SettingsStore before the screens that read them are built. Ad outcomes
 * are counted from log lines under one tag, since the ad loads in these tests end in failure.
 * Several checks depend on looper timing, comparing what happens at once on a click with what
 * happens only after the main looper is idled.
 */
package com.talbeto.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * The application object, cast to its own class for the ad methods it exposes.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void removedAdsSkipTheInterstitialAndTheCallerGoesOn() {
        app.initAds();
        // This call writes true under the removed-ads key, and the same call further down writes
        // false to turn ads back on.
        SettingsStore.putOrGetBoolean(app, "elimina_pub", false, true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing drops the home screen's own starts, so the next read returns the page opened by
        // the click.
        shadowOf(app).clearNextStartedActivities();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Breathing", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // No ad is loaded: the page opens at once, without waiting for the looper.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PageEsercizio.class.getName(), next.getComponent().getClassName());
        // The Breathing button opens the exercise page with the breathing flag set.
        assertEquals(true, next.getBooleanExtra("caricaRespirazione", false));

        // With ads on, the same button tries the interstitial and still opens the page after its failure.
        SettingsStore.putOrGetBoolean(app, "elimina_pub", false, true, false);
        found.get(0).performClick();
        // Nothing starts on the click itself. The page opens only once the looper runs the
        // interstitial's failure result.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PageEsercizio.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts log lines under the ad tag that name the given format and report a failed load. The
     * trailing space in the prefix keeps a format whose name begins with another's from being
     * counted under the shorter name.
     */
    private int failedLoads(String format) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.talbeto.yoga.amob")) {
            if (item.msg.startsWith("AdMob " + format + " ") && item.msg.contains("FailedToLoad")) count++;
        }
        return count;
    }

    @Test
    public void preloadsLoadAndAFailedBannerLeavesItsContainerAndReloadsOnShow() {
        // Idling before initAds drains earlier posted work, so the single runOneTask below reaches
        // the initialization step.
        shadowOf(Looper.getMainLooper()).idle();
        app.initAds();
        shadowOf(Looper.getMainLooper()).runOneTask(); // initialization completes, the first loads go out
        LinearLayout container = new LinearLayout(app);
        // The banner view is added to the container at once, before any load result, so the
        // container briefly holds one child.
        app.showAdaptiveBanner(container);
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount()); // "no fill": the empty banner is taken off
        assertEquals(1, failedLoads("Banner"));

        // The player's screen preloads an interstitial when it pauses and a rewarded ad when it resumes,
        // and shows the banner again when it opens.
        app.loadInterstitial();
        app.loadRewardedAd();
        app.showAdaptiveBanner(container);
        shadowOf(Looper.getMainLooper()).idle();
        // Two failures per format: one from the loads sent when initialization completed and one
        // from the calls just above. The banner's second failure comes from showing it again.
        assertEquals(2, failedLoads("Interstitial"));
        assertEquals(2, failedLoads("Rewarded"));
        assertEquals(2, failedLoads("Banner"));

        // A rewarded interstitial asked for and not loaded tells its caller.
        final List<String> told = new ArrayList<>();
        // A separate manager built directly with its own tag and a single unit id. When the load
        // fails, the callback must get onFailed exactly once and never onRewarded.
        new AdsManager(app, "com.talbeto.yoga.amob", false, "", "", "", "unit", "", "")
                .loadRewardedInterstitialAd(true, null, new AdsManager.RewardCallback() {
                    @Override public void onRewarded() { told.add("rewarded"); }
                    @Override public void onFailed() { told.add("failed"); }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed"), told);
    }

    @Test
    public void homeOpensWithNoVoiceCheckInstallerOrStore() {
        // Nothing answers the voice check, its install screen or the store page.
        shadowOf(app).checkActivities(true);
        // The home screen must not finish itself when those starts cannot be resolved, since
        // checkActivities makes each of them fail as on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(false, main.isFinishing());
    }

    @Test
    public void textAskedBeforeTheEngineIsReadyIsSpokenOnceReady() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A wrapper created without initTts has no engine yet.
        TtsManager tts = new TtsManager(main);
        final List<String> done = new ArrayList<>();
        // Without an engine the text is dropped but the caller goes on.
        tts.speak("nobody hears this", () -> done.add("no engine"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.size());

        // Once initTts creates the engine, text asked for before onInit is held rather than
        // spoken.
        tts.initTts(main, false);
        tts.speak("first", () -> done.add("first"));
        tts.speak("Breathe in", () -> done.add("held"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertNull(engine.getLastSpokenText());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the latest held text is spoken after init, and only its callback runs. "first" is
        // replaced by "Breathe in", so done gains "held" but never "first".
        assertEquals("Breathe in", engine.getLastSpokenText());
        assertEquals(List.of("no engine", "held"), done);
    }

    @Test
    public void forcedLanguageReachesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The language starts as the test environment's locale, en.
        assertEquals("en", LocaleHelper.getLanguage(main));
        // Activities built after the write pick up the forced language. That is why the home
        // screen is built again: the one above was created before the setting.
        SettingsStore.putOrGetString(app, "forceLanguageRuntime", "", true, "it");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("it", LocaleHelper.getLanguage(main));
        ArrayList<View> found = new ArrayList<>();
        // Each screen is built from the intent home fired: the remove-ads button leads to
        // PagePotenziamenti and the info menu entry to PageInfo. Both must report the forced
        // language.
        main.getWindow().getDecorView().findViewsWithText(found, "Remove ads", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("it", LocaleHelper.getLanguage(Robolectric.buildActivity(PagePotenziamenti.class, PlayerTest.next(PagePotenziamenti.class)).setup().get()));
        shadowOf(main).clickMenuItem(R.id.voceInfo);
        assertEquals("it", LocaleHelper.getLanguage(Robolectric.buildActivity(PageInfo.class, shadowOf(app).getNextStartedActivity()).setup().get()));
    }
}
