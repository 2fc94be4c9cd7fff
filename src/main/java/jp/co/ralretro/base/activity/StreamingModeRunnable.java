/*
 * Runnable that calls handleStatusCode on the current StreamingModeActivity.instance, which must
 * be set by the time it runs.
 */
package jp.co.ralretro.base.activity;

final class StreamingModeRunnable implements Runnable {
    @Override
    public void run() {
        StreamingModeActivity activity = StreamingModeActivity.instance;
        activity.handleStatusCode();
    }
}
