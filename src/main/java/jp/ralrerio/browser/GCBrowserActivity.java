/*
 * Builds a screen with a 1 x 1 native buffer view under a JavaScript-enabled WebView. It then
 * starts a decoder test thread, runs a licence check, loads the start page and starts a reload
 * timer. A session is set up in two steps. requestGameStart sends an id, a time and a mode to the
 * configured game service and stores the hostname, port and securityToken from its reply.
 * startStreamingMode then passes those fields, the user id and the device's system type to
 * StreamingModeActivity. The session fields, errorCode and the licence flags are state shared by
 * these steps and by the helper objects that are given the activity.
 */
package jp.ralrerio.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.UUID;

import app.dialog.LoadingActivity;
import client.core.base.ui.view.GcClientNativeBufferView;
import device.support.DeviceSettings;
import jp.co.kt.muso8.R;
import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.ralrerio.app.AppUtils;
import license.LicenseServer;

/** The launcher: a WebView whose links start a free or paid streaming session. */
public class GCBrowserActivity extends LoadingActivity {
    /** Setting that holds the game service's address. */
    public static final String GAME_SERVICE_URL_KEY = "game_service_url";
    /**
     * startStreamingMode uses this when DeviceSettings.getSysType() answers null, which the device
     * tests show happens when no device entry matches.
     */
    private static final String DEFAULT_SYSTEM_TYPE = "0x200";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so LoadUrlTimerTask first runs 30 minutes after onCreate and
     * then every 30 minutes.
     */
    private static final long RELOAD_INTERVAL = 30 * 60 * 1000L;

    static String serviceId;

