/*
 * Long-click listener that returns true, consuming every long press so the view's default handling
 * doesn't run.
 */
package jp.co.ralretro.base.activity;

import android.view.View;

class WebViewLongClickListener implements View.OnLongClickListener {

	@Override
	public boolean onLongClick(View ignore) {
		return true;
	}

	WebViewLongClickListener(WebViewContainerActivity ignore) {}
}
