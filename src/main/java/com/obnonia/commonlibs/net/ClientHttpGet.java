package com.obnonia.commonlibs.net;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * implement for http get.
 */
public class ClientHttpGet extends ClientRequest {

	@Override
	HttpRequestBase getRequest(String uri) {
		return new HttpGet(uri);
	}

	/**
	 * Params are dropped, so any query must already be in the uri given to setUri.
	 */
	@Override
	public void setQuery(Map<String, String> params) {
		return;
	}

	@Override
	void addEntity(HttpRequestBase request) {
		// do nothing, as http get method do not need entity.
	}
}
