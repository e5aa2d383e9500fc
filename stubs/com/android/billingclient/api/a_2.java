// Stand-in for Play Billing's AcknowledgePurchaseParams: a plain holder.
package com.android.billingclient.api;

public class a_2 {
    private final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static a_3 b() {
        return new a_3();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    /** Builder */
    public static class a_3 {
        private String purchaseToken;

        /** setPurchaseToken */
        public a_3 b(String token) {
            purchaseToken = token;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
