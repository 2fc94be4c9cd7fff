/*
 * Hides the navigation, status and system bars through the window's insets controller;
 * hideSystemUi picks this task only on API 30 and above.
 */
package app.dialog;

import android.view.WindowInsets;

class HideInsetsTask implements Runnable {
    final LoadingActivity activity;

    HideInsetsTask( LoadingActivity loadingActivity ) {
        this.activity = loadingActivity;
    }

    public void run() {
        this.activity.getWindow().getInsetsController().hide( WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars() | WindowInsets.Type.systemBars() );
    }
}
