/*
 * Background thread that checks every 100 ms how long ago VirtualPadFragment.lastTouchTime was
 * set. Once more than 3000 ms have passed, it sends one MESSAGE_TYPE_CLOSEMENU message to the
 * fragment's handler. reset stamps a new time and re-arms it; cancel ends the loop at its next
 * check.
 */
package jp.co.ralretro.base.activity;

import android.os.Message;

import jp.ralrerio.app.AppUtils;

class InactivityTimer extends Thread {

	private boolean timeoutFired;
	private long lastActivityTime;
	private boolean stopped;
	
	public InactivityTimer() {
		
		stopped = false;
		timeoutFired = false;
		lastActivityTime = System.currentTimeMillis();
		// Both clocks start now, so the 3000 ms count begins at construction.
		VirtualPadFragment.lastTouchTime = System.currentTimeMillis();
	}
	
	public void cancel() {
		
		stopped = true;
	}
	
	public void reset() {
		
		VirtualPadFragment.lastTouchTime = System.currentTimeMillis();
		timeoutFired = false;
		VirtualPadFragment.resetButtons();
	}
	
	@Override
	public void run() {
		
		while (!stopped) {
				
			// timeoutFired limits the message to one per idle period. With a stamp at t=0, the
			// message goes out at the first check after t=3000, at most about 100 ms late, and not
			// again until reset.
			if (!timeoutFired) {
				
				lastActivityTime = System.currentTimeMillis();
				long elapsed = lastActivityTime - VirtualPadFragment.lastTouchTime;
				if (elapsed > 3000) {
					
					timeoutFired = true;
					Message msg = VirtualPadFragment.handler.obtainMessage(StreamingModeActivity.MESSAGE_TYPE_CLOSEMENU);
					VirtualPadFragment.handler.sendMessage(msg);
				}
			}
			
			try {
					Thread.sleep(100);
			} catch (InterruptedException ex) {
				AppUtils.logError(ex);
			}			
		}
	}
}
