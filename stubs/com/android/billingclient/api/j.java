// Stand-in for Play Billing's ProductDetails: a plain holder filled in by whoever builds it (tests).
package com.android.billingclient.api;

import java.util.List;

public class j {
    private final String productId;
    private final String productType;
    private final String description;
    private final a_2 oneTimePurchaseOfferDetails;
    private final List<e_2> subscriptionOfferDetails;

    /**
     * productType is "inapp" or "subs"; oneTimePurchaseOfferDetails is for "inapp" products and
     * subscriptionOfferDetails for "subs" ones (either may be null).
     */
    public j(String productId, String productType, String description,
             a_2 oneTimePurchaseOfferDetails, List<e_2> subscriptionOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }

    /** getOneTimePurchaseOfferDetails */
    public a_2 a() {
        return oneTimePurchaseOfferDetails;
    }

    /** getProductId */
    public String b() {
        return productId;
    }

    /** getDescription */
    public String c() {
        return description;
    }

    /** getSubscriptionOfferDetails */
    public List<e_2> d() {
        return subscriptionOfferDetails;
    }

    String productType() {
        return productType;
    }

    /** OneTimePurchaseOfferDetails: the price text and the price in micros. */
    public static class a_2 {
        private final String price;
        private final long priceAmountMicros;

        public a_2(String price, long priceAmountMicros) {
            this.price = price;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String a() {
            return price;
        }

        public long b() {
            return priceAmountMicros;
        }
    }

    /** SubscriptionOfferDetails: the offer token and its pricing phases. */
    public static class e_2 {
        private final String offerToken;
        private final c_2 pricingPhases;

        public e_2(String offerToken, c_2 pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return offerToken;
        }

        public c_2 b() {
            return pricingPhases;
        }
    }

    /** PricingPhases: a list of pricing phases. */
    public static class c_2 {
        private final List<b_2> phases;

        public c_2(List<b_2> phases) {
            this.phases = phases;
        }

        public List<b_2> a() {
            return phases;
        }
    }

    /** PricingPhase: the currency code and the price in micros. */
    public static class b_2 {
        private final String priceCurrencyCode;
        private final long priceAmountMicros;

        public b_2(String priceCurrencyCode, long priceAmountMicros) {
            this.priceCurrencyCode = priceCurrencyCode;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String a() {
            return priceCurrencyCode;
        }

        public long b() {
            return priceAmountMicros;
        }
    }
}
