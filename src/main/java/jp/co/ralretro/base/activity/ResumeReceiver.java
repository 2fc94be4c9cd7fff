package jp.co.ralretro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that runs the activity's onResume when a broadcast arrives
 */
class ResumeReceiver extends BroadcastReceiver {

    ResumeReceiver(StreamingModeActivity activity) {
        super();
        this.activity = activity;
    }

    final StreamingModeActivity activity;

    /**
     * Calls onResume directly on every broadcast, outside the normal lifecycle, so the activity
     * must tolerate repeated calls.
     */
    public void onReceive(Context context, Intent intent) {
        activity.onResume();
    }
}
