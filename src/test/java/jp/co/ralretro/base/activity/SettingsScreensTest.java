/*
 * Drives the streaming settings screen and the web page screen under Robolectric.
 * StreamingModePreferenceActivity is built with a gamepad mode and a user id. The tests check its
 * summaries, its checkbox layouts, the resume and stop-session broadcasts it sends, and its return
 * to StreamingModeActivity. WebViewContainerActivity is built with a URL and a back-activity code.
 * The tests check the loaded URL, the title label, the screen each back code opens, the error for
 * a missing code, the single network error dialog, and title lookup by address prefix.
 */
package jp.co.ralretro.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import jp.co.kt.muso8.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * A 16-character id; the settings screen shows it as abcd-1234--efgh, and the inquiry link
     * carries it whole in notes.
     */
    private static final String USER = "abcd1234efgh5678";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so each call yields a resumed activity that has
     * already sent its resume broadcast.
     */
    private static ActivityController<StreamingModePreferenceActivity> settings(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingModePreferenceActivity.class);
        intent.putExtra("gamepadmode", mode);
        intent.putExtra("userinfo", USER);
        return Robolectric.buildActivity(StreamingModePreferenceActivity.class, intent).setup();
    }

    private static PreferenceFragmentCompat fragment(StreamingModePreferenceActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.main_pref);
    }

    /**
     * Collects the action of every broadcast sent so far and then clears them, so each call sees
     * only the broadcasts since the previous call.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return actions;
    }

    @Test
    public void streamingSettingsKeepValuesSwitchChildLayoutsAndReturnToTheGame() {
        ActivityController<StreamingModePreferenceActivity> controller = settings(StreamingPreferenceFragment.DEFAULT_MODE);
        StreamingModePreferenceActivity activity = controller.get();
        // Opening the settings sends exactly one resume-session broadcast.
        assertEquals(List.of(StreamingModeActivity.RESUME_SESSION_BROADCAST_NAME), broadcasts());
        PreferenceFragmentCompat fragment = fragment(activity);
        assertEquals("Ver. 1.0.0", fragment.findPreference("streaming_preference_version").getSummary());
        // The summary derived from USER is checked again on the activity that controller.get()
        // answers after the landscape configuration change.
        assertEquals("abcd-1234--efgh", fragment.findPreference("streaming_preference_user_information").getSummary());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals("abcd-1234--efgh", fragment(controller.get()).findPreference("streaming_preference_user_information").getSummary());

        CheckBoxPreference vibration = fragment.findPreference("streaming_vibration_checkbox_key");
        // While the gamepad is shown, vibration uses preference_child_checkbox; once show is
        // cleared below, vibration, fadeout and mode all switch to
        // preference_child_checkbox_for_no_focus.
        assertEquals(R.layout.preference_child_checkbox, vibration.getLayoutResource());
        vibration.performClick();
        // Clicking the unchecked vibration box stores true under its key in the default shared
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_vibration_checkbox_key", false));
        CheckBoxPreference show = fragment.findPreference("streaming_gamepad_show_checkbox_key");
        show.performClick();
        // The show box starts checked, so one click stores false, which also drives the layout
        // switch checked next.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("streaming_gamepad_show_checkbox_key", true));
        for (String key : new String[]{"streaming_vibration_checkbox_key", "streaming_gamepad_fadeout_checkbox_key", "streaming_gamepad_mode_checkbox_key"}) {
            assertEquals(R.layout.preference_child_checkbox_for_no_focus, fragment.findPreference(key).getLayoutResource());
        }

        controller.pause();
        activity.onUserLeaveHint();
        // Both pausing and the user-leave hint send a stop-session broadcast, two in all, in that
        // order.
        assertEquals(List.of(StreamingModeActivity.STOP_SESSION_BROADCAST_NAME, StreamingModeActivity.STOP_SESSION_BROADCAST_NAME), broadcasts());
        controller.resume();
        // The left title button starts StreamingModeActivity and finishes the settings screen.
        activity.findViewById(R.id.title_image_left_button).performClick();
        assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Drops the broadcasts gathered since the last call so that the next check covers only the
        // pause; a pause while finishing sends no stop broadcast.
        broadcasts();
        controller.pause();
        assertEquals(List.of(), broadcasts());

        // The show preference was stored as false above and stays in shared preferences, so a
        // fresh settings activity starts with the no-focus layouts.
        activity = settings(StreamingPreferenceFragment.DEFAULT_MODE).get();
        // reopened with the gamepad hidden
        for (String key : new String[]{"streaming_vibration_checkbox_key", "streaming_gamepad_fadeout_checkbox_key", "streaming_gamepad_mode_checkbox_key"}) {
            assertEquals(R.layout.preference_child_checkbox_for_no_focus, fragment(activity).findPreference(key).getLayoutResource());
        }
        // The Back key also returns to StreamingModeActivity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StreamingModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamepadModeOneFixesTheModeCheckboxAndSwitchesOnlyTheOtherLayouts() {
        // With gamepad mode 1, the mode checkbox is disabled and checked.
        PreferenceFragmentCompat fragment = fragment(settings(1).get());
        CheckBoxPreference mode = fragment.findPreference("streaming_gamepad_mode_checkbox_key");
        assertFalse(mode.isEnabled());
        assertTrue(mode.isChecked());
        int modeLayout = mode.getLayoutResource();
        ((StreamingPreferenceFragment) fragment).updateChildCheckboxLayouts(false);
        // updateChildCheckboxLayouts(false) moves vibration to the no-focus layout but leaves the
        // mode checkbox's layout as it was.
        assertEquals(R.layout.preference_child_checkbox_for_no_focus, fragment.findPreference("streaming_vibration_checkbox_key").getLayoutResource());
        assertEquals(modeLayout, mode.getLayoutResource());
    }

    @Test
    public void settingsLinksOpenTheirPagesReturningToTheSettings() {
        StreamingModePreferenceActivity activity = settings(StreamingPreferenceFragment.DEFAULT_MODE).get();
        PreferenceFragmentCompat fragment = fragment(activity);
        // Each pair holds a preference key and the prefix its page URL has to start with; the
        // inquiry URL embeds USER as notes.
        String[][] links = {
                {"streaming_preference_faq", "https://streaming.example/sp/app/publisher/faq2.html"},
                {"streaming_preference_link_inquiry", "https://www2.streaming.example/game/user/input?ref=singleApp&notes=" + USER + "&title="},
                {"streaming_preference_link_license", "https://www2.streaming.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php"}};
        for (String[] link : links) {
            fragment.findPreference(link[0]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewContainerActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL).startsWith(link[1]));
            // Every link opens WebViewContainerActivity with BACK_ACTIVITY_STREAMING, so its pages
            // return to the settings.
            assertEquals(WebViewContainerActivity.BACK_ACTIVITY_STREAMING, page.getIntExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, 0));
        }
    }

    /**
     * Builds a resumed page screen with the given URL and back-activity code.
     */
    private static WebViewContainerActivity page(String url, int back) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewContainerActivity.class);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_OPEN_URL, url);
        intent.putExtra(WebViewContainerActivity.INTENT_KEY_BACK_ACTIVITY, back);
        return Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsItsUrlTitlesItAndReturnsToTheBackActivity() {
        String faq = "https://streaming.example/sp/app/publisher/faq2.html";
        WebViewContainerActivity activity = page(faq, WebViewContainerActivity.BACK_ACTIVITY_STREAMING);
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(faq, shadowOf(webView).getLastLoadedUrl());
        // Titles are looked up by address prefix, so the URL with #top appended still finds the
        // FAQ title.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, faq + "#top");
        assertEquals("よくある質問", activity.titleLabel.getText().toString());
        // elsewhere the page's own title
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://other.example/");
        // findPageTitle answers null for this address, so the label falls back to
        // WebView.getTitle().
        assertEquals(webView.getTitle(), activity.titleLabel.getText().toString());

        // Each back code picks a target: STREAMING opens the settings screen, GAMEBROWSER the
        // browser activity and BROWSER the browser settings, and both the title button and the
        // Back key follow it.
        activity.findViewById(R.id.title_bar_left_button).performClick();
        assertEquals(StreamingModePreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        activity = page(faq, WebViewContainerActivity.BACK_ACTIVITY_GAMEBROWSER);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("jp.ralrerio.browser.GCBrowserActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity = page(faq, WebViewContainerActivity.BACK_ACTIVITY_BROWSER);
        activity.findViewById(R.id.title_bar_left_button).performClick();
        assertEquals("jp.ralrerio.browser.BrowserPreferenceActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // BACK_ACTIVITY_NONE is rejected during setup with a RuntimeException whose message names
        // the missing extra.
        try {
            page(faq, WebViewContainerActivity.BACK_ACTIVITY_NONE);
            throw new AssertionError("no back activity accepted");
        } catch (RuntimeException expected) {
            assertEquals("notfound INTENT_KEY_BACK_ACTIVITY", expected.getMessage());
        }
    }

    @Test
    public void withoutNetworkTheErrorDialogShowsOnceAndItsOkReturns() {
        WebViewContainerActivity activity = page("https://streaming.example/", WebViewContainerActivity.BACK_ACTIVITY_STREAMING);
        WebView webView = activity.findViewById(R.id.web_view);
        // With no active network, shouldOverrideUrlLoading answers false and the error dialog is
        // shown as a fragment tagged dialog once the looper runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, (android.webkit.WebResourceRequest) null));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // A second load attempt while offline adds no second dialog: only one fragment remains,
        // and errorShown stays true.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, (android.webkit.WebResourceRequest) null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.errorShown);

        // A page opened while offline loads no URL and shows the network error message.
        WebViewContainerActivity offline = page("https://streaming.example/", WebViewContainerActivity.BACK_ACTIVITY_STREAMING);
        assertNull(shadowOf((WebView) offline.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) offline.getSupportFragmentManager().findFragmentByTag("dialog");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(offline.getString(R.string.web_view_network_error_dialog_message),
                ((android.widget.TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Its OK button starts StreamingModePreferenceActivity, the target for
        // BACK_ACTIVITY_STREAMING.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StreamingModePreferenceActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageTitlesMatchByAddressPrefix() {
        // The inquiry address with extra query text still finds its title, and the about page's
        // address matches in full.
        assertEquals("お問い合わせ", WebPageTitles.findPageTitle("https://www2.cloudgame.example/game/user/input?ref=singleApp&notes=x"));
        assertEquals("このアプリについて", WebPageTitles.findPageTitle("https://www2.streaming.example/smartphone_ui2/singleGameApp/info/ios/aboutApp.php"));
        // An address that is only the start of a known one finds nothing, so an entry in the table
        // has to be a prefix of the address, not the reverse.
        assertNull(WebPageTitles.findPageTitle("https://www2.streaming.example/smartphone_ui2/"));
    }
}
