package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

/**
 * Event handler that closes the dialog and ends streaming when a button is clicked
 */
class DialogExitClickListener implements DialogInterface.OnClickListener {

    DialogExitClickListener(StreamingModeActivity activity) {
        this.activity = activity;
    }

    final StreamingModeActivity activity;

    /**
     * The button index i is ignored. Any button closes the dialog, releases streaming and then
     * finishes the activity, in that order.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.releaseStreaming();
        activity.finish();
    }
}
