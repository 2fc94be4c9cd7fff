/*
 * Drives GCBrowserActivity, started by Launcher.launch(), by feeding URLs to Launcher.tap and
 * tapAndWait as if a page link was followed. The tests then check what the WebView loaded, which
 * activity was started with which extras, which dialog appeared and which lines Host recorded for
 * the game service. They cover the start page with the decoder and licence checks, test-client,
 * free and paid session links, purchase gating, external links, page errors, and the info link to
 * BrowserPreferenceActivity and back. Session requests run on activity.worker, so tests join it or
 * use tapAndWait before reading outcomes.
 */
package jp.ralrerio.browser;

import static jp.ralrerio.browser.Launcher.tap;
import static jp.ralrerio.browser.Launcher.tapAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;

import jp.co.kt.muso8.Host;
import jp.co.kt.muso8.R;
import jp.co.ralretro.base.activity.StreamingModeActivity;
import jp.co.ralretro.base.activity.WebViewContainerActivity;

@RunWith(RobolectricTestRunner.class)
public class GCBrowserActivityTest {
    /**
     * Base of the app's own pages; the start page and purchase pages are checked against it.
     */
    private static final String PAGES = "https://www2.cloudgame.example/smartphone_ui2/singleGameApp/";

    private static String dialogMessage() {
        // Idles the main looper so dialogs posted from the worker thread show; returns null when
        // no dialog has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void launchLoadsTheStartPageTestsTheDecoderAndAsksForTheLicence() throws Exception {
        GCBrowserActivity activity = Launcher.launch().get();
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof BrowserWebViewClient);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(PAGES));
        // The decoder check runs in the background, so the test waits for useHwDecoder and then
        // for its stored preference.
        Host.waitUntil(() -> activity.useHwDecoder);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_hwdecode_key", false));
        // the licence server refuses
        assertFalse(activity.licenseChecked);
        // startLicenseCheck returns true even though the check does not pass.
        assertTrue(activity.startLicenseCheck());
        assertFalse(activity.licenseChecked);
    }

    @Test
    public void testClientLinkStartsStreamingWithItsServerAndRefusesEmptyValues() throws Exception {
        GCBrowserActivity activity = Launcher.launch().get();
        // tap returns true when the activity handles the link itself instead of letting the
        // WebView load it.
        assertTrue(tap(activity, "g-cluster-testclient01:?ip=localhost&port=9000&securityToken=abc"));
        activity.worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingModeActivity.class.getName(), started.getComponent().getClassName());
        // ip, port and securityToken from the link become the hostname, int port and securitytoken
        // extras.
        assertEquals("localhost", started.getStringExtra("hostname"));
        assertEquals(9000, started.getIntExtra("port", 0));
        assertEquals("abc", started.getStringExtra("securitytoken"));
        assertNotNull(started.getStringExtra("systemtype"));
        // The start time must be fresh, because StreamingModeActivity rejects requests older than
        // 5 s.
        assertTrue(System.currentTimeMillis() - started.getLongExtra("starttime", 0) < 5000);

        // An empty ip value is refused with the generic error, and no streaming screen is started.
        assertTrue(tap(activity, "g-cluster-testclient01:?ip=&port=9000&securityToken=abc"));
        activity.worker.join();
        assertEquals(activity.getString(R.string.error_normal), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void freeLinkShowsProgressAndStartsTheSessionTheGameServiceAllocates() throws Exception {
        GCBrowserActivity activity = Launcher.launch().get();
        // The first tap shows the progress fragment tagged "dialog"; tapAndWait then runs the
        // request through to the end.
        tap(activity, "purchase://ktmuso8_free");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        tapAndWait(activity, "purchase://ktmuso8_free");

        String id = activity.freeUserId;
        // The free id needs at least 12 characters, since the settings screen shows its first 12
        // in three groups.
        assertTrue(id.length() >= 12);
        String allocated = Host.serverLine(line -> line.startsWith("gamestart id=" + id));
        // The free session is requested with mode=0 and must be allocated with result=0.
        assertTrue(allocated, allocated.contains(" mode=0 -> result=0"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamingModeActivity.class.getName(), started.getComponent().getClassName());
        // The security token the service returned ends the recorded line and is passed on
        // unchanged.
        assertTrue(allocated.endsWith("securityToken=" + started.getStringExtra("securitytoken")));
        assertEquals(id, started.getStringExtra("userinfo"));
        assertFalse(started.getBooleanExtra("purchase", true));
    }

    @Test
    public void paidSessionPassesTheChecksAndGameServiceErrorsPickTheirDialog() throws Exception {
        GCBrowserActivity activity = Launcher.launch().get();
        // These fields are set directly so every check before a paid start passes; a fresh
        // household id avoids clashing with a session left by another run.
        activity.licenseChecked = true;
        activity.householdId = "household-" + System.nanoTime();
        activity.signature = "signature";
        activity.expiredDate = 1_900_000_000_000L;
        tapAndWait(activity, "gamestart://ktmuso8_start");
        // expiredDate is in milliseconds and goes out in seconds: 1_900_000_000_000 / 1000 =
        // 1900000000; paid sessions use mode=1.
        Host.serverLine(line -> line.startsWith("gamestart id=" + activity.householdId + " time=1900000000 mode=1 -> result=0"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("purchase", false));
        assertEquals(activity.householdId, started.getStringExtra("userinfo"));

        // that id holds a live session now
        tapAndWait(activity, "gamestart://ktmuso8_start");
        // A second start for an id that still has a live session gets error code 2 and the same-id
        // message.
        assertEquals(2, activity.errorCode);
        assertEquals(activity.getString(R.string.error_message_sameid), dialogMessage());

        activity.errorCode = 102;
        // The runnable reads errorCode from the activity, so 102 picks the signature error
        // message.
        new StreamErrorRunnable(new StreamConnectThread(activity, activity, "id", 0, 1)).run();
        assertEquals(activity.getString(R.string.web_view_signature_error), dialogMessage());

        // Pointing the game service at an unreachable address makes the request fail, which shows
        // the generic error and starts nothing.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(GCBrowserActivity.GAME_SERVICE_URL_KEY, "http://localhost:1/gamestart").commit();
        tap(activity, "gamestart://ktmuso8_start");
        activity.worker.join();
        assertEquals(activity.getString(R.string.error_normal), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseLinksCheckLicenceAccountAndSignatureAsCoded() throws Exception {
        GCBrowserActivity activity = Launcher.launch().get();
        String startPage = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(tap(activity, "purchase://ktmuso8_purchase"));
        // A purchase link before the licence check passes shows the purchase initial error.
        assertEquals(activity.getString(R.string.web_view_purchase_initial_error), dialogMessage());
        activity.householdId = "household0001";
        assertTrue(tap(activity, "gamestart://ktmuso8_start"));
        // Without a passed licence, a start is refused with the account warning and the page stays
        // as it was.
        assertEquals(activity.getString(R.string.warning_account), dialogMessage());
        assertEquals(startPage, shadowOf(activity.webView).getLastLoadedUrl());

        activity.licenseChecked = true;
        assertTrue(tap(activity, "gamestart://ktmuso8_start"));
        // With the licence passed, the same start still warns about the account, and it also
        // clears householdId without creating a worker.
        assertEquals(activity.getString(R.string.warning_account), dialogMessage());
        assertNull(activity.householdId);
        assertNull(activity.worker);

        tap(activity, "purchase://ktmuso8_purchase");
        // A purchase link records its service id and opens the purchase page.
        assertEquals("ktmuso8_purchase", GCBrowserActivity.serviceId);
        // Without an expiry date the page gets free=ON; once expiredDate is set, it gets
        // gamestart=ON.
        assertEquals(PAGES + "Game/index_purchase.php?free=ON", shadowOf(activity.webView).getLastLoadedUrl());
        activity.expiredDate = 1_900_000_000_000L;
        tap(activity, "purchase://ktmuso8_purchase");
        assertEquals(PAGES + "Game/index_purchase.php?gamestart=ON", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void externalLinksAndPageErrors() {
        GCBrowserActivity activity = Launcher.launch().get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        activity.householdId = "household0001";
        // The inquiry link opens WebViewContainerActivity with the household id appended as notes,
        // marks the browser as the screen to return to, and finishes the browser.
        assertTrue(tap(activity, "inquiry://muso8_purchase"));
        Intent inquiry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewContainerActivity.class.getName(), inquiry.getComponent().getClassName());
        assertTrue(inquiry.getStringExtra("intent_key_open_url").endsWith("&notes=household0001"));
        assertEquals(WebViewContainerActivity.BACK_ACTIVITY_GAMEBROWSER, inquiry.getIntExtra("intent_key_back_activity", 0));
        assertTrue(activity.isFinishing());

        // Store and outside web links are handed to the system as ACTION_VIEW with the URL
        // unchanged.
        for (String url : new String[]{"market://details?id=jp.co.kt.muso8", "https://cloudgame.example/news"}) {
            assertTrue(tap(activity, url));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // A finished page with the exbrowser scheme opens in an outside browser as http, and
        // exbrowsers as https.
        client.onPageFinished(activity.webView, "exbrowser://example.org/a");
        assertEquals("http://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
        client.onPageFinished(activity.webView, "exbrowsers://example.org/b");
        assertEquals("https://example.org/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(tap(activity, "back://"));
        // A page under the app's base is left to the WebView, so tap returns false and nothing is
        // started.
        assertFalse(tap(activity, PAGES + "Game/other.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a page's image that fails leaves the page as it is
        client.onReceivedError(activity.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGES + "logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "unreachable"; }
        });
        assertNull(shadowOf(activity.webView).getLastLoadData());
        // A page error replaces the page with the error text and shows the network message with
        // the error code.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_CONNECT, "unreachable", PAGES);
        assertEquals("ERROR:unreachable", shadowOf(activity.webView).getLastLoadData().data);
        assertEquals(activity.getString(R.string.error_network) + "\n" + WebViewClient.ERROR_CONNECT, dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either pressing OK or cancelling the error dialog kills the app's process; the kill
        // record is cleared between the two cases.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        client.onReceivedError(activity.webView, WebViewClient.ERROR_BAD_URL, "bad", PAGES);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static androidx.preference.PreferenceFragmentCompat settingsFragment(BrowserPreferenceActivity screen) {
        // The settings screen hosts its preference fragment in R.id.main_pref.
        return (androidx.preference.PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.main_pref);
    }

    @Test
    public void infoLinkOpensSettingsForTheFreeUserAndStopsTheReloadTimer() {
        GCBrowserActivity activity = Launcher.launch().get();
        // The reload task posts its load to the main looper, so after idling the start page
        // replaces about:blank.
        new LoadUrlTimerTask(activity).run();
        activity.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.startUrl, shadowOf(activity.webView).getLastLoadedUrl());

        assertTrue(tap(activity, "info://"));
        // The info link stops the reload timer and opens settings with the free user id.
        assertNull(activity.timer);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        String id = settings.getStringExtra("userinfo");
        assertEquals(activity.freeUserId, id);

        // The id is shown as 4-4--4 characters: an id abcdefghijkl appears as abcd-efgh--ijkl.
        String shownId = id.substring(0, 4) + "-" + id.substring(4, 8) + "--" + id.substring(8, 12);
        BrowserPreferenceActivity screen = Robolectric.buildActivity(BrowserPreferenceActivity.class, settings).setup().get();
        assertEquals(shownId, settingsFragment(screen).findPreference("streaming_preference_user_information").getSummary());
        settingsFragment(screen).findPreference("streaming_preference_faq").performClick();
        Intent faq = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewContainerActivity.BACK_ACTIVITY_BROWSER, faq.getIntExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, 0));
        // The FAQ page was started with BACK_ACTIVITY_BROWSER, so its back key reopens the
        // settings screen with the same user id.
        WebViewContainerActivity page = Robolectric.buildActivity(WebViewContainerActivity.class, faq).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen = Robolectric.buildActivity(BrowserPreferenceActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(shownId, settingsFragment(screen).findPreference("streaming_preference_user_information").getSummary());
        // The title's left button returns to the browser and finishes settings; the back key below
        // does the same.
        screen.findViewById(R.id.title_image_left_button).performClick();
        assertEquals(GCBrowserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(BrowserPreferenceActivity.class, settings).setup().get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(GCBrowserActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
