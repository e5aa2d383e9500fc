// Stand-in for the Google Mobile Ads SDK's AdView (banner): a plain view whose loads fail with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class i extends View {
    private d_2 adListener;
    private String adUnitId;
    private g_2 adSize;

    public i(Context context) {
        super(context);
    }

    public void setAdListener(d_2 listener) {
        adListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** loadAd: fails with "no fill" through the ad listener on the main looper. */
    public void b(AdRequest request) {
        d_2 listener = adListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.g(new m(3, "No fill.")));
    }

    /** destroy */
    public void a() {
    }

    /** pause */
    public void c() {
    }

    /** resume */
    public void d() {
    }
}
