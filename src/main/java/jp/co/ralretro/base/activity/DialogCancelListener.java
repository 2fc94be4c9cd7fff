/*
 * When a dialog is cancelled, for example by the back key or a touch outside it, this asks the
 * activity to hide the system UI again.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

/**
 * Event handler when the dialog is cancelled
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

    final StreamingModeActivity activity;

    DialogCancelListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.hideSystemUi();
    }
}
