/*
 * Relays a multi-choice item toggle to the fragment's listener with its tag, its "params" argument
 * bundle, the item index and the new checked state.
 */
package jp.ralrerio.app;

import android.content.DialogInterface;

class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    final AlertDialogFragment fragment;

    MultiChoiceClickListener(AlertDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean state) {
        fragment.listener.onResult(fragment.getTag(), fragment.getArguments().getBundle("params"), which, state);
    }
}
