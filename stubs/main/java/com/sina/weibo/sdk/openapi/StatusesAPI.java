/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: posting a status. Weibo's open API
 * cannot be reached here, so uploadUrlText answers the listener with a WeiboException at once. */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
		listener.onWeiboException(new WeiboException("Weibo open API is not available"));
	}
}
