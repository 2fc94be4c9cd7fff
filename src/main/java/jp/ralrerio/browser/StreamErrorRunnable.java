/*
 * Runs on the UI thread after a failed requestGameStart and maps the errorCode left on the
 * activity to one of three error dialogs. Code 2 gets the same-id message, 102 the signature
 * message, and any other value the generic error.
 */
package jp.ralrerio.browser;

import jp.co.kt.muso8.R;

class StreamErrorRunnable extends StreamTaskRunnable {
    final StreamConnectThread task;
    
    StreamErrorRunnable(final StreamConnectThread task) {
        super(task, null);
        this.task = task;
    }
    
    @Override
    public void run() {
        switch(task.activity.errorCode) {
            case 2: // Same Account different ID
                task.browser.showMessageDialog(task.activity.activity.getResources().getString(R.string.error_header), task.activity.activity.getResources().getString(R.string.error_message_sameid));
                break;
                
            // 102 is reported as a signature problem.
            case 102:
                task.browser.showMessageDialog(task.activity.activity.getResources().getString(R.string.error_header), task.activity.activity.getResources().getString(R.string.web_view_signature_error));
                break;
                
            default:
                task.browser.showMessageDialog(task.activity.activity.getResources().getString(R.string.error_header), task.activity.activity.getResources().getString(R.string.error_normal));
                break;
        }
    }
}
