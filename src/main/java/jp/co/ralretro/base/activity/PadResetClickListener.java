package jp.co.ralretro.base.activity;

import android.content.DialogInterface;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Event handler that sends a press and release of key 65535 when a dialog button is clicked
 */
class PadResetClickListener implements DialogInterface.OnClickListener {

    PadResetClickListener(StreamingModeActivity activity) {
    }

    /**
     * Sends the press and then the release back to back, in that order, whatever button index i
     * was clicked.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        GCGamePad.sendInput(65535, 1);
        GCGamePad.sendInput(65535, 0);
    }
}
