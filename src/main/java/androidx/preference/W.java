package androidx.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import jp.co.kt.muso8.R;
import jp.ralrerio.app.SharedApplication;

/** The app's helper, under the name its callers give it: network state, error log, default error texts, version. */
public final class W {
    private W() {
    }

    /** Whether a network is connected. */
    public static boolean q() {
        ConnectivityManager manager = (ConnectivityManager) SharedApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Logs an error. */
    public static void r(Throwable throwable) {
        Log.e("muso8", String.valueOf(throwable), throwable);
    }

    /** Default error message. */
    public static String n() {
        return SharedApplication.getInstance().getString(R.string.error_normal);
    }

    /** Default error title. */
    public static String o() {
        return SharedApplication.getInstance().getString(R.string.error_header);
    }

    /** The app's version name. */
    public static String m() {
        SharedApplication app = SharedApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            r(e);
            return "";
        }
    }

    /** The version as the settings screen shows it. */
    public static String l(String version) {
        return "Ver. " + version;
    }
}
