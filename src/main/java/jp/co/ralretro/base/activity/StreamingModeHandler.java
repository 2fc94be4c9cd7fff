/*
 * Runs on the looper it is given and turns messages posted from other threads into work on that
 * thread. It forwards key and touch values to GCGamePad, or drives the activity through
 * StreamingModeActivity.instance, which must be set before those messages arrive.
 */
package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import jp.co.ralretro.base.nativeInterface.GCGamePad;

/**
 * Handler for native server events
 */
final class StreamingModeHandler extends Handler {
    StreamingModeHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Message types not listed below are ignored.
        switch (msg.what) {
            case StreamingModeActivity.MESSAGE_TYPE_KEY: {
                Bundle bundle = msg.getData();
                // The int array under MESSAGE_KEY holds a key code in slot 0 and its value in slot
                // 1.
                int svalue[] = bundle.getIntArray(StreamingModeActivity.MESSAGE_KEY);
                GCGamePad.sendInput(svalue[0], svalue[1]);
                break;
            }

            case StreamingModeActivity.MESSAGE_TYPE_TOUCH0_SEND: {
                Bundle bundle = msg.getData();
                int svalue[] = bundle.getIntArray(StreamingModeActivity.MESSAGE_KEY);
                // Slot 0 is an offset added to GC_AXIS_TOUCH_0 to pick the touch axis, and slots 1
                // to 3 are passed through unchanged.
                GCGamePad.sendMultitouchMove(StreamingModeActivity.GC_AXIS_TOUCH_0 + svalue[0], svalue[1], svalue[2], svalue[3]);
                break;
            }

            case StreamingModeActivity.MESSAGE_TYPE_START_RENDER: {
                StreamingModeActivity.instance.onServerConnected();
                break;
            }

            case StreamingModeActivity.MESSAGE_TYPE_CONNECT_SERVER: {
                StreamingModeActivity.instance.requestWaitScreen();
                break;
            }

            case StreamingModeActivity.MESSAGE_TYPE_WAITACTIVITY: {
                StreamingModeActivity instance = StreamingModeActivity.instance;
                Intent intent = new Intent(instance.getApplicationContext(), StreamingWaitActivity.class);
                instance.startActivity(intent);
                // Passing 0 for both animations switches to the wait screen with no transition.
                instance.overridePendingTransition(0, 0);
                break;
            }

            case StreamingModeActivity.MESSAGE_TYPE_CLOSEMENU: {
                VirtualPadFragment.animateButtonsOut();
                break;
            }
        }
    }
}
