package jp.co.ralretro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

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

        switch (msg.what) {
            case 2: {
                Bundle bundle = msg.getData();
                int svalue[] = bundle.getIntArray("sendValue");
                GCGamePad.sendInput(svalue[0], svalue[1]);
                break;
            }

            case 30: {
                Bundle bundle = msg.getData();
                int svalue[] = bundle.getIntArray("sendValue");
                GCGamePad.sendMultitouchMove(240 + svalue[0], svalue[1], svalue[2], svalue[3]);
                break;
            }

            case 41: {
                StreamingModeActivity.instance.onServerConnected();
                break;
            }

            case 40: {
                StreamingModeActivity.instance.requestWaitScreen();
                break;
            }

            case 50: {
                StreamingModeActivity instance = StreamingModeActivity.instance;
                Objects.requireNonNull(instance);
                Intent intent = new Intent(instance.getApplicationContext(), StreamingWaitActivity.class);
                instance.startActivity(intent);
                instance.overridePendingTransition(0, 0);
                break;
            }

            case 20: {
                VirtualPadFragment.animateButtonsOut();
                break;
            }
        }
    }
}
