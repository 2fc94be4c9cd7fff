/*
 * Any key event on the dialog, whatever its code and whether down or up, dismisses the dialog,
 * releases streaming and finishes the activity.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Event handler when a dialog's key is pushed
 */
class DialogExitKeyListener implements DialogInterface.OnKeyListener {

    DialogExitKeyListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    final StreamingModeActivity activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        dialog.dismiss();
        activity.releaseStreaming();
        activity.finish();
        // Returning false leaves the event unconsumed, so the dialog still gets its default key
        // handling.
        return false;
    }
}
