/*
 * Click listener that passes its activity to WebViewContainerActivity.returnToBackActivity.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

class WebViewBackClickListener implements View.OnClickListener {
	final WebViewContainerActivity activity;

	@Override
	public void onClick(final View view) {
		WebViewContainerActivity.returnToBackActivity(this.activity);
	}

	WebViewBackClickListener(final WebViewContainerActivity activity) {
		super();
		this.activity = activity;
	}
}
