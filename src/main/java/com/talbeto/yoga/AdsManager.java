/*
 * Loads, caches and shows the app's ads through the Google Mobile Ads SDK in six formats: banner,
 * interstitial, rewarded, rewarded interstitial, native and app-open ("starter"), each enabled
 * only when its ad unit id is non-empty. The constructor calls initAds, which registers test
 * devices, starts the starter load at once and, when SDK initialization completes, preloads the
 * other enabled formats. Each full-screen format keeps one loaded ad in a field; a show call uses
 * it if present, or else loads with showWhenLoaded set, and the full-screen callbacks clear the
 * field once shown and start a reload after dismissal. Every request is built by buildAdRequest,
 * which picks personalized or non-personalized ads from a stored setting. Native ads are pooled in
 * holders that pair an ad with the TemplateView it fills, and destroy releases the native ads and
 * the banner.
 */
package com.talbeto.yoga;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdsManager {
    /**
     * The single banner view; loadBannerAd creates it lazily, and a failed load or destroy sets it
     * back to null, which is why every banner method checks it for null.
     */
    private AdView bannerAd = null;
    /**
     * Set by showBanner when no banner exists yet; the banner's onAdLoaded then adds the new view
     * to bannerContainer and clears the flag, so a deferred show happens once.
     */
    private boolean showBannerWhenLoaded = false;
    /**
     * Container remembered from the last deferred showBanner call; it is not cleared after the
     * banner is added to it.
     */
    private LinearLayout bannerContainer = null;
    private InterstitialAd interstitialAd = null;
    private RewardedAd rewardedAd = null;
    private RewardedInterstitialAd rewardedInterstitialAd = null;
    private AppOpenAd starterAd = null;
    /**
     * Each entry pairs a loaded native ad with the TemplateView showing it, or with null while the
     * ad is idle and free for showNativeAd to hand out.
     */
    private final List<NativeAdHolder> nativeAds = new ArrayList<>();// track the allocations of the native ads
    /**
     * When true, showNativeAd destroys the ad already bound to a view with the same id instead of
     * rebinding it; the constructor sets it to true and no method here changes it.
     */
    private boolean destroyOldNativeAds = true;// memory management options
    private final boolean adaptiveBanner;
    private final Context context;
    private String logTag = "";
    private boolean loggingEnabled = true;
    private final boolean bannerEnabled;
    private final boolean interstitialEnabled;
    private final boolean rewardedEnabled;
    private final boolean rewardedInterstitialEnabled;
    private final boolean nativeEnabled;
    private final boolean starterEnabled;
    /**
     * starterAdLoading keeps app-open loads from overlapping, starterAdShowing blocks a second
     * show while one is on screen, and starterAdLoadTime holds the epoch milliseconds of the last
     * successful load for the freshness check.
     */
    private boolean starterAdLoading = false;
    private boolean starterAdShowing = false;
    private long starterAdLoadTime = 0;
    private String bannerAdUnitId = "";
    private String interstitialAdUnitId = "";
    private String rewardedAdUnitId = "";
    private String rewardedInterstitialAdUnitId = "";
    private String nativeAdUnitId = "";
    private String starterAdUnitId = "";

    public AdsManager(
            Context context,
            String logTag,
            boolean isAdaptive,
            String bannerAdUnitId,
            String interstitialAdUnitId,
            String rewardedAdUnitId,
            String rewardedInterstitialAdUnitId,
            String nativeAdUnitId,
            String starterAdUnitId
    ) {
        this.context = context;
        this.logTag = logTag;
        adaptiveBanner = isAdaptive;
        // A format is enabled only when its unit id is non-empty; a null id throws a
        // NullPointerException here from isEmpty.
        bannerEnabled = !bannerAdUnitId.isEmpty();
        interstitialEnabled = !interstitialAdUnitId.isEmpty();
        rewardedEnabled = !rewardedAdUnitId.isEmpty();
        rewardedInterstitialEnabled = !rewardedInterstitialAdUnitId.isEmpty();
        nativeEnabled = !nativeAdUnitId.isEmpty();
        starterEnabled = !starterAdUnitId.isEmpty();
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.rewardedInterstitialAdUnitId = rewardedInterstitialAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.starterAdUnitId = starterAdUnitId;
        destroyOldNativeAds = true;
        // initAds runs last so that the enabled flags and unit ids it reads are already assigned.
        initAds();
    }

    /**
     * Reuses the existing AdView when there is one, so a reload after close keeps the same view; a
     * new view is created only after a failure or destroy has nulled the field.
     */
    private void loadBannerAd() {
        if (bannerAd==null) bannerAd = new AdView(context);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                bannerAd.loadAd(buildAdRequest());// Load the next banner ad.
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The failed view leaves its container and is destroyed before it is dropped, so
                // none stays on screen unmanaged. showBanner then queues the container and loads
                // a new banner.
                ViewGroup parentViewGroup = (ViewGroup) bannerAd.getParent();
                if (parentViewGroup!=null) parentViewGroup.removeView(bannerAd);
                bannerAd.destroy();
                bannerAd = null;
                Log.e(logTag, "AdMob Banner AdFailedToLoad " + adError.toString());
            }
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A deferred showBanner request is met here; if no container was remembered, the
                // flag stays set and the loaded view is just kept for the next showBanner.
                if (showBannerWhenLoaded) {
                    if (bannerContainer != null) {
                        bannerContainer.addView(bannerAd);
                        showBannerWhenLoaded = false;
                    }
                }
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        bannerAd.setAdUnitId(bannerAdUnitId);
        AdRequest adRequest = buildAdRequest();
        bannerAd.setBackgroundColor(Color.TRANSPARENT);
        // The size has to be set before loadAd; the adaptive size follows the screen width in dp,
        // otherwise the fixed 320x50 banner size is used.
        bannerAd.setAdSize(adaptiveBanner ? adaptiveBannerSize() : AdSize.BANNER);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Builds the request used by every format. When SettingsStore.putOrGetInt returns 0 for
     * privacyConsensoAds, a plain request is built; any other value attaches a bundle with npa set
     * to 1 for the AdMob adapter, the SDK's extra for non-personalized ads.
     */
    private AdRequest buildAdRequest() {
        boolean consensoAds = SettingsStore.putOrGetInt(context,"privacyConsensoAds",0,false,0) == 0;
        AdRequest adRequest;
        if (consensoAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        }
        return adRequest;
    }

    /**
     * Converts the display width from pixels to dp for the anchored adaptive size: a 1080 px wide
     * screen at density 2.75 gives 1080 / 2.75 = 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize adaptiveBannerSize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Serves both preloading (showWhenLoaded false) and on-demand showing. A cached ad is reused
     * with no new request; otherwise one load starts, and on success the ad is stored, given the
     * listener and shown if asked. Only a show request reports a load failure to callback; a
     * preload just logs it.
     */
    public void loadInterstitialAd(
            final boolean showWhenLoaded,
            final Activity activity,
            final FullScreenContentCallback listener,
            final InterstitialCallback callback
    ) {
        if (interstitialAd!=null) {
            if (listener!=null) interstitialAd.setFullScreenContentCallback(listener);
            // Showing from cache leaves interstitialAd set here; the listener passed in by
            // showInterstitialAd clears it in onAdShowedFullScreenContent.
            if (showWhenLoaded && activity!=null) interstitialAd.show(activity);
        } else {
            AdRequest adRequest = buildAdRequest();
            InterstitialAd.load(context, interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    if (listener!=null) interstitialAd.setFullScreenContentCallback(listener);
                    if (showWhenLoaded && activity!=null) interstitialAd.show(activity);
                }

                public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                    interstitialAd = null;
                    Log.e(logTag, "AdMob Interstitial AdFailedToLoad " + loadError.toString());
                    if (showWhenLoaded) if (callback!=null) callback.onFailed();
                }
            });
        }
    }

    /**
     * Starts one native load. With a templateView, the loaded ad is bound to it and the view made
     * visible; with null (the init preload and the impression reload), the ad only joins the pool
     * unbound, where showNativeAd can find it.
     */
    private void loadNativeAd(TemplateView templateView) {
        AdLoader.Builder builder = new AdLoader.Builder(context, nativeAdUnitId);
        NativeAd.OnNativeAdLoadedListener nativeCallback = new NativeAd.OnNativeAdLoadedListener() {
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                // Show the ad.
                nativeAds.add(new NativeAdHolder(nativeAd,templateView));// keep track of the allocations of the native ads
                if (templateView!=null) {
                    templateView.setNativeAd(nativeAd);
                    templateView.setVisibility(View.VISIBLE);
                }
            }
        };
        builder.forNativeAd(nativeCallback);
        AdListener adListener = new AdListener() {
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle the failure by logging, altering the UI, and so on.
                Log.e(logTag, "AdMob native AdFailedToLoad " + adError.toString());
                // A failed load hides the target view so no empty template stays on screen.
                if (templateView!=null) templateView.setVisibility(View.GONE);
            }
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                loadNativeAd(null);// Reload the next ad
            }
        };
        builder.withAdListener(adListener);
        NativeAdOptions videoOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(videoOptions);
        AdLoader adLoader = builder.build();
        AdRequest adRequest = buildAdRequest();
        adLoader.loadAd(adRequest);
    }

    /**
     * Shows the cached rewarded interstitial; if none is cached, it loads one and the load
     * callback calls back into this method. callback is used without a null check when the reward
     * is earned.
     */
    private void showRewardedInterstitialAd(Activity activity, RewardCallback callback) {
        if (rewardedInterstitialAd!=null) {
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    callback.onRewarded();
                }
            });
        } else {
            Log.w(logTag, "AdMob RewardedInterstitial show request but is not cached, will be loaded now");
            loadRewardedInterstitialAd(true,activity,callback);
        }
    }

    public interface StarterAdCallback {
        void onDismissed();
        void onFailed();
    }

    /**
     * Starts an app-open load only when none is in flight and no fresh ad is held, so repeated
     * calls from showStarterAd and both end callbacks do not stack requests. The ad is requested
     * for portrait orientation.
     */
    private void loadStarterAd() {
        if (starterAdLoading==false && isStarterAdReady()==false) {
            starterAdLoading = true;
            AdRequest adRequest = buildAdRequest();
            AppOpenAd.load(context, starterAdUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                    starterAd = null;
                    starterAdLoading = false;
                    Log.e(logTag, "AdMob Starter AdFailedToLoad " + loadError.toString());
                }

                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    starterAd = ad;
                    starterAdLoading = false;
                    // isStarterAdFresh measures from this load time, which is set only on success.
                    starterAdLoadTime = new Date().getTime();
                }
            });
        }
    }

    /**
     * True while less than maxHours have passed since the last successful load. For maxHours 4,
     * the limit is 4*60*60*1000 = 14,400,000 ms, so an ad loaded 3 hours (10,800,000 ms) ago is
     * fresh and one loaded 5 hours ago is not. maxHours is a long, so the product is computed in
     * long arithmetic.
     */
    private boolean isStarterAdFresh(long maxHours) {
        return (new Date().getTime()-starterAdLoadTime < maxHours * 60 * 60 * 1000);
    }

    /**
     * Only detaches the view; the banner stays loaded in its field for a later showBanner.
     */
    public void hideBanner(@NonNull LinearLayout bannerContainer) {
        if (bannerAd!=null) bannerContainer.removeView(bannerAd);
    }

    /**
     * A view can have only one parent, so an existing banner is detached from wherever it sits
     * before it is added to the new container. Without a banner, the request is deferred to the
     * banner's onAdLoaded; when banners are disabled, no load starts and the request stays
     * pending.
     */
    public void showBanner(@NonNull LinearLayout bannerContainer) {
        if (bannerAd!=null) {
            ViewGroup parentViewGroup = (ViewGroup) bannerAd.getParent();// Remove the banner from its parent
            if (parentViewGroup!=null) parentViewGroup.removeView(bannerAd);
            bannerContainer.addView(bannerAd);// Add the banner to the selected layout
        } else {
            Log.w(logTag, "AdMob Banner show request but is not cached, will be shown as soon as loaded");
            showBannerWhenLoaded = true;
            this.bannerContainer = bannerContainer;
            if (bannerEnabled) loadBannerAd();
        }
    }

    public interface RewardCallback {
        void onRewarded();
        void onFailed();
    }

    public interface InterstitialCallback {
        void onDismissed();
        void onFailed();
    }

    /**
     * The FullScreenContentCallback built here clears interstitialAd once the ad is shown and, on
     * dismissal, preloads the next ad before telling callback. It is attached before show, or
     * handed to loadInterstitialAd when nothing is cached so the newly loaded ad gets it too.
     */
    public void showInterstitialAd(
            final Activity activity,
            final InterstitialCallback callback
    ) {
        final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null;
                // A preload with no activity and no callbacks, so the next ad is only cached.
                loadInterstitialAd(false,null,null,null);
                if (callback!=null)callback.onDismissed();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.e(logTag, "AdMob Interstitial AdFailedToShow " + adError.toString());
                interstitialAd = null;
                if (callback!=null)callback.onFailed();
            }
            @Override
            public void onAdShowedFullScreenContent() {
                // When fullscreen content is shown set your reference to null
                // so you don't show it a second time.
                interstitialAd = null;
            }
        };
        if (interstitialAd!=null) {
            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
            interstitialAd.show(activity);
        } else {
            Log.w(logTag, "AdMob Interstitial show request but is not cached, will be loaded now");
            loadInterstitialAd(true,activity,fullScreenContentCallback,callback);
        }
    }

    /**
     * An app-open ad counts as ready only if it was loaded within the last 4 hours; an older one
     * is treated as absent and reloaded by showStarterAd.
     */
    public boolean isStarterAdReady() {
        return (starterAd!=null && isStarterAdFresh(4));
    }

    /**
     * Unlike isStarterAdReady, this ignores age, so a stale ad still reports loaded.
     */
    public boolean isStarterAdLoaded() {
        return (starterAd!=null && starterAdLoading==false);
    }

    /**
     * Matches by view id in two passes over the pool: first for an ad already bound to a view with
     * the same id, then for any unbound ad. A new load is started only when neither pass returns.
     */
    public void showNativeAd (TemplateView templateView) {
        for (NativeAdHolder holder : nativeAds) {// find an existing ad to show
            if (holder.nativeAd!=null) {// the holder does not contain a valid nativeAd, skip it
                if (holder.templateView!=null) {
                    if (holder.templateView.getId()==templateView.getId()) {// the holder already contains a view with this id
                        if (destroyOldNativeAds==false) {// the simplest case, we will keep this association and exit
                            holder.templateView = templateView;
                            templateView.setNativeAd(holder.nativeAd);
                            return;
                        } else {// this templateView will be destroyed, therefore we can remove its old association here, then we will break this for and allocate a new template
                            // With destroyOldNativeAds set, the ad is destroyed and its holder
                            // removed. The break is needed because the for-each iterator would
                            // throw ConcurrentModificationException on its next step after a
                            // remove.
                            holder.nativeAd.destroy();
                            holder.nativeAd = null;
                            holder.templateView = null;
                            nativeAds.remove(holder);
                            break;
                        }
                    }
                }
            }
        }
        // The second pass reuses an idle ad, such as one preloaded at init or after an impression,
        // and binds it to this view so later calls skip it.
        for (NativeAdHolder holder : nativeAds) {// find an existing ad to show
            if (holder.nativeAd!=null) {// the holder does not contain a valid nativeAd, skip it
                if (holder.templateView==null) {// this is my chance
                    holder.templateView = templateView;
                    templateView.setNativeAd(holder.nativeAd);
                    return;
                }
            }
        }
        loadNativeAd(templateView);// too bad, there's nothing in the pool suitable for this template
    }

    /**
     * templateView is null while the ad waits in the pool and is set once the ad is bound to a
     * view.
     */
    private static class NativeAdHolder {// hold the allocations of the native ads
        NativeAd nativeAd;
        TemplateView templateView;
        public NativeAdHolder (NativeAd nativeAd, TemplateView templateView) {
            this.nativeAd = nativeAd;
            this.templateView = templateView;
        }
    }

    /**
     * The banner field is nulled after destroy, so later pause, resume or hide calls find no view
     * and do nothing, while showBanner creates and loads a new one.
     */
    public void destroy() {// release the native ads and the banner
        for (NativeAdHolder holder : nativeAds) {
            if (holder.nativeAd!=null) holder.nativeAd.destroy();
        }
        if (bannerAd!=null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Forwards to the AdView and does nothing when no banner exists; resumeBanner below works the
     * same way.
     */
    public void pauseBanner() {
        if (bannerAd!=null) bannerAd.pause();
    }

    public void resumeBanner() {
        if (bannerAd!=null) bannerAd.resume();
    }

    /**
     * Follows the loadInterstitialAd pattern: a preload when showWhenLoaded is false, otherwise
     * the cached or newly loaded ad is shown on activity and the reward reported through callback.
     * callbackWhenDismissed is attached before showing, so the clearing and reload logic from
     * showRewardedAd runs on the ad.
     */
    public void loadRewardedAd(
            final boolean showWhenLoaded,
            final Activity activity,
            final FullScreenContentCallback callbackWhenDismissed,
            final RewardCallback callback
    ) {
        if (rewardedAd!=null) {// cached
            if (callbackWhenDismissed!=null) rewardedAd.setFullScreenContentCallback(callbackWhenDismissed);
            if (showWhenLoaded && activity!=null) rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    if (callback!=null) callback.onRewarded();
                }
            });
        } else {// not cached
            AdRequest adRequest = buildAdRequest();
            RewardedAd.load(context, rewardedAdUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    if (callbackWhenDismissed!=null) rewardedAd.setFullScreenContentCallback(callbackWhenDismissed);
                    if (showWhenLoaded && activity!=null) rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            if (callback!=null) callback.onRewarded();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    Log.e(logTag, "AdMob Rewarded FailedToLoad " + loadAdError.toString());
                    if (showWhenLoaded) if (callback!=null) callback.onFailed();
                }
            });
        }
    }

    /**
     * On dismissal, the next ad is only preloaded; callback hears only of a reward or a show
     * failure. When an ad is cached, onRewarded is called on callback without a null check.
     */
    public void showRewardedAd (Activity activity, RewardCallback callback) {// Ad from cache
        final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                rewardedAd = null;
                loadRewardedAd(false,null,null,null);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.e(logTag, "AdMob Rewarded FailedToShow " + adError.toString());
                rewardedAd = null;
                if (callback!=null) callback.onFailed();
            }
            @Override
            public void onAdShowedFullScreenContent() {
                // When fullscreen content is shown set your reference to null
                // so you don't show it a second time.
                rewardedAd = null;
            }
        };
        if (rewardedAd!=null) {// cached
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    callback.onRewarded();
                }
            });
        } else {// not cached
            Log.w(logTag,"AdMob Rewarded show request but is not cached, will be loaded now");
            loadRewardedAd(true,activity,fullScreenContentCallback,callback);
        }
    }

    /**
     * A cached ad is shown only when a callback is given, because the reward goes straight to it.
     * Otherwise a load starts; on success, the ad is stored, shown through
     * showRewardedInterstitialAd if callback is non-null, and given a callback that clears it on
     * show and reloads on dismissal.
     */
    public void loadRewardedInterstitialAd(boolean showWhenLoaded, Activity activity, RewardCallback callback) {
        if (rewardedInterstitialAd!=null) {
            if (showWhenLoaded) {
                if (callback!=null) {
                    rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward
                            callback.onRewarded();
                        }
                    });
                }
            }
        } else {
            AdRequest adRequest = buildAdRequest();
            RewardedInterstitialAdLoadCallback loadAdCallback = new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                    rewardedInterstitialAd = ad;
                    if (callback!=null) showRewardedInterstitialAd(activity,callback);
                    // Set the ad reference to null so you don't show the ad a second time.
                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Log.e(logTag, "AdMob RewardedInterstitial FailedToShow " + adError.toString());
                            // Dropped so no later show reuses the failing ad; the caller that asked
                            // for it is told.
                            rewardedInterstitialAd = null;
                            if (callback!=null) callback.onFailed();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            loadRewardedInterstitialAd(false,null,null);
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared on show so that the reload on dismissal finds no cached ad
                            // and really requests a new one; with the field still set,
                            // loadRewardedInterstitialAd would do nothing.
                            rewardedInterstitialAd = null;
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    rewardedInterstitialAd = null;
                    Log.e(logTag, "AdMob RewardedInterstitial FailedToLoad " + loadAdError.toString());
                    // As for the other formats, a show request hears of the failure; a preload does not.
                    if (showWhenLoaded) if (callback!=null) callback.onFailed();
                }
            };
            RewardedInterstitialAd.load(context,rewardedInterstitialAdUnitId,adRequest,loadAdCallback);
        }
    }

    /**
     * Gated by a counter: the value SettingsStore.putOrGetInt returns for numeroAvviiStarterAd is
     * compared with DifficultyConfig's getStarterAds value, and it is stored back increased by one
     * on every call. With requested 3 and a stored 2, the check 2 >= 3 fails, callback is told
     * dismissed and 3 is stored, so the next call may show. Paths that skip the ad call
     * onDismissed so the caller can move on.
     */
    public void showStarterAd (
            Activity activity,
            StarterAdCallback callback
    ) {
        int numStarterAd = SettingsStore.putOrGetInt(activity.getApplicationContext(),"numeroAvviiStarterAd",0,false,0);
        int requested = DifficultyConfig.getInstance().getStarterAds();
        SettingsStore.putOrGetInt(activity.getApplicationContext(),"numeroAvviiStarterAd",0,true, numStarterAd+1);
        if (numStarterAd >= requested) {
            // A call made while the ad is on screen returns without calling callback; the showing
            // ad's own callback reports its end.
            if (starterAdShowing) return;
            // The caller is not kept waiting for a load in flight; it is told dismissed at once.
            if (starterAdLoading) {
                if (callback!=null) callback.onDismissed();
                return;
            }
            // A missing or stale ad lets the caller go on and starts a load for a later call;
            // loadStarterAd skips if a load is already running.
            if (isStarterAdReady()==false) {
                Log.d(logTag, "AdMob Starter is not ready or expired");
                if (callback!=null) callback.onDismissed();
                loadStarterAd();
                return;
            }
            final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {// Create a new FullScreenContentCallback to handle various events.
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    starterAdShowing = false;
                    starterAd = null;
                    loadStarterAd();// Preload the next one
                    if (callback!=null)callback.onDismissed();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.e(logTag, "AdMob Starter AdFailedToShow " + adError.toString());
                    starterAd = null;            // Make sure to set your reference to null so you don't show it a second time.
                    starterAdShowing = false;
                    loadStarterAd();                    // Preload the next one
                    if (callback!=null)callback.onFailed();
                }
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            };
            // isStarterAdReady has passed, so starterAd is set here; starterAdShowing is set after
            // show and cleared by either end callback.
            if (starterAd!=null) {
                starterAd.setFullScreenContentCallback(fullScreenContentCallback);
                starterAd.show(activity);
                starterAdShowing = true;
            }
        } else {
            if (callback!=null) callback.onDismissed();
        }
    }

    /**
     * Registers test device ids with the Mobile Ads request configuration and with the Facebook
     * ads settings before initialization, so requests from those devices receive test ads. The
     * starter load begins right away without waiting for initialization, while the other formats
     * are preloaded in the completion listener.
     */
    public void initAds() {
        // Replace this list with the list of hashed device IDs obtained from logcat when you run on real devices
        List<String> testDeviceIds = new ArrayList<String>();
        testDeviceIds.add("2BE35A5FC550675C5338F88B2E106BBB");
        RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());
        AdSettings.addTestDevice("92ffbbc8-8e7e-4d9f-8c5a-f20b9563bd84");// Mark this ID as a test device for Facebook ads
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Log.i(logTag, "AdMob: initialized");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.i(logTag, String.format(
                            "AdMob Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
                // Each enabled format is preloaded once initialization completes; the full-screen
                // formats load without an activity or callback, so they are only cached for a
                // later show call.
                if (bannerEnabled) loadBannerAd();
                if (interstitialEnabled) loadInterstitialAd(false, null, null, null);
                if (rewardedInterstitialEnabled) loadRewardedInterstitialAd(false, null, null);
                if (rewardedEnabled) loadRewardedAd(false, null, null, null);
                if (nativeEnabled) loadNativeAd(null);
            }
        });
        if (starterEnabled) loadStarterAd();
    }
}
