/*
 * Base for the GET, POST and upload requests: subclasses supply the request object and its body,
 * and this class runs it with Apache HttpClient and reports the outcome to an
 * IHttpResponseReceiver. Callers set the URI, headers, cookies, timeouts and encoding, then
 * setReceiver, then execute. The receiver gets onRecevie on status 200; otherwise onError gets the
 * status, 12 for connect or read timeouts, or 10 for other failures. Each execute shuts down its
 * client afterwards, so the next call fetches one from HttpClientHelper.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;
import com.obnonia.commonlibs.utils.DummyUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * base request to execute a http.
 */
public abstract class ClientRequest implements IHttpRequest {

	protected String TAG = getClass().getSimpleName();
	/**
	 * Both timeouts are in milliseconds, 10 seconds by default, and they are applied to the client
	 * on each execute.
	 */
	private int mconnTimeout = 10000;
	private int mTimeout = 10000;
	// using the default encoding scheme
	private String mEncoding = "UTF-8";
	protected String mUri;
	/**
	 * Volatile so that cancel sees the client that execute is currently using.
	 */
	private volatile DefaultHttpClient mClient = null;
	private Map<String, String> mHttpHeaders = new HashMap<String, String>();
	private IHttpResponseReceiver receiver;
	private AtomicBoolean mBCancel = new AtomicBoolean();
	private CookieStore mCookies = null;

	public void setCookieStore(CookieStore cookieStore) {
		mCookies = cookieStore;
	}

	public void addCookie(Cookie cookie) {
		// When there is no store yet, this fetches a client and takes its cookie store; execute
		// then reuses that client instead of fetching another.
		if (mCookies == null) {
			mClient = (DefaultHttpClient) HttpClientHelper.getHttpClient();
			mCookies = mClient.getCookieStore();
		}
		mCookies.addCookie(cookie);
	}

	public void clearCookie() {
		if (mCookies != null) {
			mCookies.clear();
		}
	}

	/**
	 * Executes the request and passes the result or the error code to the
	 * receiver.
	 * 
	 * @return the response body, or null if the request did not succeed
	 */
	@Override
	public String execute() throws IOException {
		try {
			if (mClient == null) {
				mClient = (DefaultHttpClient) HttpClientHelper.getHttpClient();
			}
			if (mCookies != null) {
				mClient.setCookieStore(mCookies);
			}
			mClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, mconnTimeout);
			mClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					mTimeout);
			CommonLog.d(TAG, "url:" + mUri);
			HttpRequestBase request = getRequest(mUri);
			setHttpHeaders(request);
			addEntity(request);
			// A cancel that arrived before sending makes execute return without any receiver
			// callback.
			if (mBCancel.get()) {
				return null;
			}
			// In debug mode the body comes from DummyUtil for this URI and no network call is
			// made; the method still returns null, although the receiver has already been given
			// the body.
			if (DummyUtil.isDebug()) {
				receiver.onRecevie(DummyUtil.getApiString(mUri));
				return null;
			}
			HttpResponse response = mClient.execute(request);
			int responsecode = response.getStatusLine().getStatusCode();
			CommonLog.d(TAG, "Http ststus = " + responsecode);
			if (responsecode == 200) {
				CookieStore cookieStore = mClient.getCookieStore();
				receiver.onGetCookies(cookieStore);
				String result = EntityUtils.toString(response.getEntity(),
						mEncoding);
				receiver.onRecevie(result);
				return result;
			} else {
				receiver.onError(responsecode);
			}

		} catch (ConnectTimeoutException e) {
			receiver.onError(12);
		} catch (SocketTimeoutException e) {
			receiver.onError(12);
		} catch (Exception e) {
			e.printStackTrace();
			receiver.onError(10);
		} finally {
			// Clearing the client here is why each execute starts with a new one; cookies carry
			// over only through mCookies, which is applied again on the next call.
			if (mClient != null) {

				mClient.getConnectionManager().shutdown();
				mClient = null;
			}
		}
		return null;
	}

	public void setHttpHeaders(HttpRequestBase request) {
		Set<Map.Entry<String, String>> entrySet = mHttpHeaders.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			request.addHeader(entry.getKey(), entry.getValue());
		}
		if (mHttpHeaders != null) {
			CommonLog.d(TAG, mHttpHeaders.toString());
		}
	}

	public void addHttpHeader(String name, String value) {
		mHttpHeaders.put(name, value);
	}

	public void setUri(String uri) {
		mUri = uri;
	}

	abstract HttpRequestBase getRequest(String uri);

	abstract void addEntity(HttpRequestBase request);

	public void setConnTimeout(int connTimeout) {
		mconnTimeout = connTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		mTimeout = soTimeout;
	}

	public void setEncoding(String encoding) {
		this.mEncoding = encoding;
	}

	@Override
	public void setReceiver(IHttpResponseReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public String getEncoding() {
		return mEncoding;
	}

	@Override
	public void cancel() {
		mBCancel.set(true);
		// Reads the field once, so a concurrent finally that sets it to null cannot break the
		// check-then-use.
		DefaultHttpClient client = mClient;
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}
}
