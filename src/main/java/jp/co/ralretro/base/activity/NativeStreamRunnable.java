package jp.co.ralretro.base.activity;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Runs the engine's receive loop until the session closes
 */
class NativeStreamRunnable implements Runnable {
    final StreamingNativeThread thread;

    NativeStreamRunnable(StreamingNativeThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        GCGamePad.receiver();
    }
}
