/*
 * Timer task that ends the streaming activity: if the game server was connected, it first appends
 * the text "timeout" to the activity's private file LOCAL_FILE, then releases streaming and
 * finishes.
 */
package jp.co.ralretro.base.activity;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;

class ExitCheckTimerTask extends TimerTask {

    ExitCheckTimerTask(StreamingModeActivity a) {
        super();
        activity = a;
    }

    @Override
    public void run() {
        if (StreamingModeActivity.gameServerConnected) {
            // MODE_APPEND keeps earlier content, and a failed write is swallowed so that the
            // release and finish below still run.
            try (FileOutputStream fileOutputStream = activity.openFileOutput(StreamingModeActivity.LOCAL_FILE, Context.MODE_APPEND)) {
                fileOutputStream.write("timeout".getBytes());
            } catch (IOException ioexception) {
            }
        }
        activity.releaseStreaming();
        activity.finish();
    }

    final StreamingModeActivity activity;
}
