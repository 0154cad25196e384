package com.obnonia.commonlibs.net;

import android.text.TextUtils;

import java.util.Map;

/**
 * use async task to tranfer the response to string to ui thread.
 */
public abstract class AsyncStringRequest extends AsyncBeanRequest<String> {

	public AsyncStringRequest(HttpMethod httpMethod, String uri) {
		this(httpMethod, uri, null);
	}

	public AsyncStringRequest(HttpMethod httpMethod, String uri,
			Map<String, String> params) {
		super(httpMethod, uri, params, String.class);
	}

	/**
	 * Replaces the bean path entirely: a non-empty body goes straight to onDataArrival, and an
	 * empty one gives error 11.
	 */
	@Override
	void dataArrival(String data) {
		if (TextUtils.isEmpty(data)) {
			onCatchError(11, null);
		} else {
			onDataArrival(data);
		}

	}

}
