package jp.co.ralretro.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Event handler when the back key is pushed on a dialog
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final StreamingModeActivity activity;

    BackKeyListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false leaves the back key unconsumed, so the dialog still handles it as usual
     * after the system UI is hidden.
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.hideSystemUi();
        }
        return false;
    }
}
