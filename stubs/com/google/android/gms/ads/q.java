// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener.
package com.google.android.gms.ads;

public interface q {
    void c(com.google.android.gms.ads.d0.a_2 reward);
}
