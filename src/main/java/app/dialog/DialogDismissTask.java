/*
 * Runs on the UI thread to dismiss the general progress dialog and null its field, so repeated
 * dismissals do nothing and a later show creates a new dialog.
 */
package app.dialog;

/** ダイアログを非表示にする UI スレッドのタスク */
class DialogDismissTask implements Runnable {
    final DialogDismissPoster poster;

    DialogDismissTask( DialogDismissPoster dialogDismissPoster ) {
        this.poster = dialogDismissPoster;
    }

    public void run() {
        if ( this.poster.activity.progressDialog != null ) {
            this.poster.activity.progressDialog.dismiss();
            this.poster.activity.progressDialog = null;
        }
    }
}
