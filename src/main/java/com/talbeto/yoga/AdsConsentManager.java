/*
 * Turns Firebase Analytics collection, the personalized-ads user property and GMessaging on when
 * the preference is 0, and off for any other value. It acts only when the requested state differs
 * from the remembered one.
 */
package com.talbeto.yoga;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsConsentManager {
    /**
     * Starts false, so a constructor call with a nonzero preference makes no Firebase or messaging
     * calls at all.
     */
    private boolean f_adsAllowed = false;
    private final GMessaging firebaseMessaging;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Context context;

    public AdsConsentManager(Context context, int preference) {
        this.context = context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.firebaseMessaging = new GMessaging();
        updateConsent(preference);
    }

    public void updateConsent(int preference) {
        if (preference == 0) {
            // Checking the flag keeps repeated calls with 0 from restarting messaging.
            if (!f_adsAllowed) {
                firebaseAnalytics.setUserProperty("allow_personalized_ads", "true");
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                f_adsAllowed = true;
                firebaseMessaging.startMessaging(context, preference);
            }
        } else {
            if (f_adsAllowed) {
                firebaseAnalytics.setUserProperty("allow_personalized_ads", "false");
                firebaseAnalytics.setAnalyticsCollectionEnabled(false);
                f_adsAllowed = false;
                firebaseMessaging.stopMessaging(context);
            }
        }
    }

}
