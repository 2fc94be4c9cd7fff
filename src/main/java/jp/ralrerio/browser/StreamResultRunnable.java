/*
 * Runs on the UI thread after a successful requestGameStart and starts streaming for the stored
 * id, passing true only when mode is 1.
 */
package jp.ralrerio.browser;

class StreamResultRunnable extends StreamTaskRunnable {
    final StreamConnectThread task;
    
    StreamResultRunnable(final StreamConnectThread task) {
        super(task, null);
        this.task = task;
    }
    
    @Override
    public void run() {
        if(task.mode == 1) {
            GCBrowserActivity.startStreamingMode(task.browser, task.url, true);
        }
        else {
            GCBrowserActivity.startStreamingMode(task.browser, task.url, false);
        }
    }
}
