/*
 * WebView callbacks for WebViewContainerActivity: after each page load it sets the activity's
 * title label, and before following a link it checks the network.
 */
package jp.co.ralretro.base.activity;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.kt.muso8.R;
import jp.ralrerio.app.AppUtils;

public class ContainerWebViewClient extends WebViewClient {
	final WebViewContainerActivity activity;

	public ContainerWebViewClient(WebViewContainerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A title from WebPageTitles.findPageTitle wins; the page's own title is used only when
		// that returns null.
		String title = WebPageTitles.findPageTitle(url);
		if (title == null) {
			title = view.getTitle();
		}
		// Setting the app name first keeps a page with an empty title from showing the previous
		// page's label.
		this.activity.titleLabel.setText(R.string.app_name);
		if (null != title && !title.isEmpty()) {
			this.activity.titleLabel.setText(title);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (!AppUtils.isNetworkConnected()) {
			this.activity.showErrorDialog(1);
			// Returning false still lets the WebView load the link; the error dialog appears
			// alongside it.
			return false;
		}
		return super.shouldOverrideUrlLoading(view, request);
	}
}
