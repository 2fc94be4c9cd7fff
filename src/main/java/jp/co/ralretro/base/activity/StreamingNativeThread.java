/*
 * Background thread that waits for the native buffer view to be ready, then creates the native
 * client and connects. On success it starts a second thread that runs NativeStreamRunnable for the
 * stream itself.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;

import jp.co.ralretro.base.nativeInterface.GCGamePad;
import jp.ralrerio.app.AppUtils;

/**
 * Native thread that connects to the server
 */
public class StreamingNativeThread extends Thread {

    final StreamingModeActivity activity;

    public StreamingNativeThread(StreamingModeActivity activity) {
        super();
        this.activity = activity;
        setName("StreamingModeNativeThread");
    }

    @Override
    public void run() {
        if (StreamingModeActivity.gcclientNativeBufferView != null) {
            // Polls every 100 ms, and an interrupt is ignored so the wait continues; if the view
            // is null there is no wait.
            while (!StreamingModeActivity.gcclientNativeBufferView.isReady()) {
                try {
                    sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }
        // Only a return of 0 lets the thread continue; any other value ends it with nothing else
        // done.
        if (GCGamePad.create() == 0) {
            activity.connectServer();

            StreamingModeActivity.gc_set_object();

            // START_RENDER, and with it onServerConnected on the handler's thread, is sent only
            // when the render timer was still pending. Cancelling the timer first stops it from
            // firing after the connection.
            if (StreamingModeActivity.mRenderTimer != null) {
                StreamingModeActivity.mRenderTimer.cancel();
                StreamingModeActivity.mRenderTimer.purge();
                StreamingModeActivity.mRenderTimer = null;

                Message msg = StreamingModeActivity.mHandler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_START_RENDER);
                StreamingModeActivity.mHandler.sendMessage(msg);
            }

            try {
                // streamActive is cleared before the stream thread starts.
                activity.streamActive = false;
                Thread thread = new Thread(new NativeStreamRunnable(this));
                thread.start();
            } catch (Exception exception) {
                AppUtils.logError(exception);
            }
        }
    }
}
