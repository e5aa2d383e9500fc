// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback.
package com.google.android.gms.ads.a0;

import com.google.android.gms.ads.m;

public abstract class b_2 {
    /** onAdLoaded */
    public void b(a_2 ad) {
    }

    /** onAdFailedToLoad */
    public void a(m error) {
    }
}
