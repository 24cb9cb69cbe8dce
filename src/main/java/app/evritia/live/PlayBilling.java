/*
 * Runs Google Play one-time coin purchases and purchase restores for the activity, reporting each
 * outcome back to it as JSON or an error message. purchase checks the server's request, looks up
 * the product on Play, requires Play's price and currency to equal the quoted ones, asks the user
 * to confirm in a dialog, and then opens the Play payment flow. Finished payments arrive in
 * onPurchasesUpdated, and restored ones come from restore; both pass through deliver. The
 * launching flag lets only one purchase run at a time, and restoreRequested holds a restore until
 * the connection is ready.
 */
package app.evritia.live;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

final class PlayBilling implements PurchasesUpdatedListener {
    private final MainActivity activity;
    private final BillingClient client;
    /**
     * Set when restore is called before the client is ready. The setup callback runs the restore
     * only if setup returns OK, so after a failed setup the flag stays set.
     */
    private boolean restoreRequested;
    /**
     * Set once a purchase passes its synchronous checks. Each rejection, cancel and purchase
     * update clears it so a later purchase can start.
     */
    private boolean launching;
    PlayBilling(MainActivity activity) {
        this.activity = activity;
        client = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && restoreRequested) restore();
            }
            @Override public void onBillingServiceDisconnected() { }
        });
    }
    void purchase(JSONObject request) {
        // A second request while one is in progress is dropped with no reply.
        if (launching) return;
    
        String productId=request.optString("productId"), account=request.optString("obfuscatedAccountId"); long expectedPrice=request.optLong("expectedPriceMicros",-1);
        // The product id must be evritia_coins_ plus digits and the account 64 lowercase hex
        // characters. A missing price reads as -1, so missing, zero and negative prices are all
        // rejected.
        if(!productId.matches("evritia_coins_[0-9]+") ||!account.matches("[a-f0-9]{64}") ||expectedPrice<=0){ activity.sendBillingError(activity.tr("Satın alma bilgisi geçersiz.")); return; }
           // The flag is raised only after the checks above pass, so an invalid request never
           // blocks later attempts.
           if (!client.isReady()) { activity.sendBillingError(activity.tr("Google Play bağlantısı hazır değil. Play Store hesabını kontrol edip tekrar dene.")); return; } launching = true;
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        client.queryProductDetailsAsync(params, (result, detailsResult) -> {
            if(result.getResponseCode()!=BillingClient.BillingResponseCode.OK||detailsResult.getProductDetailsList().isEmpty()){ launching=false; activity.sendBillingError(activity.tr("Coin paketi Google Play'de bulunamadı.")); return; }
            // Only one product id was queried, so only the first entry is used.
            ProductDetails details=detailsResult.getProductDetailsList().get(0);
            // This is null for products that have no one-time offer, and the next check rejects
            // that case.
            ProductDetails.OneTimePurchaseOfferDetails offer=details.getOneTimePurchaseOfferDetails();
            // The Play price must match the price the server quoted before the flow is offered.
               if(offer == null || offer.getPriceAmountMicros() != expectedPrice || !offer.getPriceCurrencyCode().equals(request.optString("currency"))){ launching = false; activity.sendBillingError(activity.tr("Mağaza fiyatı değişmiş. Paket fiyatı sunucuda güncellenmeli.")); return; }
            // The confirmation dialog is posted to the UI thread from the product-details
            // callback.
            activity.runOnUiThread(() -> {
                // If the activity is closing, the flag is cleared and nothing is reported.
                if(activity.isFinishing()||activity.isDestroyed()){ launching=false; return; }
                new AlertDialog.Builder(activity).setTitle("EvriTia Coin").setMessage(details.getName()+"\n"+activity.tr("Google Play fiyatı")+": "+offer.getFormattedPrice())
                  .setNegativeButton(activity.tr("Vazgeç"),(d,w)->{ launching=false; sendStatus("cancelled"); }).setOnCancelListener((d)->{ launching=false; sendStatus("cancelled"); }).setPositiveButton("Google Play ile devam et",(d,w)->{
                BillingFlowParams.ProductDetailsParams.Builder item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                // An offer token is added only when Play supplies one.
                if (offer.getOfferToken() != null) item.setOfferToken(offer.getOfferToken());
            BillingResult billingResult = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setObfuscatedAccountId(account)
                        .setProductDetailsParamsList(Collections.singletonList(item.build())).build());
                // If the flow opened, launching stays true until onPurchasesUpdated resets it.
                if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){ launching=false; activity.sendBillingError(activity.tr("Google Play ödeme ekranı açılamadı.")); }
            }).show();
            });
        });
    }
    void restore() {
        // The query is deferred until the client is connected.
        if (!client.isReady()) { restoreRequested = true; return; }
        restoreRequested = false;
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
            // A query that does not return OK is dropped without telling the activity.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) deliver(purchases);
        });
    }
    @Override public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The flag is cleared first so every outcome below ends the current purchase.
        launching = false;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) { sendStatus("cancelled"); return; }
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) { activity.sendBillingError(activity.tr("Ödeme tamamlanamadı. Google Play'i kontrol et.")); return; }
        // An OK result with a null list sends nothing.
        if (purchases != null) deliver(purchases);
    }
    private void deliver(List<Purchase> purchases) {
        for (Purchase p : purchases) {
            // A pending purchase sends only a "pending" status with no product. A purchased one
            // sends one message for each product that matches the coin id pattern.
            if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) sendStatus("pending");
            else if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                for (String product : p.getProducts()) if (product.matches("evritia_coins_[0-9]+")) {
                    // If the JSON cannot be built, that product is not reported.
                    try { activity.sendPurchase(new JSONObject().put("status","purchased").put("productId",product).put("purchaseToken",p.getPurchaseToken())); } catch (Exception ignored) { }
                }
        }
    }
    private void sendStatus(String status) { try { activity.sendPurchase(new JSONObject().put("status", status)); } catch (Exception ignored) { } }
    void close() { client.endConnection(); }
}
