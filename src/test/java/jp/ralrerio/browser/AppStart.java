/*
 * Resolves the app's launch intent, builds the activity it names with Robolectric and prints its
 * class, title and intent. When that activity is a GCBrowserActivity it also prints the last URL
 * its WebView loaded. There are no assertions, so the test fails only if startup throws.
 */
package jp.ralrerio.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does (README: the start command) and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started " + activity.getClass().getName() + " (" + activity.getTitle() + ") from " + launch);
        if (activity instanceof GCBrowserActivity) {
            System.out.println("its WebView shows " + shadowOf(((GCBrowserActivity) activity).webView).getLastLoadedUrl());
        }
    }
}
