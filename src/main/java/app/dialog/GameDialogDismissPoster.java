/*
 * Hands a dismissal of the game progress dialog from a background thread to the activity's UI
 * thread.
 */
package app.dialog;

/** ゲームの進捗ダイアログを非表示にする UI スレッドのポスター */
class GameDialogDismissPoster implements Runnable {
    final LoadingActivity activity;

    GameDialogDismissPoster( LoadingActivity loadingActivity ) {
        this.activity = loadingActivity;
    }

    public void run() { this.activity.runOnUiThread( new GameDialogDismissTask( this ) ); }
}
