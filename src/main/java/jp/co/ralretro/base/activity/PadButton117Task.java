package jp.co.ralretro.base.activity;

import java.util.TimerTask;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Task to send a release event for key 117
 */
class PadButton117Task extends TimerTask {

    /**
     * The activity argument is not kept; the task only calls GCGamePad.
     */
    PadButton117Task(StreamingModeActivity activity) {
    }

    public void run() {
        GCGamePad.sendInput(117, 0);
    }
}
