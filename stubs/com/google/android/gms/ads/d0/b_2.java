// Stand-in for the Google Mobile Ads SDK's RewardedAd: loads fail with "no fill".
package com.google.android.gms.ads.d0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.q;

public abstract class b_2 {
    /** load: fails with "no fill" through the callback on the main looper. */
    public static void b(Context context, String adUnitId, AdRequest request, c_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m(3, "No fill.")));
    }

    /** setFullScreenContentCallback */
    public abstract void c(l callback);

    /** show */
    public abstract void d(Activity activity, q rewardListener);
}
