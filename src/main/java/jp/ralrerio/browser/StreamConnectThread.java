/*
 * Worker thread that calls requestGameStart off the UI thread with an id, a sinceTime value and a
 * mode. It then posts StreamResultRunnable on success or StreamErrorRunnable on failure to
 * browser's UI thread.
 */
package jp.ralrerio.browser;

public class StreamConnectThread extends Thread {
    
    final GCBrowserActivity activity;
    GCBrowserActivity browser;
    /**
     * Callers pass 0 for free play and 1 for purchased play.
     */
    int mode;
    
    private long sinceTime;
    /**
     * Despite its name, callers pass a user id here (freeUserId or householdId), possibly null.
     */
    String url;
    
    StreamConnectThread(final GCBrowserActivity activity, final GCBrowserActivity browser, final String url, final long sinceTime, final int mode) {
        this.activity = activity;
        this.browser = browser;
        this.sinceTime = sinceTime;
        this.url = url;
        this.mode = mode;
    }
    
    @Override
    public void run() {
        Runnable r = null;
        
        if(activity.requestGameStart(url, sinceTime, mode)) {
            r = new StreamResultRunnable(this);
        }
        else {
            r = new StreamErrorRunnable(this);
        }
        browser.runOnUiThread(r);
    }
}
