/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the outcome of an open API call. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
