// Google Play Billing stand-in.
package com.android.billingclient.api;

public record Purchase(java.util.List<String> getProducts, String getPurchaseToken, int getPurchaseState) {
    /**
     * The real PurchaseState also has UNSPECIFIED_STATE.
     */
    public @interface PurchaseState { int PURCHASED = 1, PENDING = 2; }
}
