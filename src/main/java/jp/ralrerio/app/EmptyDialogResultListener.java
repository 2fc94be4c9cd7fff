/*
 * A result listener whose callbacks do nothing. The fragment argument is ignored, so it fits
 * wherever results are not needed.
 */
package jp.ralrerio.app;

import android.os.Bundle;

class EmptyDialogResultListener implements DialogResultListener {
    EmptyDialogResultListener(AlertDialogFragment fragment) {}

    @Override
    public void onResult(String tag, Bundle params, int index, boolean state) {}

    @Override
    public void onEvent(String tag, Bundle params) {}
}
