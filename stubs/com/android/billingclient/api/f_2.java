// Stand-in for Play Billing's BillingFlowParams: a plain holder of the products to buy.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private final List<b_2> productDetailsParams;

    private f_2(List<b_2> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    /** Builder */
    public static class a_2 {
        private final List<b_2> productDetailsParams = new ArrayList<>();

        /** setProductDetailsParamsList */
        public a_2 b(List<b_2> list) {
            productDetailsParams.clear();
            productDetailsParams.addAll(list);
            return this;
        }

        /** build */
        public f_2 a() {
            return new f_2(new ArrayList<>(productDetailsParams));
        }
    }

    /** ProductDetailsParams: the product details and the offer token. */
    public static class b_2 {
        private final j productDetails;
        private final String offerToken;

        private b_2(j productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        /** newBuilder */
        public static a_2 a() {
            return new a_2();
        }

        /** Builder */
        public static class a_2 {
            private j productDetails;
            private String offerToken;

            /** setProductDetails */
            public a_2 c(j details) {
                productDetails = details;
                return this;
            }

            /** setOfferToken */
            public a_2 b(String token) {
                offerToken = token;
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
