/*
 * Runs on the UI thread to dismiss the game progress dialog and null its field, so repeated
 * dismissals do nothing and a later show builds a new dialog.
 */
package app.dialog;

class GameDialogDismissTask implements Runnable {
    final GameDialogDismissPoster poster;

    GameDialogDismissTask( GameDialogDismissPoster gameDialogDismissPoster ) {
        this.poster = gameDialogDismissPoster;
    }

    public void run() {
        if ( this.poster.activity.gameProgressDialog != null ) {
            this.poster.activity.gameProgressDialog.dismiss();
            this.poster.activity.gameProgressDialog = null;
        }
    }
}
