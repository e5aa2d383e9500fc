// Stand-in for Play Billing's ProductDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void a(g_2 result, List<j> productDetails);
}
