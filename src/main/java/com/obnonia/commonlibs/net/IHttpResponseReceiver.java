/*
 * Callbacks a request uses to report its body, cookies, progress or error code.
 */
package com.obnonia.commonlibs.net;

import org.apache.http.client.CookieStore;

public interface IHttpResponseReceiver {

	void onError(int errorCode);

	void onRecevie(String entity);

	void onProgressUpdate(int value);

	void onGetCookies(CookieStore cookieStore);
}
