// Stand-in for Play Billing's QueryProductDetailsParams: a plain holder of the products asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class o {
    private final List<b_2> products;

    private o(List<b_2> products) {
        this.products = products;
    }

    /** newBuilder */
    public static a_2 a() {
        return new a_2();
    }

    List<b_2> products() {
        return products;
    }

    /** Builder */
    public static class a_2 {
        private final List<b_2> products = new ArrayList<>();

        /** setProductList */
        public a_2 b(List<b_2> list) {
            products.clear();
            products.addAll(list);
            return this;
        }

        /** build */
        public o a() {
            return new o(new ArrayList<>(products));
        }
    }

    /** Product: a product id and its type ("inapp" or "subs"). */
    public static class b_2 {
        private final String productId;
        private final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** newBuilder */
        public static a_2 a() {
            return new a_2();
        }

        String productId() {
            return productId;
        }

        String productType() {
            return productType;
        }

        /** Builder */
        public static class a_2 {
            private String productId;
            private String productType;

            /** setProductId */
            public a_2 b(String id) {
                productId = id;
                return this;
            }

            /** setProductType */
            public a_2 c(String type) {
                productType = type;
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
