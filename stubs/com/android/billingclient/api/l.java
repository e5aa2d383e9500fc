// Stand-in for Play Billing's PurchaseHistoryResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g_2 result, List<PurchaseHistoryRecord> records);
}
