// Stand-in for the Google Mobile Ads SDK's AdLoader (native ads): loads fail with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    private final d_2 adListener;

    private f_2(d_2 adListener) {
        this.adListener = adListener;
    }

    /** loadAd: fails with "no fill" through the ad listener on the main looper. */
    public void a(AdRequest request) {
        if (adListener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> adListener.g(new m(3, "No fill.")));
    }

    /** Builder */
    public static class a_2 {
        private d_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        /** forNativeAd */
        public a_2 c(com.google.android.gms.ads.nativead.b_2.c_2 listener) {
            return this;
        }

        /** withAdListener */
        public a_2 e(d_2 listener) {
            adListener = listener;
            return this;
        }

        /** withNativeAdOptions */
        public a_2 g(com.google.android.gms.ads.nativead.c_2 options) {
            return this;
        }

        /** build */
        public f_2 a() {
            return new f_2(adListener);
        }
    }
}
