// Google Play Billing stand-in.
package com.android.billingclient.api;

public final class BillingFlowParams {
    /**
     * Every setter here ignores its argument; the real builder keeps them.
     */
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setObfuscatedAccountId(String account) { return this; }
    public BillingFlowParams setProductDetailsParamsList(java.util.List<ProductDetailsParams> list) { return this; }
    public BillingFlowParams build() { return this; }
    public static class ProductDetailsParams {
        public static Builder newBuilder() { return new Builder(); }
        public static final class Builder extends ProductDetailsParams {
            public Builder setProductDetails(ProductDetails details) { return this; }
            public Builder setOfferToken(String token) { return this; }
            public ProductDetailsParams build() { return this; }
        }
    }
}