    final GCBrowserActivity activity = this;
    WebView webView;
    String startUrl = "https://www2.cloudgame.example/smartphone_ui2/singleGameApp/Game/index.php";
    Handler uiHandler;
    Thread worker;
    String hostname = "";
    String port = "";
    String securityToken = "";
    String householdId;
    String freeUserId;
    String signature;
    long purchaseDate = -1L;
    long expiredDate = -1L;
    boolean licenseChecked = false;
    boolean hasPurchase = false;
    boolean callStarted = false;
    /**
     * Stays 0 after a successful request; requestGameStart stores the service's result code on a
     * reply and -1 on an I/O or parse failure.
     */
    int errorCode = 0;
    boolean useHwDecoder = false;
    GcClientNativeBufferView loadingView;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
        FrameLayout layout = new FrameLayout(this);
        loadingView = new GcClientNativeBufferView(this);
        // The buffer view is sized 1 x 1 so it sits in the layout without showing, while the
        // WebView is added after it with FrameLayout's default match-parent size and so is drawn
        // above it.
        layout.addView(loadingView, new FrameLayout.LayoutParams(1, 1));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this, null));
        layout.addView(webView);
        setContentView(layout);

        // The decoder test thread runs in parallel; onCreate does not wait for it before the
        // licence check and the page load.
        new HwDecoderTestThread(this, this).start();
        startLicenseCheck();
        webView.loadUrl(startUrl);
        // A daemon timer does not keep the process alive; onDestroy cancels it through
        // cancelTimer.
        timer = new Timer("LoadUrlTimer", true);
        timer.schedule(new LoadUrlTimerTask(this), RELOAD_INTERVAL, RELOAD_INTERVAL);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity is torn down so LoadUrlTimerTask does not
        // keep firing afterwards.
        cancelTimer(this);
        super.onDestroy();
    }

    void showMessageDialog(String title, String message) {
        // The progress indicator is hidden first so it does not stay up behind the dialog; the OK
        // button has no listener and only closes the dialog.
        setProgressVisible(false);
        new AlertDialog.Builder(this, R.style.RalrerioDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.general_ok, null)
                .show();
    }

    /** Resets the purchase state and asks for the licence again. */
    void prepUse() {
        // hasPurchase is cleared before the check, so a purchase has to be established again; the
        // check itself does nothing once licenseChecked is true.
        hasPurchase = false;
        startLicenseCheck();
    }

    /** Asks the licence server unless the licence is confirmed; false when there was nothing to ask. */
    boolean startLicenseCheck() {
        if (licenseChecked) {
            return false;
        }
        // Stores the server's answer, so a false result leaves the check to be repeated on the
        // next call.
        licenseChecked = LicenseServer.check(getPackageName());
        return true;
    }

    /** Asks the game service for a session; on success hostname, port and securityToken hold it. */
    boolean requestGameStart(String id, long sinceTime, int mode) {
        // The preference GAME_SERVICE_URL_KEY wins when set; otherwise the game_service_url string
        // resource is used.
        String service = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(GAME_SERVICE_URL_KEY, getString(R.string.game_service_url));
        // For id abc, sinceTime 120 and mode 1, this appends id=abc&time=120&mode=1 to the service
        // address, joined with & if it already has a query.
        Uri request = Uri.parse(service).buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("time", String.valueOf(sinceTime))
                .appendQueryParameter("mode", String.valueOf(mode))
                .build();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.toString()).openConnection();
            // This is a blocking call, so it must run off the main thread; with 10 s connect and
            // read timeouts, a stalled service ends in an IOException that is handled below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String body;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                // Only the first line of the reply is read.
                body = reader.readLine();
            } finally {
                connection.disconnect();
            }
            // the answer is "result=0&ip=..&port=..&securityToken=.." or "result=<error code>"
            Uri answer = Uri.parse("?" + body);
            // The "?" prefix lets Uri parse the reply as a query string. An empty reply becomes
            // "?null", which has no result; parseInt(null) then throws NumberFormatException,
            // caught below. A reply of result=3 sets errorCode to 3 and answers false.
            errorCode = Integer.parseInt(answer.getQueryParameter("result"));
            if (errorCode != 0) {
                return false;
            }
            // The three session fields are written only when result is 0, so after a failure they
            // keep their earlier values.
            hostname = answer.getQueryParameter("ip");
            port = answer.getQueryParameter("port");
            securityToken = answer.getQueryParameter("securityToken");
            return true;
        } catch (IOException | NumberFormatException e) {
            AppUtils.logError(e);
            // -1 is stored for any transport or parse failure.
            errorCode = -1;
            return false;
        }
    }

    /** A new free user id; answers the time since boot in seconds. */
    static long renewSession(GCBrowserActivity activity) {
        // A random UUID with its hyphens removed leaves 32 hex characters. The value answered is
        // the time since boot in whole seconds; for example, 125,400 ms gives 125.
        activity.freeUserId = UUID.randomUUID().toString().replace("-", "");
        return SystemClock.elapsedRealtime() / 1000;
    }

    static void startStreamingMode(GCBrowserActivity activity, String userId, boolean purchase) {
        activity.setProgressVisible(false);
        // Nothing starts unless all three session fields are non-empty; the progress indicator is
        // hidden in either case.
        if (activity.hostname.isEmpty() || activity.port.isEmpty() || activity.securityToken.isEmpty()) {
            return;
        }
        String systemType = DeviceSettings.getSysType();
        Intent intent = new Intent(activity.getApplicationContext(), StreamingModeActivity.class);
        intent.putExtra("hostname", activity.hostname);
        intent.putExtra("port", Integer.parseInt(activity.port));
        intent.putExtra("securitytoken", activity.securityToken);
        // starttime is wall-clock milliseconds, unlike the seconds since boot that renewSession
        // answers.
        intent.putExtra("starttime", System.currentTimeMillis());
        intent.putExtra("userinfo", userId);
        intent.putExtra("systemtype", systemType != null ? systemType : DEFAULT_SYSTEM_TYPE);
        intent.putExtra("purchase", purchase);
        intent.putExtra("playtime", 0);
        activity.startActivity(intent);
    }

    static void showErrorDialog(GCBrowserActivity activity, String message) {
        activity.setProgressVisible(false);
        // Unlike showMessageDialog, both OK and cancelling hand the activity to the exit
        // listeners.
        new AlertDialog.Builder(activity, R.style.RalrerioDialogStyle)
                .setTitle(R.string.error_header)
                .setMessage(message)
                .setPositiveButton(R.string.general_ok, new ExitOnClickListener(activity))
                .setOnCancelListener(new ExitOnCancelListener(activity))
                .show();
    }

    /**
     * The field is cleared after cancelling, so a second call finds null and does nothing.
     */
    static void cancelTimer(GCBrowserActivity activity) {
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
        }
    }
}
