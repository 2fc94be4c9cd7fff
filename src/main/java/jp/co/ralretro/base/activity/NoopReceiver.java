/*
 * Broadcast receiver whose onReceive does nothing; the activity passed to the constructor is not
 * kept.
 */
package jp.co.ralretro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A no-op broadcast receiver
 */
class NoopReceiver extends BroadcastReceiver {

    NoopReceiver(StreamingModeActivity activity) {
    }

    public void onReceive(Context context, Intent intent) {
    }
}
