/*
 * Routes the browser page's WebView events back into GCBrowserActivity. Custom URL schemes clicked
 * in the page become actions: starting a stream worker, opening another activity or an external
 * app, or storing test connection settings. A failed main page is replaced with plain-text error
 * content plus a dialog. Navigation reads and writes many shared activity fields (householdId,
 * expiredDate, purchaseDate, licenseChecked, worker, hostname, port, securityToken), so the order
 * in which the page fires its links matters: the purchase and game-start links only show a dialog
 * until licenseChecked is true. Streaming work is handed to StreamConnectThread or
 * UiDispatchThread, which report back on the UI thread.
 */
package jp.ralrerio.browser;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ralretro.base.activity.WebViewContainerActivity;
import jp.co.kt.muso8.R;

//WebViewの設定
class BrowserWebViewClient extends WebViewClient {
    /**
     * Shared browser activity whose fields every handler below reads and mutates; all callbacks
     * run on the UI thread, so these writes don't race with each other.
     */
    final GCBrowserActivity activity;
    
    BrowserWebViewClient(final GCBrowserActivity activity, final SetupFinishedListener listener) {
        this.activity = activity;
    }
    
    @Override
    public void onPageFinished(final WebView view, final String url) {
        if(!url.startsWith("warning://") && url.startsWith("exbrowser://")) {
            String[] myUrl = url.split("//");
            String execUrl = "http://"+myUrl[1];
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(execUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        else if(!url.startsWith("warning://") && url.startsWith("exbrowsers://")) {
            String[] myUrl = url.split("//");
            String execUrl = "https://"+myUrl[1];
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(execUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        // The spinner is hidden after every finished page, including ones that were just handed to
        // an external app.
        super.onPageFinished(view, url);
        activity.setProgressBarIndeterminateVisibility(false);
    }
    
    /**
     * Older error callback, which reports only the failing URL and no request, so it cannot tell
     * main-frame from sub-resource failures.
     */
    @TargetApi(21)
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        switch(errorCode) {
            case WebViewClient.ERROR_BAD_URL:
                // loadData replaces the whole page with the text "ERROR:" plus the WebView's
                // description, so the failed page is never left half-rendered behind the dialog.
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_notfound) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            // Unsupported schemes get the error text but no dialog, since the page itself may link
            // to custom schemes.
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                return;
            case WebViewClient.ERROR_CONNECT:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_network) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_AUTHENTICATION:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_unauthorized) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            default:
                // WebViewClient error constants are negative, so any non-negative code is ignored;
                // ERROR_UNKNOWN (-1) still reaches the generic dialog in this overload.
                if(errorCode >= 0) {
                    return;
                }
                
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_normal) + "\n"
                                                            + Integer.toString(errorCode));
                return;
        }
    }
    
    /**
     * Newer error callback (API 23 and later). It only reacts to main-frame failures, so a broken
     * image or script inside the page never triggers a dialog.
     */
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        if(!request.isForMainFrame()) {
            return;
        }
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        
        switch(errorCode) {
            case WebViewClient.ERROR_BAD_URL:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_notfound) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                return;
            case WebViewClient.ERROR_CONNECT:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_network) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            case WebViewClient.ERROR_AUTHENTICATION:
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_unauthorized) + "\n"
                                                            + Integer.toString(errorCode));
                return;
            default:
                // Unlike the older overload, this threshold also ignores ERROR_UNKNOWN (-1); only
                // codes of -2 and below fall through to the generic dialog.
                if(errorCode >= -1) {
                    return;
                }
                
                view.loadData("ERROR:" + description, "text/plain", "utf8");
                GCBrowserActivity.showErrorDialog(activity, activity.activity.getResources().getString(R.string.error_normal) + "\n"
                                                            + Integer.toString(errorCode));
                return;
        }
    }
    
    /**
     * Returning true means the URL was consumed here and the WebView does not load it; false lets
     * the WebView navigate normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        String mUrl = url.toLowerCase();
        
        // test client connection settings: ip, port and security token
        if(url.startsWith("g-cluster-testclient01:")) {
            // The test-client settings are applied only when the activity was launched with
            // ACTION_MAIN; otherwise the link is just swallowed.
            if(Intent.ACTION_MAIN.equals(activity.getIntent()
                                                 .getAction())) {
                // Expects exactly the order ip, port, securityToken after "?", e.g.
                // "g-cluster-testclient01:?ip=h&port=p&securityToken=t". Fewer than three
                // parameters throws ArrayIndexOutOfBoundsException.
                String[] setting = url.split("\\?");
                String[] params = setting[1].split("&");
                // The -1 limit keeps a trailing empty value, so "ip=" gives ["ip", ""] and ip[1]
                // exists. A key that doesn't end with the expected name leaves the old field value
                // in place.
                String[] ip = params[0].split("=", -1);
                if(ip[0].endsWith("ip")) {
                    activity.hostname = ip[1];
                }
                String[] port = params[1].split("=", -1);
                if(port[0].endsWith("port")) {
                    activity.port = port[1];
                }
                String[] token = params[2].split("=", -1);
                if(token[0].endsWith("securityToken")) {
                    activity.securityToken = token[1];
                }
                
                // An empty setting only shows a dialog; the UiDispatchThread below is still
                // started.
                if(activity.hostname.isEmpty() || activity.port.isEmpty() || activity.securityToken.isEmpty()){
                    activity.showMessageDialog(activity.activity.getResources().getString(R.string.error_header), 
                                               activity.activity.getResources().getString(R.string.error_normal));
                }
                
                activity.worker = new UiDispatchThread(activity);
                activity.worker.start();
            }
            // The test-client link is always consumed, even when nothing was applied.
            return true;
            
        }
        else if(mUrl.equals("purchase://ktmuso8_free")) {
            // Free play: the session is renewed and its returned value becomes the sinceTime
            // passed to the worker, which uses freeUserId and mode 0 (StreamResultRunnable passes
            // false for mode 0).
            activity.callStarted = true;
            long timeSinceBoot = GCBrowserActivity.renewSession(activity);
            activity.setProgressVisible(true);
            activity.worker = new StreamConnectThread(activity, activity.activity, activity.freeUserId, timeSinceBoot, 0);
            activity.worker.start();
            return true;
        }
        else if(mUrl.startsWith("purchase://ktmuso8_purchase")) {
            // Until the license has been checked the link only explains why: with no account the
            // purchase state is reset to -1 and prepUse is called; with an account, the account
            // warning is shown.
            if(!activity.licenseChecked) {
                if(activity.householdId == null) {
                    activity.householdId = null;
                    activity.purchaseDate = -1L;
                    activity.expiredDate = -1L;
                    activity.prepUse();
                    activity.showMessageDialog(activity.getResources().getString(R.string.error_purchase), activity.getResources().getString(R.string.web_view_purchase_initial_error));
                }
                else {
                    activity.showMessageDialog(activity.getResources().getString(R.string.error_purchase), activity.getResources().getString(R.string.warning_account));
                }
                
                return true;
            }
            String[] pStr = mUrl.split("//");
            GCBrowserActivity.serviceId = pStr[1];
            // When startLicenseCheck returns true the page is left unchanged here; only a false
            // result picks the next page.
            if(activity.startLicenseCheck()) {
            }
            else {
                final long currentTime = System.currentTimeMillis();
                String nextUrl;
                // A positive expiredDate means a purchase exists, so the game-start page is
                // loaded; otherwise purchaseDate is cleared and the free page is loaded.
                if(0 < activity.expiredDate) {
                    // purchase was already made, set game start page
                    nextUrl = "https://www2.cloudgame.example/smartphone_ui2/singleGameApp/Game/index_purchase.php?" + "gamestart=ON";
                }
                else {
                    // set free play page.
                    activity.purchaseDate = -1L;
                    nextUrl = "https://www2.cloudgame.example/smartphone_ui2/singleGameApp/Game/index_purchase.php?" + "free=ON";
                }
                activity.webView.loadUrl(nextUrl);
            }
            return true;
        }
        else if(mUrl.equals("gamestart://ktmuso8_start")) {
            // Same license gate as the purchase link above.
            if(!activity.licenseChecked) {
                if(activity.householdId == null) {
                    activity.householdId = null;
                    activity.purchaseDate = -1L;
                    activity.expiredDate = -1L;
                    activity.prepUse();
                    activity.showMessageDialog(activity.getResources().getString(R.string.error_purchase), activity.getResources().getString(R.string.web_view_purchase_initial_error));
                }
                else {
                    activity.showMessageDialog(activity.getResources().getString(R.string.error_purchase), activity.getResources().getString(R.string.warning_account));
                }
                
                return true;
            }
            
            // Account has been selected
            if(activity.householdId != null) {
                // Valid signature is not present
                if(activity.signature == null) {
                    // A selected account without a signature is dropped again, forcing account
                    // selection before streaming can start.
                    activity.householdId = null;
                    activity.expiredDate = -1L;
                    activity.prepUse();
                    activity.showMessageDialog(activity.getResources().getString(R.string.error_purchase), activity.getResources().getString(R.string.warning_account));
                    
                    return true;
                }
            }
            // expiredDate is in milliseconds and integer division truncates toward zero: 1500
            // gives 1, and the unset value -1 gives 0.
            long timeSinceBoot = activity.expiredDate/1000;
            
            // Start streaming in a worker thread.
            activity.setProgressVisible(true);
            // Mode 1 makes StreamResultRunnable start streaming with the purchase flag true.
            // householdId may still be null here when licenseChecked is true and no account was
            // selected.
            activity.worker = new StreamConnectThread(activity, activity.activity, activity.householdId, timeSinceBoot, 1);
            activity.worker.start();
            
            String key = activity.householdId;
            String time = String.valueOf(timeSinceBoot);
            return true;
        }
        else if(mUrl.equals("inquiry://muso8_purchase")) {
            // The household id is appended as the notes parameter of the inquiry page, opened
            // inside WebViewContainerActivity, which is told to come back to the game browser.
            String inquiryUrl = "https://www2.cloudgame.example/game/user/input?ref=singleApp" + "&notes=" + activity.householdId;
            Intent intent = new Intent(activity.getApplicationContext(), WebViewContainerActivity.class);
            intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, inquiryUrl);
            intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, WebViewContainerActivity.BACK_ACTIVITY_GAMEBROWSER);
            activity.startActivity(intent);
            // This activity finishes after handing off, so coming back recreates it.
            activity.finish();
            return true;
        }
        else if(mUrl.startsWith("market:")) {
            // Store links go to whatever app handles the market scheme, and the browser activity
            // closes.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
        else if(mUrl.startsWith("http://cloudgame.example") ||
                mUrl.startsWith("https://cloudgame.example") ) {//Open the service site in an external app
            // The service site opens in an external app rather than in this WebView, and this
            // activity finishes.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
        else if(mUrl.startsWith("back://")) {
            // back links are swallowed with no action.
            return true;
        }
        else if(mUrl.startsWith("info://")) {
            // Without an account a session is renewed and the free user id stands in, so the
            // preference screen always receives a non-null userinfo value.
            if (activity.householdId == null) {
                GCBrowserActivity.renewSession(activity);
                activity.householdId = activity.freeUserId;
            }
            activity.getMenuInflater();
            Intent intent = new Intent(activity.getApplicationContext(), BrowserPreferenceActivity.class);
            intent.putExtra("userinfo", activity.householdId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // The timer is cancelled after the preference screen is launched.
            GCBrowserActivity.cancelTimer(activity);
            return true;
        }
        // Any other URL, including ordinary http pages, is loaded by the WebView itself.
        return false;
    }
}
