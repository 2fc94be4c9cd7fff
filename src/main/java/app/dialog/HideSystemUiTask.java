package app.dialog;

/**
 * API Level 30 より前のAndroidデバイスのシステム UI を隠す。
 */
class HideSystemUiTask implements Runnable {
    final LoadingActivity activity;

    HideSystemUiTask( LoadingActivity loadingActivity ) {
        this.activity = loadingActivity;
    }

    public void run() {
        this.activity.getWindow().getDecorView().setSystemUiVisibility( 7686 );
    }
}
