/*
 * Hides the bars on devices below API 30 with decor-view flags: fullscreen and hidden navigation
 * remove them, immersive sticky keeps them hidden after a swipe, and the layout flags let content
 * extend beneath them.
 */
package app.dialog;

import android.view.View;

/**
 * API Level 30 より前のAndroidデバイスのシステム UI を隠す。
 */
class HideSystemUiTask implements Runnable {
    final LoadingActivity activity;

    HideSystemUiTask( LoadingActivity loadingActivity ) {
        this.activity = loadingActivity;
    }

    public void run() {
        this.activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
    }
}
