// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAdLoadCallback.
package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.m;

public abstract class b_2 {
    /** onAdLoaded */
    public void b(a_2 ad) {
    }

    /** onAdFailedToLoad */
    public void a(m error) {
    }
}
