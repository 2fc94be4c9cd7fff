/*
 * Dialog cancel handler that dismisses the dialog and then kills the app's own process at once;
 * its constructor argument is not kept.
 */
package jp.ralrerio.browser;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    ExitOnCancelListener(final GCBrowserActivity browser) {
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        
        // just kill this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
