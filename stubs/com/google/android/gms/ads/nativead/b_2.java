// Stand-in for the Google Mobile Ads SDK's NativeAd.
package com.google.android.gms.ads.nativead;

public abstract class b_2 {
    /** destroy */
    public abstract void a();

    /** OnNativeAdLoadedListener */
    public interface c_2 {
        void a(b_2 ad);
    }
}
