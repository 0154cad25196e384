/*
 * Receives the title and progress events that CustomWebChromeClient forwards once this is set as
 * its callback.
 */
package cn.com.dalvotix.html5;

import android.webkit.WebView;

public interface WebChromeClientCallBack {
    public void onReceivedTitle(WebView view, String title);

    public void onProgressChanged(WebView view, int newProgress);
}
