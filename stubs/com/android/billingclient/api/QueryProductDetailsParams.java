// Google Play Billing stand-in.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    List<Product> products;
    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }
    public QueryProductDetailsParams setProductList(List<Product> products) { this.products = products; return this; }
    public QueryProductDetailsParams build() { return this; }
    public static final class Product {
        String id;
        public static Product newBuilder() { return new Product(); }
        public Product setProductId(String id) { this.id = id; return this; }
        /**
         * Type is ignored; matching ids come back whatever their type.
         */
        public Product setProductType(String type) { return this; }
        public Product build() { return this; }
    }
}
