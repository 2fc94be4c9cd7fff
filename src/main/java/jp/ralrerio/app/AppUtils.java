package jp.ralrerio.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import jp.co.kt.muso8.R;

/** The app's helper: network state, error log, default error texts, version. */
public final class AppUtils {
    private AppUtils() {
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) SharedApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo answers null when no network is active, and null counts as not
        // connected below.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Logs an error. */
    public static void logError(Throwable throwable) {
        // The message is the throwable's toString, or "null" when the throwable itself is null.
        Log.e("muso8", String.valueOf(throwable), throwable);
    }

    /** Default error message. */
    public static String getDefaultErrorMessage() {
        return SharedApplication.getInstance().getString(R.string.error_normal);
    }

    /** Default error title. */
    public static String getDefaultErrorTitle() {
        return SharedApplication.getInstance().getString(R.string.error_header);
    }

    /** The app's version name. */
    public static String getVersionName() {
        SharedApplication app = SharedApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logError(e);
            // After logging, an unknown package gives an empty name, so formatVersion then shows
            // "Ver. " with nothing after it.
            return "";
        }
    }

    /** The version as the settings screen shows it. */
    public static String formatVersion(String version) {
        return "Ver. " + version;
    }
}
