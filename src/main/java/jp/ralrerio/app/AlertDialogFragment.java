/*
 * Builds an alert dialog from its arguments bundle and adds the icon, title, message and positive
 * button only when each key is present. The positive button is wired to DialogClickListener. On
 * cancel, the tag and the nested "params" bundle go to the listener, which is an
 * EmptyDialogResultListener until setListener replaces it.
 */
package jp.ralrerio.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.kt.muso8.R;

/** アラートダイアログ: DialogFragmentBuilder の引数で作り、結果を DialogResultListener に渡す */
public class AlertDialogFragment extends DialogFragment {
    DialogResultListener listener = new EmptyDialogResultListener(this);

    public void setListener(DialogResultListener value) {
        listener = value;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes arguments were set before the dialog is shown.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.RalrerioDialogStyle);
        if (args.containsKey("icon")) {
            builder.setIcon(args.getInt("icon"));
        }
        if (args.containsKey("title_id")) {
            builder.setTitle(args.getInt("title_id"));
        }
        if (args.containsKey("message_id")) {
            builder.setMessage(args.getInt("message_id"));
        }
        if (args.containsKey("positive_text_id")) {
            builder.setPositiveButton(args.getInt("positive_text_id"), new DialogClickListener(this));
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // getBundle yields null when "params" is absent, and the listener receives that null.
        listener.onEvent(getTag(), getArguments().getBundle("params"));
    }
}
