/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: receives the Weibo app's answer. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
