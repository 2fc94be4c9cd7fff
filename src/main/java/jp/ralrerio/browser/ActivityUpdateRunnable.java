/*
 * Runs on the UI thread and starts streaming mode from the GCBrowserActivity held by the
 * dispatching UiDispatchThread, reading householdId and hasPurchase only when it runs.
 */
package jp.ralrerio.browser;

class ActivityUpdateRunnable implements Runnable {
    final UiDispatchThread task;
    
    ActivityUpdateRunnable(final UiDispatchThread task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        GCBrowserActivity.startStreamingMode(task.activity.activity, task.activity.householdId, task.activity.hasPurchase);
    }
}
