// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd: loads fail with "no fill".
package com.google.android.gms.ads.e0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.q;

public abstract class a_2 {
    /** load: fails with "no fill" through the callback on the main looper. */
    public static void a(Context context, String adUnitId, AdRequest request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m(3, "No fill.")));
    }

    /** setFullScreenContentCallback */
    public abstract void b(l callback);

    /** show */
    public abstract void c(Activity activity, q rewardListener);
}
