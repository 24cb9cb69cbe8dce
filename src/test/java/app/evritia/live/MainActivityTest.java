/*
 * Robolectric tests drive MainActivity against the billing stub, which never takes payment, and
 * read back what the page was told. start launches with an optional link and returns the loaded
 * URL. buy and update push in a purchase request or a store update. page idles the main looper
 * first, so posted billing callbacks and runOnUiThread scripts have run before the last script is
 * read.
 */
package app.evritia.live;

import static android.os.Looper.getMainLooper;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.android.billingclient.api.Purchase.PurchaseState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import com.android.billingclient.api.*;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every launched purchase ends this way because the stub's billing flow always reports
     * USER_CANCELED.
     */
    private static final String PACK = "evritia_coins_100", CANCELLED = "onPurchase({\"status\":\"cancelled\"})";
    private MainActivity activity;

    private String start(Uri link) {
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        return shadowOf(activity.web).getLastLoadedUrl();
    }
    private String page() { shadowOf(getMainLooper()).idle(); return shadowOf(activity.web).getLastEvaluatedJavascript(); }
    private String buy(String product, long price) {
        // org.json accepts the single quotes and the unquoted TRY; the account id is "ab" repeated
        // to 64 characters.
        activity.purchase("{productId:'" + product + "',obfuscatedAccountId:'" + "ab".repeat(32) + "',expectedPriceMicros:" + price + ",currency:TRY}");
        return page();
    }
    /**
     * 49990000 micros is ₺49,99, the 100-coin pack's catalogue price, so the price check passes
     * and a confirmation dialog opens.
     */
    private AlertDialog dialog() { buy(PACK, 49990000); return ShadowAlertDialog.getLatestAlertDialog(); }
    private String update(int code, String product, int state) {
        activity.billing.onPurchasesUpdated(new BillingResult(code), List.of(new Purchase(List.of(product), "t", state)));
        return page();
    }

    @Test public void startsOnTheConfiguredServer() {
        assertEquals(ServerPolicy.PRODUCTION, start(null));
        // The flag change carries into the next launch, which the test expects to pick the local
        // server.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(ServerPolicy.LOCAL, start(null));
    }

    @Test public void buyingAPackUnpaidEndsCancelled() {
        start(null);
        AlertDialog dialog = dialog(), next;
        assertEquals("100 Coin\nGoogle Play price: ₺49,99", shadowOf(dialog).getMessage().toString());
        // Both the confirm and the cancel button end cancelled, and each new purchase opens a
        // fresh dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(CANCELLED, page());
        assertNotSame(dialog, next = dialog());
        next.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(CANCELLED, page());
        assertNotSame(next, dialog());
    }

    @Test public void purchaseChecksTellThePage() {
        start(null);
        activity.purchase("{");
        assertEquals("onBillingError(\"Invalid purchase details.\")", page());
        assertEquals("onBillingError(\"Coin pack not found on Google Play.\")", buy("evritia_coins_7", 1));
        String changed = "onBillingError(\"Store price changed; update the pack on the server.\")";
        // 1 micro differs from the catalogue's 49990000, so the price-changed error is expected.
        assertEquals(changed, buy(PACK, 1));
        Locale.setDefault(new Locale("tr"));
        String turkish = "onBillingError(\"Satın alma bilgisi geçersiz.\")";
        // With a Turkish locale tr returns texts untranslated; a zero price is reported as invalid
        // details.
        assertEquals(turkish, buy(PACK, 0));
        dialog();
        // The dialog from the line above is still open, and the same price that gave the
        // price-changed error is now reported as invalid details.
        assertEquals(turkish, buy(PACK, 1));
    }

    @Test public void purchaseResultsReachThePage() {
        start(null);
        assertNull(update(OK, "other", PURCHASED));
        assertEquals("onPurchase({\"status\":\"pending\"})", update(OK, PACK, PENDING));
        assertEquals("onBillingError(\"Payment failed. Check Google Play.\")", update(ERROR, PACK, PURCHASED));
    }

    @Test public void restoreDeliversPaidPacks() {
        start(null);
        activity.restore();
        assertNull(page());
        // PURCHASES is static, so it is cleared at the end to keep other tests from seeing this
        // purchase.
        BillingClient.PURCHASES.add(new Purchase(List.of(PACK), "t", PURCHASED));
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.restore();
        assertEquals("onPurchase({\"status\":\"purchased\",\"productId\":\"" + PACK + "\",\"purchaseToken\":\"t\"})", page());
        BillingClient.PURCHASES.clear();
    }

    @Test public void opensAScannedLinkOnlyOnTheConfiguredServer() {
        // An upper-case host with the explicit default port 443 still counts as the configured
        // server and loads unchanged.
        assertEquals("https://APP.EXAMPLE:443/shop", start(Uri.parse("https://APP.EXAMPLE:443/shop")));
        assertEquals(ServerPolicy.PRODUCTION, start(Uri.parse("https://other.example/shop")));
    }

    @Test public void refusesLinksOffTheConfiguredServer() {
        for (String link : List.of("http://app.example/", "https://app.example:8443/", "not a link")) assertFalse(link, ServerPolicy.trusted(ServerPolicy.PRODUCTION, link));
    }
}
