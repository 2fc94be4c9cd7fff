/*
 * Shows the page named by the INTENT_KEY_OPEN_URL extra in a JavaScript-enabled WebView under a
 * title bar. It returns to the screen chosen by the INTENT_KEY_BACK_ACTIVITY extra when the user
 * goes back by the title button, the back key or the static helpers. With no network connection,
 * or when showErrorDialog is called, the page and title are hidden and a single error dialog is
 * shown. launchingBack marks a return started here; when the user leaves some other way and the
 * back target is the streaming settings screen, a stop-session broadcast is sent.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.LoadingActivity;
import jp.co.kt.muso8.R;
import jp.ralrerio.app.AppUtils;
import jp.ralrerio.app.DialogFragmentBuilder;
import jp.ralrerio.browser.BrowserPreferenceActivity;
import jp.ralrerio.browser.GCBrowserActivity;

public class WebViewContainerActivity extends LoadingActivity {

    // INTENT_KEY_OPEN_URLに指定されたURLを開いて下さい
    public static final String INTENT_KEY_OPEN_URL = "intent_key_open_url";
    // INTENT_KEY_BACK_ACTIVITYには、Activityの種類が指定されます
    public static final String INTENT_KEY_BACK_ACTIVITY = "intent_key_back_activity";
    // BACK_ACTIVITY_NONEは、特定のActivityから起動されていないことを示します
    public static final int BACK_ACTIVITY_NONE = 0;
    // BACK_ACTIVITY_GAMEBROWSERは、GCBrowserActivityから起動されています
    public static final int BACK_ACTIVITY_GAMEBROWSER = 1;
    // BACK_ACTIVITY_BROWSERは、BrowserPreferenceActivityから起動されています
    public static final int BACK_ACTIVITY_BROWSER = 2;
    // BACK_ACTIVITY_STREAMINGは、StreamingModePreferenceActivityから起動されています
    public static final int BACK_ACTIVITY_STREAMING = 3;


    // URLを表示するためのWebView
    private WebView webView;
    // タイトルバー中央に表示されるラベル
    TextView titleLabel;

    /**
     * The activity started when going back, set in onCreate from INTENT_KEY_BACK_ACTIVITY.
     */
    private Class backActivityClass;
    /**
     * Becomes true once this activity has started its own return; the next onUserLeaveHint clears
     * it instead of broadcasting.
     */
    private boolean launchingBack = false;

    boolean errorShown = false; // 2重にエラーアラートが出ないようにするためのフラグ

    /**
     * Both static helpers take the same steps as onBackKeyPressed: set launchingBack, start
     * backActivityClass as a new activity, then finish this one.
     */
    static void returnToBackActivity(WebViewContainerActivity activity) {
        activity.launchingBack = true;
        activity.startActivity(new Intent(activity.getApplicationContext(), activity.backActivityClass));
        activity.finish();
    }

    static void returnToBackActivityFromTap(WebViewContainerActivity activity) {
        activity.launchingBack = true;
        activity.startActivity(new Intent(activity.getApplicationContext(), activity.backActivityClass));
        activity.finish();
    }

    /**
     * The back key goes straight to backActivityClass, with the same three steps as the static
     * helpers.
     */
    @Override
    protected void onBackKeyPressed() { // Android_Back
        launchingBack = true;
        startActivity(new Intent(getApplicationContext(), backActivityClass));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_container);

        // タイトル表示部分の設定
        titleLabel = (TextView) this.findViewById(R.id.title_bar_label_text);
        titleLabel.setText(R.string.web_view_default_title_label);
        Button backButton = (Button) this.findViewById(R.id.title_bar_left_button);
        backButton.setText(R.string.general_back);
        // 一つ前の画面へ戻る処理(not WebViewHistory)
        backButton.setOnClickListener(new WebViewBackClickListener(this));

        // WebViewの設定を行う
        webView = (WebView) this.findViewById(R.id.web_view);
        webView.setWebViewClient(new ContainerWebViewClient(this));
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);

        webView.setVerticalScrollbarOverlay(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnLongClickListener(new WebViewLongClickListener(this));

        boolean networkAvailable = AppUtils.isNetworkConnected(); // Networkに接続できるかを確認
        // The URL is loaded only when connected; otherwise the network error dialog is shown and
        // nothing loads.
        if (networkAvailable) {
            String openUrl = getIntent().getStringExtra(INTENT_KEY_OPEN_URL);
            webView.loadUrl(openUrl); // ブラウザで開くURLのロード処理
        } else {
            showErrorDialog(DIALOG_TYPE_NETWORK_ERROR);
        }

        // The back target is read after the URL load or error dialog. A missing extra defaults to
        // BACK_ACTIVITY_NONE and throws, so every caller must pass one of the three targets.
        int backTarget = getIntent().getIntExtra(INTENT_KEY_BACK_ACTIVITY, BACK_ACTIVITY_NONE);
        if (backTarget == BACK_ACTIVITY_NONE) {
            throw new RuntimeException("notfound INTENT_KEY_BACK_ACTIVITY");
        }
        Class c = null;
        // Any value other than the three constants leaves c null.
        switch (backTarget) {
            case BACK_ACTIVITY_BROWSER: {
                c = BrowserPreferenceActivity.class;
                break;
            }
            case BACK_ACTIVITY_GAMEBROWSER: {
                c = GCBrowserActivity.class;
                break;
            }
            case BACK_ACTIVITY_STREAMING: {
                c = StreamingModePreferenceActivity.class;
                break;
            }
        }
        backActivityClass = c;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup container = (ViewGroup) findViewById(R.id.root_layout);
        // Stops loading, detaches the WebView from root_layout and clears it before destroy(); the
        // field is nulled afterwards so the destroyed view is not reused.
        if (webView != null) {
            webView.stopLoading();
            unregisterForContextMenu(webView); // ない場合には影響はない
            if (container != null) {
                container.removeView(webView);
            }
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
        webView = null;
    }

    /**
     * Shows at most one error dialog per activity instance: errorShown is set on the first call
     * and never reset, so later calls return at once.
     */
    final void showErrorDialog(int dialogType) {
        if (errorShown) {
            return;
        }
        errorShown = true;
        // Hides the page and title so that only the dialog is left in view.
        webView.setVisibility(View.INVISIBLE);
        titleLabel.setVisibility(View.INVISIBLE);
        DialogFragmentBuilder errorDialog = new DialogFragmentBuilder();
        // DIALOG_TYPE_NETWORK_ERROR selects the network texts; any other type gets the generic
        // error texts.
        if (dialogType == DIALOG_TYPE_NETWORK_ERROR) {
            errorDialog.setTitle(R.string.web_view_network_error_dialog_header);
            errorDialog.setMessage(R.string.web_view_network_error_dialog_message);
        } else {
            errorDialog.setTitle(R.string.web_view_error_dialog_header);
            errorDialog.setMessage(R.string.web_view_error_dialog_message);
        }
        errorDialog.setIcon(R.drawable.ic_launcher);
        errorDialog.setPositiveText(R.string.general_ok);

        // WebViewEventListener receives the dialog's button events for this activity.
        errorDialog.setListener(new WebViewEventListener(this));
        errorDialog.build().show(getSupportFragmentManager(), "dialog");
    }

    private static final int DIALOG_TYPE_NETWORK_ERROR = 1;

    /**
     * onPause and onResume only defer to LoadingActivity; on this screen the session broadcast
     * comes only from onUserLeaveHint.
     */
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    // ストリーミング設定画面へ戻る場合は、ストリーミングセッションの停止を通知する
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // If launchingBack is set, no broadcast is sent and the flag is cleared. Otherwise the
        // stop is sent only when the back target is the streaming settings screen.
        if (!launchingBack) {
            if (backActivityClass.equals(StreamingModePreferenceActivity.class)) {
                String strArray[] = {
                        StreamingModeActivity.STOP_SESSION_BROADCAST_NAME
                };
                for (String str : strArray) {
                    Intent intent = new Intent(str);
                    sendBroadcast(intent);
                }
            }
        } else {
            launchingBack = false;
        }
    }
}
