// Stand-in for Play Billing's QueryPurchaseHistoryParams: a plain holder.
package com.android.billingclient.api;

public class p {
    private final String productType;

    private p(String productType) {
        this.productType = productType;
    }

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    /** Builder */
    public static class a_2 {
        private String productType;

        /** setProductType */
        public a_2 b(String type) {
            productType = type;
            return this;
        }

        /** build */
        public p a() {
            return new p(productType);
        }
    }
}
