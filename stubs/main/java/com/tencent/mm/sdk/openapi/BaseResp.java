/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's callers: WeChat's answer and
 * the error codes the callers switch on. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
