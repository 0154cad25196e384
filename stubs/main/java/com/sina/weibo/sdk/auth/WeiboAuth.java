/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the web authorization. Weibo's
 * login page cannot be reached here, so anthorize answers the listener with a WeiboException at once. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo authorization is not available"));
	}
}
