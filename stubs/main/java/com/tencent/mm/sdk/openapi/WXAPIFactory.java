/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), written from this app's callers: hands out an IWXAPI
 * that finds no WeChat installed, so registerApp and sendReq answer false; an answer that WeChat would send reaches the
 * handler only through the intent that starts the app's entry screen (handleIntent). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			/** WeChat's answer rides in the intent that starts the app's entry screen, as the int extra "errCode". */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
