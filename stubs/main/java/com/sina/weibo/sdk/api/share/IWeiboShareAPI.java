/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the share API handle. The stand-in
 * (WeiboShareSDK) behaves as if the Weibo app is not installed. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	/** Hands the share to the Weibo app; false when it could not be handed on. */
	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	/** Passes an answer that the Weibo app sent in the intent to the handler; false when the intent holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
