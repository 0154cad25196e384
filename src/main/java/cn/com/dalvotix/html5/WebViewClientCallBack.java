/*
 * Mirrors the WebViewClient hooks for page start and finish, load errors, URL overriding and
 * request interception, so an implementer can handle them outside a WebViewClient subclass.
 */
package cn.com.dalvotix.html5;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewClientCallBack {
    public void onPageStarted(WebView view, String url, Bitmap favicon);

    public void onPageFinished(WebView view, String url);

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    public boolean shouldOverrideUrlLoading(WebView view, String url);

    public WebResourceResponse shouldInterceptRequest(WebView view, String url);

}
