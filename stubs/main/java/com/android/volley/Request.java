/* Stand-in for the Volley library, written from this app's callers: a request run over HttpURLConnection by RequestQueue,
 * with setCacheTime(int) as the callers use it (no served Volley has it). */
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private volatile boolean mCanceled;
	private boolean mShouldCache = true;
	private int mCacheTime;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	/*
	 * Cache settings are recorded only: RequestQueue keeps no cache, so every request reaches the network (which is what
	 * every caller asks for with setCacheTime(0) and setShouldCache(false)).
	 */
	public void setCacheTime(int cacheTime) {
		mCacheTime = cacheTime;
	}

	public void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	/** A cancelled request delivers nothing. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
