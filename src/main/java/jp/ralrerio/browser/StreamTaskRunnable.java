/*
 * Base runnable that stores nothing and does nothing when run; each subclass keeps its own task
 * reference.
 */
package jp.ralrerio.browser;

class StreamTaskRunnable implements Runnable {
    
    StreamTaskRunnable(final StreamConnectThread streamConnectThread, final SetupFinishedListener setupFinishedListener) {
        
    }
    
    @Override
    public void run() {
        
    }
}
