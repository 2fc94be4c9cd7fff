/*
 * Timer task that fetches the default error title and message and shows them in the activity's
 * message dialog, posted to the UI thread because timer tasks run off it.
 */
package jp.co.ralretro.base.activity;

import java.util.TimerTask;

import jp.ralrerio.app.AppUtils;

class StreamingStatusTask extends TimerTask {

    StreamingStatusTask(StreamingModeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        String message = AppUtils.getDefaultErrorMessage();
        String title = AppUtils.getDefaultErrorTitle();
        activity.runOnUiThread(() -> activity.showMessageDialog(title, message));
    }

    final StreamingModeActivity activity;

}
