/*
 * Thread whose only work is to post an ActivityUpdateRunnable to the UI thread of
 * activity.activity.
 */
package jp.ralrerio.browser;

public class UiDispatchThread extends Thread {
    final GCBrowserActivity activity;
    
    UiDispatchThread(final GCBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Runnable r = new ActivityUpdateRunnable(this);
        activity.activity.runOnUiThread(r);
    }
}
