/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the Weibo app's answer to a share. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
}
