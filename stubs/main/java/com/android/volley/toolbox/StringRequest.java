/* Stand-in for the Volley library, written from this app's callers: a request whose answer is the body as a String. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	/** Decodes the body with the charset of the Content-Type header, ISO-8859-1 when it names none. */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String charset = "ISO-8859-1";
		String contentType = response.headers == null ? null : response.headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					charset = pair[1].trim();
				}
			}
		}
		String parsed;
		try {
			parsed = new String(response.data, charset);
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
