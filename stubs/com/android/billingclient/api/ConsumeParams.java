// Stand-in for Play Billing's ConsumeParams: a plain holder.
package com.android.billingclient.api;

public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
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

        public ConsumeParams build() {
            // Accepts a missing token; Play Billing's build() throws then.
            return new ConsumeParams(purchaseToken);
        }
    }
}
