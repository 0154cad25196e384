/*
 * For the three notification events (page start, page finish and load error), the default
 * WebViewClient handling runs first and the callback is told afterwards. For the two decision
 * events, URL overriding and request interception, a set callback's answer replaces the default
 * outright.
 */
package cn.com.dalvotix.html5;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page events of a WebView to a WebViewClientCallBack.
 */
public class CustomWebViewClient1 extends WebViewClient {

	/**
	 * Null until setWebViewClientCallBack is called; every override checks it before use.
	 */
	private WebViewClientCallBack webViewClientCallBack;

	/**
	 * The callback is optional; while it is null, the default WebViewClient handling applies.
	 */
	public void setWebViewClientCallBack(WebViewClientCallBack webViewClientCallBack) {
		this.webViewClientCallBack = webViewClientCallBack;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (webViewClientCallBack != null)
			webViewClientCallBack.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (webViewClientCallBack != null)
			webViewClientCallBack.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (webViewClientCallBack != null)
			webViewClientCallBack.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning the callback's answer skips the default: true keeps the WebView from loading
		// the URL, and false lets it load.
		if (webViewClientCallBack != null)
			return webViewClientCallBack.shouldOverrideUrlLoading(view, url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// A null from the callback lets the WebView fetch the resource itself; a non-null response
		// is served instead.
		if (webViewClientCallBack != null)
			return webViewClientCallBack.shouldInterceptRequest(view, url);
		return super.shouldInterceptRequest(view, url);
	}

}
