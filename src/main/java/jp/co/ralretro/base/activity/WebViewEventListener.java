package jp.co.ralretro.base.activity;

import android.os.Bundle;

class WebViewEventListener implements jp.ralrerio.app.DialogResultListener {
	final WebViewContainerActivity activity;

	@Override
	public void onResult(String arg1, Bundle arg2, int arg3, boolean arg4) {
		WebViewContainerActivity.returnToBackActivityFromTap(this.activity);
	}

	@Override
	public void onEvent(String arg1, Bundle arg2) {
		WebViewContainerActivity.returnToBackActivityFromTap(this.activity);
	}

	WebViewEventListener(WebViewContainerActivity arg1) {
		super();
		this.activity = arg1;
	}
}
