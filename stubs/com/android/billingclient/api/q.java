// Stand-in for Play Billing's QueryPurchasesParams: a plain holder.
package com.android.billingclient.api;

public class q {
    private final String productType;

    private q(String productType) {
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
        public q a() {
            return new q(productType);
        }
    }
}
