// Stand-in for Play Billing's QueryPurchasesParams: a plain holder.
package com.android.billingclient.api;

/**
 * build() accepts an unset product type here, whereas Play Billing throws
 * IllegalArgumentException.
 */
public class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String type) {
            productType = type;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
