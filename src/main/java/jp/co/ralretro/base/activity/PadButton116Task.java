package jp.co.ralretro.base.activity;

import java.util.TimerTask;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Task to send a release event for key 116
 */
class PadButton116Task extends TimerTask {

    /**
     * The activity argument is not kept; the task only calls GCGamePad.
     */
    PadButton116Task(StreamingModeActivity activity) {
    }

    public void run() {
        GCGamePad.sendInput(116, 0);
    }
}
