/*
 * Dialog listener for WebViewContainerActivity. Every result or event, whatever its flag, params
 * or choice, calls returnToBackActivityFromTap for the held activity.
 */
package jp.co.ralretro.base.activity;

import android.os.Bundle;

class WebViewEventListener implements jp.ralrerio.app.DialogResultListener {
	final WebViewContainerActivity activity;

	@Override
	public void onResult(String flag, Bundle params, int which, boolean isChecked) {
		WebViewContainerActivity.returnToBackActivityFromTap(this.activity);
	}

	@Override
	public void onEvent(String flag, Bundle params) {
		WebViewContainerActivity.returnToBackActivityFromTap(this.activity);
	}

	WebViewEventListener(WebViewContainerActivity activity) {
		super();
		this.activity = activity;
	}
}
