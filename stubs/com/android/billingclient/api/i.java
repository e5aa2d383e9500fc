// Stand-in for Play Billing's ConsumeResponseListener.
package com.android.billingclient.api;

public interface i {
    void a(g_2 result, String purchaseToken);
}
