/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the request that carries a share to
 * the Weibo app. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
