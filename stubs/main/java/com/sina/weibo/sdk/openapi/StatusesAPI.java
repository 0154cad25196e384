/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: posting a status. Weibo's open API
 * cannot be reached here, so uploadUrlText posts nowhere: with a valid access token it answers the listener, on the
 * main thread, as the API answers a posted status (its created_at, id and text); without one, with a WeiboException. */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;

import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, final RequestListener listener) {
		// The API's answer begins with the status's creation time, as the callers check.
		final String posted = "{\"created_at\":" + JSONObject.quote(new Date().toString()) + ",\"id\":\""
				+ System.currentTimeMillis() + "\",\"text\":" + JSONObject.quote(status) + "}";
		final boolean authorised = mAccessToken != null && mAccessToken.isSessionValid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (authorised) {
					listener.onComplete(posted);
				} else {
					listener.onWeiboException(new WeiboException("Weibo authorization is needed"));
				}
			}
		});
	}
}
