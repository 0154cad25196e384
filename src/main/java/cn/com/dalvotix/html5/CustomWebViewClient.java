/*
 * Routes link navigations in the WebView to a listener.
 */
package cn.com.dalvotix.html5;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

	private onWebViewClickedLister mOnWebViewClickedLister;

	public CustomWebViewClient(onWebViewClickedLister mOnWebViewClickedLister) {
		this.mOnWebViewClickedLister = mOnWebViewClickedLister;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading url, so the listener decides what happens;
		// it is called unchecked and must be non-null.
		mOnWebViewClickedLister.onWebViewClicked(url);
		return true;
	}

	public static interface onWebViewClickedLister{
		public void onWebViewClicked(String url);
	}
}
