// Stand-in for the Google Mobile Ads SDK's AdListener: every event defaults to doing nothing.
package com.google.android.gms.ads;

public abstract class d_2 {
    public void f() {
    }

    /** onAdFailedToLoad */
    public void g(m error) {
    }

    public void h() {
    }

    /** onAdLoaded */
    public void m() {
    }

    public void q() {
    }

    public void y0() {
    }
}
