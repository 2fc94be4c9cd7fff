/*
 * Dialog button handler that dismisses the dialog and then ends the whole app process, whichever
 * button was pressed; the constructor stores nothing.
 */
package jp.ralrerio.browser;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    ExitOnClickListener(final GCBrowserActivity browser) {
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        
        // just kill this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
