// Stand-in for Google Play Billing (not served here, see README).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> products) {
            params.products = products;
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static class Product {
        String productId;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            /**
             * The type is ignored here, whereas Play Billing stores it and its build() requires
             * one.
             */
            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
