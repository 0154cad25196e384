package cn.com.dalvotix.html5;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of the hidden WebView that loads the web login page, so the shop's web pages get the
 * session cookies of the native login. The listener is told when the page starts, and once per
 * load whether it finished or failed. Links the page navigates to are handed to the listener and
 * not loaded.
 */
public class MyWebViewClientForCookies extends WebViewClient {

	public interface OnGetSucessAndFailingListener {
		public void onGetCookiesPageStart();

		public void onGetSucessListener();

		public void onGetFailingListener();

		public void loginShouldOverrideUrlLoading(WebView view, String url);
	}

	private OnGetSucessAndFailingListener mListener;

	/**
	 * Set once the outcome of the current load has been reported; the finish that follows an
	 * error is then not reported as a success.
	 */
	private boolean mReported = false;

	public MyWebViewClientForCookies() {
	}

	/**
	 * The listener is optional.
	 */
	public void setOnGetSucessListener(OnGetSucessAndFailingListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mReported = false;
		if (mListener != null) {
			mListener.onGetCookiesPageStart();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!mReported) {
			mReported = true;
			if (mListener != null) {
				mListener.onGetSucessListener();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		reportFailure();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
		reportFailure();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (mListener != null) {
			mListener.loginShouldOverrideUrlLoading(view, url);
		}
		return true;
	}

	private void reportFailure() {
		if (!mReported) {
			mReported = true;
			if (mListener != null) {
				mListener.onGetFailingListener();
			}
		}
	}

}
