package jp.ralrerio.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.kt.muso8.Host;

/** Starts the launcher as the manifest does and taps its page's links. */
public final class Launcher {
    private Launcher() {
    }

    public static ActivityController<GCBrowserActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails at once if the manifest's launch intent stops naming GCBrowserActivity, so the
        // tests always drive the activity a device would start.
        assertEquals(GCBrowserActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GCBrowserActivity> controller = Robolectric.buildActivity(GCBrowserActivity.class, intent).setup();
        Host.createSurface(controller.get().loadingView);
        return controller;
    }

    /** A link of the page followed: handed to the WebViewClient the launcher set. */
    static boolean tap(GCBrowserActivity activity, String url) {
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    /** Taps a link that asks the game service, and waits for the launcher's answer. */
    static void tapAndWait(GCBrowserActivity activity, String url) throws Exception {
        // commit() writes before it returns, so the service URL is stored before the tap can read
        // it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(GCBrowserActivity.GAME_SERVICE_URL_KEY, Host.gameService()).commit();
        tap(activity, url);
        // Joins the worker before idling, so whatever it posted to the main looper is queued when
        // idle() runs.
        activity.worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent with which the launcher's free-play link starts the streaming screen. */
    public static Intent freeSession() throws Exception {
        GCBrowserActivity activity = launch().get();
        tapAndWait(activity, "purchase://ktmuso8_free");
        // Null if the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
