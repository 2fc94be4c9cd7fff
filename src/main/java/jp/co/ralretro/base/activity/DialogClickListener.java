/*
 * Hides the activity's system UI again whenever any dialog button is clicked; the button index is
 * ignored, so every button behaves the same.
 */
package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

/**
 * Event handler when a dialog's button is clicked
 */
class DialogClickListener implements DialogInterface.OnClickListener {

    DialogClickListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.hideSystemUi();
    }

    final StreamingModeActivity activity;
}
