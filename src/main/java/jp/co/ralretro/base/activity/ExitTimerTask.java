/*
 * Timer task that closes streaming: when the game server was connected, it appends "timeout" to
 * the activity's private LOCAL_FILE, then releases streaming resources and finishes the activity.
 */
package jp.co.ralretro.base.activity;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;

class ExitTimerTask extends TimerTask {
    final StreamingModeActivity activity;

    ExitTimerTask(StreamingModeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (StreamingModeActivity.gameServerConnected) {
            // Opening with MODE_APPEND keeps earlier entries, and an IOException is ignored so
            // that the release and finish still happen.
            try (FileOutputStream fileOutputStream =
                        activity.openFileOutput(StreamingModeActivity.LOCAL_FILE, Context.MODE_APPEND)) {
                fileOutputStream.write(
                        "timeout".getBytes());
            } catch (IOException e) {
            }
        }
        // ストリーミングリソースの解放
        activity.releaseStreaming();
        activity.finish();
    }
}
