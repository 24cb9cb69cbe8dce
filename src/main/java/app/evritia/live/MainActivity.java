/*
 * Shows the app's web page in a WebView and bridges it to Google Play billing. onCreate loads the
 * local server for debuggable builds and the production one otherwise, or loads the launch link
 * instead when ServerPolicy.trusted accepts it. The page calls purchase and restore through the
 * object named Android, and PlayBilling does the work. Answers go back to the page as onPurchase
 * or onBillingError scripts.
 */
package app.evritia.live;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainActivity extends Activity {
    /**
     * Keys are the Turkish texts handed to tr; a text without an entry here stays Turkish on every
     * device.
     */
    private static final Map<String, String> ENGLISH = Map.of(
            "Satın alma bilgisi geçersiz.", "Invalid purchase details.",
            "Google Play bağlantısı hazır değil. Play Store hesabını kontrol edip tekrar dene.", "Google Play is not ready; check your Play Store account.",
            "Coin paketi Google Play'de bulunamadı.", "Coin pack not found on Google Play.",
            "Mağaza fiyatı değişmiş. Paket fiyatı sunucuda güncellenmeli.", "Store price changed; update the pack on the server.",
            "Google Play fiyatı", "Google Play price",
            "Vazgeç", "Cancel",
            "Google Play ödeme ekranı açılamadı.", "Google Play payment screen failed to open.",
            "Ödeme tamamlanamadı. Google Play'i kontrol et.", "Payment failed. Check Google Play.");
    WebView web;
    PlayBilling billing;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        String server = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? ServerPolicy.LOCAL : ServerPolicy.PRODUCTION;
        String link = getIntent().getDataString();
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(this, "Android");
        setContentView(web);
        billing = new PlayBilling(this);
        web.loadUrl(ServerPolicy.trusted(server, link) ? link : server);
    }
    @Override protected void onDestroy() { billing.close(); super.onDestroy(); }

    /**
     * Runs on a WebView thread, not the UI thread; malformed JSON such as "{" sends the
     * invalid-details error instead.
     */
    @JavascriptInterface public void purchase(String json) {
        try { billing.purchase(new JSONObject(json)); } catch (JSONException e) { sendBillingError(tr("Satın alma bilgisi geçersiz.")); }
    }
    @JavascriptInterface public void restore() { billing.restore(); }

    void sendPurchase(JSONObject result) { page("onPurchase(" + result + ")"); }
    void sendBillingError(String message) { page("onBillingError(" + JSONObject.quote(message) + ")"); }
    /**
     * evaluateJavascript has to run on the UI thread, while bridge calls arrive on another thread.
     */
    private void page(String script) { runOnUiThread(() -> web.evaluateJavascript(script, null)); }
    String tr(String text) { return Locale.getDefault().getLanguage().equals("tr") ? text : ENGLISH.getOrDefault(text, text); }
}
