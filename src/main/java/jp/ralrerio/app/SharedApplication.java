/*
 * Application subclass that exposes its instance through a static accessor, installs MultiDex as
 * the base context is attached, and stores a crash-check flag in private shared preferences.
 */
package jp.ralrerio.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;

public class SharedApplication extends Application {

    /**
     * The field starts as an unattached instance, and each constructor call replaces it. Once the
     * system creates the application, getInstance returns the live one.
     */
    private static SharedApplication instance = new SharedApplication();

    public SharedApplication() {
        instance = this;
    }

    public static SharedApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Needs the application to exist first, since the context comes from instance. It removes the
     * key and commits, then writes settingCheck and commits again, and each commit writes
     * synchronously.
     */
    public static void setCrashCheck(boolean settingCheck) {
        Context c = instance.getApplicationContext();

        boolean crashCheck = c.getSharedPreferences("CRASHCHECK", Context.MODE_PRIVATE)
                .getBoolean("CRASHCHECK", false);

        SharedPreferences.Editor prefs
                = c.getSharedPreferences("CRASHCHECK",
                Context.MODE_PRIVATE).edit();
        prefs.remove("CRASHCHECK");
        prefs.commit();

        prefs
                = c.getSharedPreferences("CRASHCHECK",
                Context.MODE_PRIVATE).edit();
        prefs.putBoolean("CRASHCHECK", settingCheck);
        prefs.commit();

        Log.d("CRASHCHECK", "SAVE " + settingCheck);

    }
}
