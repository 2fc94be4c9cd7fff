/*
 * Cancelling the dialog closes it, releases the activity's streaming resources and then finishes
 * the activity, so a cancel always ends the streaming screen.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

/**
 * Event handler when a dialog is canceled
 */
class DialogExitCancelListener implements DialogInterface.OnCancelListener {

    DialogExitCancelListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    final StreamingModeActivity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.releaseStreaming();
        activity.finish();
    }
}
