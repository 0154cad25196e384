/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's callers: the API handle. The
 * stand-in (WXAPIFactory) behaves as if WeChat is not installed. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when it could not be handed on. */
	boolean sendReq(BaseReq req);

	/** Passes an answer that WeChat sent in the intent to the handler; false when the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
