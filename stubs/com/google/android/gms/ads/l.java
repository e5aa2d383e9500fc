// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: every event defaults to doing nothing.
package com.google.android.gms.ads;

public abstract class l {
    public void a() {
    }

    /** onAdDismissedFullScreenContent */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent */
    public void c(a_2 error) {
    }

    public void d() {
    }

    /** onAdShowedFullScreenContent */
    public void e() {
    }
}
