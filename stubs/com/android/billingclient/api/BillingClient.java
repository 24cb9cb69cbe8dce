// Stand-in for Google Play Billing: an unpaid store selling two coin packs.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public @interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, ERROR = 6; }
    public @interface ProductType { String INAPP = "inapp"; }
    public interface ProductDetailsResponseListener { void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details); }
    public interface PurchasesResponseListener { void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases); }
    public record QueryProductDetailsResult(List<ProductDetails> getProductDetailsList) { }
    private static final List<ProductDetails> CATALOGUE = List.of(
            new ProductDetails("evritia_coins_100", "100 Coin", new ProductDetails.OneTimePurchaseOfferDetails(49990000L, "TRY", "₺49,99", "offer-100")),
            new ProductDetails("evritia_coins_500", "500 Coin", new ProductDetails.OneTimePurchaseOfferDetails(199990000L, "TRY", "₺199,99", "offer-500")));
    /** Paid purchases: none unless a test adds one. */
    public static final List<Purchase> PURCHASES = new ArrayList<>();
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
    public BillingClient enablePendingPurchases(PendingPurchasesParams params) { return this; }
    public BillingClient enableAutoServiceReconnection() { return this; }
    public BillingClient build() { return this; }
    public boolean isReady() { return ready; }
    public void endConnection() { ready = false; }
    /**
     * Connection always succeeds here, posted to the main looper; the real client can fail or
     * disconnect.
     */
    public void startConnection(BillingClientStateListener state) {
        main.post(() -> { ready = true; state.onBillingSetupFinished(OK); });
    }
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener answer) {
        List<ProductDetails> found = CATALOGUE.stream().filter(d -> params.products.stream().anyMatch(p -> p.id.equals(d.id()))).toList();
        main.post(() -> answer.onProductDetailsResponse(OK, new QueryProductDetailsResult(found)));
    }
    /**
     * Unlike Play Billing, which opens its purchase screen, this stub always reports USER_CANCELED
     * with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return OK;
    }
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        main.post(() -> answer.onQueryPurchasesResponse(OK, new ArrayList<>(PURCHASES)));
    }
}
