/*
 * TimerTask that moves from StreamingWaitActivity to StreamingModeActivity with no transition
 * animation, then finishes the waiting activity so it leaves the back stack.
 */
package jp.co.ralretro.base.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

class StreamingWaitTask extends TimerTask {
	final StreamingWaitActivity owner;

	@Override
	public void run() {
		Activity context = this.owner;
		Intent intent = new Intent(context.getApplicationContext(), StreamingModeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		context.startActivity(intent);
		context.overridePendingTransition(0, 0);
		context.finish();
	}

	StreamingWaitTask(StreamingWaitActivity owner) {
		super();
		this.owner = owner;
	}
}
