// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loads fail with "no fill".
package com.google.android.gms.ads.a0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

public abstract class a_2 {
    /** load: fails with "no fill" through the callback on the main looper. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m(3, "No fill.")));
    }

    /** setFullScreenContentCallback */
    public abstract void c(l callback);

    /** show */
    public abstract void e(Activity activity);
}
