/*
 * Sends a POST whose body is the stored parameter map, encoded as a URL-encoded form in the
 * request's encoding.
 */
package com.obnonia.commonlibs.net;

import com.obnonia.commonlibs.utils.CommonLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * implement for http post.
 */
public class ClientHttpPost extends ClientRequest {

	private Map<String, String> mParams = null;

	@Override
	HttpRequestBase getRequest(String uri) {
		return new HttpPost(uri);
	}

	@Override
	public void setQuery(Map<String, String> params) {
		mParams = params;
	}

	@Override
	void addEntity(HttpRequestBase request) {
		if (request == null) {
			return;
		} else if (mParams == null || mParams.isEmpty()) {
			return;
		}
		HttpEntity entity = null;
		CommonLog.d(mParams.toString());
		List<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
		Set<Map.Entry<String, String>> entrySet = mParams.entrySet();
		// Each entry becomes one name=value pair in the map's iteration order, so {a=1, b="x y"}
		// encodes as a=1&b=x+y, with the order depending on the map.
		for (Map.Entry<String, String> entry : entrySet) {
			pair.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			entity = new UrlEncodedFormEntity(pair, getEncoding());
		} catch (UnsupportedEncodingException e) {
		}
		((HttpPost) request).setEntity(entity);
	}
}
