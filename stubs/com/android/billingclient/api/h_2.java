// Stand-in for Play Billing's ConsumeParams: a plain holder.
package com.android.billingclient.api;

public class h_2 {
    private final String purchaseToken;

    private h_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static a_2 b() {
        return new a_2();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    /** Builder */
    public static class a_2 {
        private String purchaseToken;

        /** setPurchaseToken */
        public a_2 b(String token) {
            purchaseToken = token;
            return this;
        }

        /** build */
        public h_2 a() {
            return new h_2(purchaseToken);
        }
    }
}
