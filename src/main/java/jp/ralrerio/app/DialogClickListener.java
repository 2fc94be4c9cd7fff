/*
 * Relays a dialog button press to the owning fragment's listener with its tag, its "params"
 * argument bundle, the pressed index and false for the checked flag. The fragment's listener and
 * arguments must be non-null.
 */
package jp.ralrerio.app;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    DialogClickListener(AlertDialogFragment dialogFragment){
        fragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onResult(fragment.getTag(), fragment.getArguments().getBundle("params"), which, false);
    }
}
