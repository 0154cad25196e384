/*
 * Reacts to connectivity broadcasts. Whenever mobile or Wi-Fi is connected, it loads a session
 * login page in a new WebView and lets MyWebViewClientForCookies handle the cookies that come
 * back.
 */
package cn.com.dalvotix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.ui.StoreApplication;

/**
 *
 * Description: 监听网络状态，如果有网络的情况下，去同步cookies
 */

public class LookNetWorkState extends BroadcastReceiver {
    /**
     * Read once when the receiver is created, so the session id and the timestamp in the URL stay
     * the same for this instance.
     */
    private String token = Config.getSessionId(StoreApplication.getInstance());
    private String url = "https://shop.example/oauthlogin/oauthlg?token=" + token + "&" + System.currentTimeMillis();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 设备可能不支持某种网络类型，此时返回null
        if ((mMobile != null && mMobile.isConnected()) | (mWifi != null && mWifi.isConnected())) {
            // Creates a new WebView on every broadcast that finds a connection. The
            // non-short-circuit | runs both checks, and each check is already null-safe.
            WebView mWebView = new WebView(context);
            mWebView.setWebViewClient(new MyWebViewClientForCookies());
            mWebView.loadUrl(url);
        }
    }
}
