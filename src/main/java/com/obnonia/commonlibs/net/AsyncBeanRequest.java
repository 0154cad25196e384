/*
 * Wraps an HTTP request in an asynchronous task and turns a successful response body into an
 * object of the requested type. The constructors pick the request kind from the HttpMethod (GET,
 * form POST or multipart upload) and store either a Class or a Type as the parse target. The
 * setters forward headers, cookies, timeouts and encoding to that request before it runs. When the
 * body arrives, dataArrival passes it on as a String or parses it with JSONParser for
 * onDataArrival, and an empty body or a parse failure goes to onCatchError instead.
 */
package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import com.obnonia.commonlibs.utils.CommonLog;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * use async task to tranfer the response to bean to ui thread.
 */
public abstract class AsyncBeanRequest<T> extends AsyncHttpTask {

	/**
	 * Only one of mClass and mType is set, depending on which constructor ran, and dataArrival
	 * checks whether mClass is null to choose the Type-based parser.
	 */
	private Class<T> mClass = null;
	private Type mType = null;
	private T mObject = null;
	/**
	 * Package-visible so AsyncUpload can cast it to ClientUploadFile and attach the file.
	 */
	ClientRequest mRequest = null;

	/**
	 * use this request to parser json obj to object you set.
	 * 
	 */
	public AsyncBeanRequest(HttpMethod httpMethod, String uri,
			Map<String, String> params, Class<T> clzz) {

		switch (httpMethod) {
		case HttpGet:
			mRequest = new ClientHttpGet();
			break;
		case HttpPost:
			mRequest = new ClientHttpPost();
			break;
		case HttpUpload:
			mRequest = new ClientUploadFile();
			break;
		default:
			break;
		}
		mClass = clzz;
		mRequest.setUri(uri);
		mRequest.setQuery(params);
	}

	/**
	 * use this request to parser json obj to object you set.
	 * 
	 */
	public AsyncBeanRequest(HttpMethod httpMethod, String uri,
			Map<String, String> params, Type clzz) {

		switch (httpMethod) {
		case HttpGet:
			mRequest = new ClientHttpGet();
			break;
		case HttpPost:
			mRequest = new ClientHttpPost();
			break;
		case HttpUpload:
			mRequest = new ClientUploadFile();
			break;
		default:
			break;
		}
		mRequest.setUri(uri);
		mRequest.setQuery(params);
		mType = clzz;
	}

	/**
	 * Cookies that the request reports after a 200 response are dropped here; a subclass can
	 * override this to keep them.
	 */
	@Override
	public void onGetCookies(CookieStore cookies) {

	}

	/**
	 * use this request to parser json obj to object you set.
	 * 
	 */
	public AsyncBeanRequest(HttpMethod httpMethod, String uri, Class<T> clazz) {
		this(httpMethod, uri, null, clazz);
	}

	/**
	 * use this request to parser json obj to object you set.
	 * 
	 */
	public AsyncBeanRequest(HttpMethod httpMethod, String uri, Type clazz) {
		this(httpMethod, uri, null, clazz);
	}

	@Override
	void dataArrival(String data) {
		CommonLog.v("json:" + data);
		JSONParser mParser = JSONParser.getInstance();
		if (TextUtils.isEmpty(data)) {
			onCatchError(11, null);
		} else {
			// With String.class as the target, the raw body is delivered as it is, so even a body
			// that is not JSON reaches onDataArrival.
			if (mClass == String.class) {// 如果是string则不用解析
				onDataArrival((T) data);
			} else {
				try {
					if (mClass == null) {
						mObject = mParser.parser(data, mType);
					} else {
						mObject = mParser.parser(mClass, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure reports code 11 with the raw body as the message, whereas an
					// empty body passes null; the return keeps onDataArrival from running.
					onCatchError(11, data);
					return;
				}
				onDataArrival(mObject);
			}
		}
	}

	@Override
	IHttpRequest getHttpService() {
		return mRequest;
	}

	public void addHttpHeader(String name, String value) {
		mRequest.addHttpHeader(name, value);
	}

	abstract public void onDataArrival(T data);

	public void setParams(Map<String, String> params) {
		mRequest.setQuery(params);
	}

	public void addCookie(Cookie cookie) {
		mRequest.addCookie(cookie);
	}

	public void clearCookies() {
		mRequest.clearCookie();
	}

	public void setCookieStore(CookieStore cookieStore) {
		mRequest.setCookieStore(cookieStore);
	}

	public void setUri(String url) {
		mRequest.setUri(url);
	}

	public void setConnTimeout(int connTimeout) {
		mRequest.setConnTimeout(connTimeout);
	}

	public void setSoTimeout(int soTimeout) {
		mRequest.setSoTimeout(soTimeout);
	}

	public void setEncoding(String encoding) {
		mRequest.setEncoding(encoding);
	}

}
