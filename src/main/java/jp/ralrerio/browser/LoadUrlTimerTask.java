/*
 * Timer job that posts the page reload to the activity's uiHandler, since WebView calls must run
 * on the UI thread.
 */
package jp.ralrerio.browser;

import java.util.TimerTask;

class LoadUrlTimerTask extends TimerTask {
    final GCBrowserActivity activity;
    
    LoadUrlTimerTask(final GCBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.uiHandler.post(new LoadUrlRunnable(this));
    }
}
