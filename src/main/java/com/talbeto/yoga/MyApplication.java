/*
 * Holds one process-wide ad manager and consent manager and decides, per call, whether any ad work
 * may happen. At startup it applies the saved language, registers a process lifecycle observer,
 * builds the consent manager from the stored consent setting, and creates the ad manager only if
 * consent was already collected; otherwise initAds must be called later. Each ad method rereads
 * the "elimina_pub" setting, so turning ads off applies without a restart. Activities register
 * themselves through setActivity so that app-open ads have an activity to show on.
 */
package com.talbeto.yoga;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.android.billingclient.api.ProductDetails;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Public mutable list; nothing in this class adds to or reads it.
     */
    public List<ProductDetails> purchases = new ArrayList<>();

    /**
     * Stays null until initAds runs, so every ad method checks it and does nothing, or just
     * signals dismissal, before consent is collected or after releaseAds.
     */
    private AdsManager adManager = null;
    private AdsConsentManager consentManager = null;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved locale is wrapped into the base context before it is attached, so resources
        // resolve in that language from the first lookup.
        super.attachBaseContext(LocaleHelper.applySavedLanguage(base));
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can bring back the system locale, so the saved language is
        // applied again.
        LocaleHelper.applySavedLanguage(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener(this));

        int privacyConsensoDati = SettingsStore.putOrGetInt(getApplicationContext(), "privacyConsensoDati", 1, false, 0);
        consentManager = new AdsConsentManager(this, privacyConsensoDati);
        int privacyConsensoRaccolto = SettingsStore.putOrGetInt(getApplicationContext(), "privacyConsensoRaccolto", 0, false, 0);
        // Ads start here only when the stored consent-collected value is above zero; otherwise a
        // later initAds call starts them.
        if (privacyConsensoRaccolto > 0) {
            initAds();
        }

        DifficultyConfig.getInstance().refresh();
        PromoManager.getInstance().refresh();
    }

    public void initAds() {
        if (adManager == null) {
            adManager = new AdsManager(this, "com.talbeto.yoga.amob", false, getString(R.string.banner_ad_unit_id), getString(R.string.video_ad_unit_id), getString(R.string.video_premio_ad_unit_id), "", getString(R.string.native_ad_unit_id), "ca-app-pub-0000000000000000/0000000000");
        } else {
            // A repeat call destroys the old manager before replacing it, so a consent change
            // rebuilds ads from fresh state instead of leaving two managers alive.
            adManager.destroy();
            adManager = new AdsManager(this, "com.talbeto.yoga.amob", false, getString(R.string.banner_ad_unit_id), getString(R.string.video_ad_unit_id), getString(R.string.video_premio_ad_unit_id), "", getString(R.string.native_ad_unit_id), "ca-app-pub-0000000000000000/0000000000");
        }
    }

    public void updateConsent(int consensoDati) {
        if (consentManager != null) consentManager.updateConsent(consensoDati);
    }

    public void hideBanner(LinearLayout layout) {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) adManager.hideBanner(layout);
    }

    public void showAdaptiveBanner(LinearLayout container) {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) adManager.showBanner(container);
    }

    public void showNativeAd(TemplateView template) {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) {
            adManager.showNativeAd(template);
        }
    }

    public void loadInterstitial() {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) adManager.loadInterstitialAd(false, null, null, null);
    }

    public void loadRewardedAd() {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) adManager.loadRewardedAd(false, null, null, null);
    }

    public void showInterstitial(Activity activity, AdsManager.InterstitialCallback callback) {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        // When ads are off or not started, the callback still gets onDismissed, so the caller's
        // flow continues as if an ad had closed.
        if (adManager != null && !hasRemoveAds) {
            adManager.showInterstitialAd(activity, callback);
        } else if (callback != null) {
            callback.onDismissed();
        }
    }

    public boolean isAdLoaded() {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        // Reports only whether the starter ad is ready, and false whenever ads are off or not
        // started.
        return adManager != null && !hasRemoveAds && adManager.isStarterAdLoaded();
    }

    public void showAppOpenAd(AdsManager.StarterAdCallback callback) {
        boolean hasRemoveAds = SettingsStore.putOrGetBoolean(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !hasRemoveAds) {
            // Shows on the activity last passed to setActivity, not on one supplied by the caller.
            adManager.showStarterAd(currentActivity, callback);
        } else {
            callback.onDismissed();
        }
    }

    public void showRewardedAd(Activity activity, AdsManager.RewardCallback callback) {
        // Unlike the other ad methods, this does not check "elimina_pub", so rewarded ads stay
        // available after ads are turned off.
        if (adManager != null) adManager.showRewardedAd(activity, callback);
    }

    public void releaseAds() {
        if (adManager != null) adManager.destroy();
        // Clearing the field makes later ad calls no-ops until initAds runs again.
        adManager = null;
    }

    public void onPurchaseUpdate(ProductDetails purchase) {
    }

    /**
     * Last activity registered through setActivity, used only by showAppOpenAd.
     */
    private androidx.appcompat.app.AppCompatActivity currentActivity;

    public void setActivity(androidx.appcompat.app.AppCompatActivity activity) {
        this.currentActivity = activity;
    }
}
