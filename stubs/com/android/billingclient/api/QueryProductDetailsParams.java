// Stand-in for Play Billing's QueryProductDetailsParams: a plain holder of the products asked for.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    private final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<Product> products() {
        return products;
    }

    public static class Builder {
        private final List<Product> products = new ArrayList<>();

        public Builder setProductList(List<Product> list) {
            products.clear();
            products.addAll(list);
            return this;
        }

        /**
         * Builds even from an empty or mixed-type product list, where Play Billing throws
         * IllegalArgumentException.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(new ArrayList<>(products));
        }
    }

    /** Product: a product id and its type ("inapp" or "subs"). */
    public static class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        String productId() {
            return productId;
        }

        String productType() {
            return productType;
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder setProductId(String id) {
                productId = id;
                return this;
            }

            public Builder setProductType(String type) {
                productType = type;
                return this;
            }

            public Product build() {
                return new Product(productId, productType);
            }
        }
    }
}
