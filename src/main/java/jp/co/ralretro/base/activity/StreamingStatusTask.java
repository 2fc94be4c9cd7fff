package jp.co.ralretro.base.activity;

import androidx.preference.W;

import java.util.TimerTask;

class StreamingStatusTask extends TimerTask {

    StreamingStatusTask(StreamingModeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String message = W.n();
        String title = W.o();
        activity.runOnUiThread(() -> activity.showMessageDialog(title, message));
    }

    final StreamingModeActivity activity;

}
