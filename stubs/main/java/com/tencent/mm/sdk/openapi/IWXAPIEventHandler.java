/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's callers: receives WeChat's
 * requests and answers. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
