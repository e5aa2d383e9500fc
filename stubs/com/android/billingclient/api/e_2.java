// Stand-in for Play Billing's BillingClientStateListener.
package com.android.billingclient.api;

public interface e_2 {
    /** onBillingSetupFinished */
    void a(g_2 result);

    /** onBillingServiceDisconnected */
    void b();
}
