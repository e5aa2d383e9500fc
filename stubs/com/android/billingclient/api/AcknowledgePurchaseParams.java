// Stand-in for Play Billing's AcknowledgePurchaseParams: a plain holder.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // Accepts a missing token; Play Billing's build() throws then.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
