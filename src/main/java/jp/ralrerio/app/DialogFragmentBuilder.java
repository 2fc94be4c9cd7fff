/*
 * Fluent builder for AlertDialogFragment: the setters record resource ids, and build() copies each
 * id that was set into the fragment's argument bundle under a fixed key. The listener is attached
 * only if non-null, and every built fragment is cancelable.
 */
package jp.ralrerio.app;

import android.os.Bundle;
import android.text.TextUtils;

public class DialogFragmentBuilder {

    private DialogResultListener listener;
    /**
     * -1 means not set, and build() adds no key for a field still holding it. A resource id of -1
     * therefore cannot be passed through.
     */
    private int iconId = -1;
    private int titleId = -1;
    private int messageId = -1;
    private int positiveTextId = -1;

    /**
     * Each call creates a new fragment and bundle, so one builder can produce several dialogs with
     * the same settings. For example, with only setTitle(7) called, the bundle holds just
     * title_id=7.
     */
    public AlertDialogFragment build() {
        AlertDialogFragment dFragment = new AlertDialogFragment();
        if (listener != null) {
            dFragment.setListener(listener);
        }
        Bundle args = new Bundle();
        if (iconId != -1) {
            args.putInt("icon", iconId);
        }
        if (titleId != -1) {
            args.putInt("title_id", titleId);
        }
        if (messageId != -1) {
            args.putInt("message_id", messageId);
        }
        if (positiveTextId != -1) {
            args.putInt("positive_text_id", positiveTextId);
        } else if (!TextUtils.isEmpty(null)) {
            args.putString("positive_text", null);
        }
        if (!TextUtils.isEmpty(null)) {
            args.putString("negative_text", null);
        }
        if (!TextUtils.isEmpty(null)) {
            args.putString("neutral_text", null);
        }
        dFragment.setCancelable(true);
        dFragment.setArguments(args);
        return dFragment;
    }

    public DialogFragmentBuilder setListener(DialogResultListener value) {
        listener = value;
        return this;
    }

    public DialogFragmentBuilder setIcon(int value) {
        iconId = value;
        return this;
    }

    public DialogFragmentBuilder setMessage(int value) {
        messageId = value;
        return this;
    }

    public DialogFragmentBuilder setPositiveText(int value) {
        positiveTextId = value;
        return this;
    }

    public DialogFragmentBuilder setTitle(int value) {
        titleId = value;
        return this;
    }

}
