/*
 * Hands a dismissal of the general progress dialog from a background thread to the activity's UI
 * thread.
 */
package app.dialog;

/** ダイアログを非表示にする UI スレッドに投稿 */
class DialogDismissPoster implements Runnable {
    final LoadingActivity activity;

    DialogDismissPoster( LoadingActivity loadingActivity ) {
        this.activity = loadingActivity;
    }

    public void run() { this.activity.runOnUiThread( new DialogDismissTask( this ) ); }
}
