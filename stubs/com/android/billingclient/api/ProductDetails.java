// Google Play Billing stand-in.
package com.android.billingclient.api;

/**
 * The real class names this accessor getProductId.
 */
public record ProductDetails(String id, String getName, OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails) {
    public record OneTimePurchaseOfferDetails(long getPriceAmountMicros, String getPriceCurrencyCode, String getFormattedPrice, String getOfferToken) { }
}
