/*
 * Receives dialog outcomes by tag and params: a chosen index with a checked state, or a plain
 * event.
 */
package jp.ralrerio.app;

import android.os.Bundle;

public interface DialogResultListener {
    void onResult(String flag, Bundle params, int which, boolean isChecked);
    void onEvent(String flag, Bundle params);
}
