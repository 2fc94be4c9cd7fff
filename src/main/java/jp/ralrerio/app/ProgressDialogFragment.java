/*
 * Shows a non-cancelable progress dialog from a custom layout and keeps the host screen on while
 * it is up. createDialog sets the message text from a string resource id in the arguments, or
 * hides it when there are no arguments, and adds the keep-screen-on flag to the activity window.
 * onDismiss clears that flag. show logs an IllegalStateException from the fragment manager instead
 * of letting it propagate.
 */
package jp.ralrerio.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.co.kt.muso8.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Holds the last created dialog so that onDismiss can dismiss it when the fragment no longer
     * has an activity.
     */
    private AlertDialog dialog = null;

    public static final int DEFAULT_CODE = 0;

    /**
     * ダイアログ生成
     */
    public AlertDialog createDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(),
                R.style.RalrerioDialogStyle);

        final View view =
                this.getActivity().getLayoutInflater().inflate(R.layout.prograss, null);

        final TextView message = (TextView)view.findViewById(R.id.progress_message);
        if(null != getArguments()) {
            SharedApplication.getInstance();
            // Non-null arguments must hold a valid string resource id under "message", because
            // getInt falls back to 0 when the key is missing.
            message.setText(this.getString(getArguments().getInt("message")));
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        builder.setView(view);
        builder.setCancelable(false);

        final Window window = this.getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dialog = builder.create();

        return dialog;
    }

    /**
     * ダイアログ表示
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return this.createDialog();
    }

    /**
     * ダイアログ終了時の処理
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        final FragmentActivity activity = this.getActivity();
        if(activity != null) {
            final Window window = this.getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            dialog.dismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void show(@NonNull final FragmentManager manager, final String tag) {
        try {
            super.show(manager, tag);
        }
        catch (final IllegalStateException e) {
            AppUtils.logError(e);
        }
    }
}
