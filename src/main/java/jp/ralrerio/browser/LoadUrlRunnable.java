/*
 * Runs on the UI thread and reloads the activity's startUrl into its WebView.
 */
package jp.ralrerio.browser;

class LoadUrlRunnable implements Runnable {
    final LoadUrlTimerTask timerTask;
    
    LoadUrlRunnable(final LoadUrlTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    
    @Override
    public void run() {
        // reload the start page
        timerTask.activity.webView.loadUrl(timerTask.activity.startUrl);
    }
}
