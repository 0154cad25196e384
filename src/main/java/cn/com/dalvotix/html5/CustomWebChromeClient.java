/*
 * Forwards the page title and load progress from the WebView to an optional
 * WebChromeClientCallBack, after the default WebChromeClient handling.
 */
package cn.com.dalvotix.html5;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {

	private WebChromeClientCallBack webChromeClientCallBack;

	public void setWebChromeClientCallBack(WebChromeClientCallBack webChromeClientCallBack) {
		this.webChromeClientCallBack = webChromeClientCallBack;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// With no callback set, events get only the default handling; the callback can be swapped
		// or cleared at any time.
		if (webChromeClientCallBack != null)
			webChromeClientCallBack.onReceivedTitle(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (webChromeClientCallBack != null)
			webChromeClientCallBack.onProgressChanged(view, newProgress);
	}

}
