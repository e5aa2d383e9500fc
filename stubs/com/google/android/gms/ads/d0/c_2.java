// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback.
package com.google.android.gms.ads.d0;

import com.google.android.gms.ads.m;

public abstract class c_2 {
    /** onAdLoaded */
    public void b(b_2 ad) {
    }

    /** onAdFailedToLoad */
    public void a(m error) {
    }
}
