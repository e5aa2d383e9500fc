// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: a plain holder.
package com.google.android.gms.ads.nativead;

public class c_2 {
    private c_2() {
    }

    /** Builder */
    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
