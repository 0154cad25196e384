/* Stand-in for the Volley library, written from this app's callers: runs each added request over HTTP
 * (java.net.HttpURLConnection) on its own background thread and delivers the answer on the main thread, until the
 * queue is stopped. No cache. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestQueue {

	private static final int TIMEOUT_MS = 15000;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean mStopped;

	public <T> Request<T> add(final Request<T> request) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (request.isCanceled() || mStopped) {
					return;
				}
				final Response<T> response = perform(request);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request.isCanceled()) {
							return;
						}
						if (response.isSuccess()) {
							request.deliverResponse(response.result);
						} else {
							request.deliverError(response.error);
						}
					}
				});
			}
		}, "volley-" + request.getUrl());
		thread.setDaemon(true);
		thread.start();
		return request;
	}

	/** Requests added from now on are not sent; those under way still answer, as Volley's own stop leaves them. */
	public void stop() {
		mStopped = true;
	}

	private static <T> Response<T> perform(Request<T> request) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(encoded(request.getUrl())).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setUseCaches(false);
			connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == Request.Method.POST) {
				// No caller sends a body: an empty one, so the request carries Content-Length: 0.
				connection.setDoOutput(true);
				connection.getOutputStream().close();
			}
			int status = connection.getResponseCode();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			NetworkResponse networkResponse = new NetworkResponse(status, readAll(in), headers);
			if (status < 200 || status > 299) {
				return Response.error(new VolleyError(networkResponse));
			}
			return request.parseNetworkResponse(networkResponse);
		} catch (AuthFailureError e) {
			return Response.error(e);
		} catch (IOException e) {
			return Response.error(new VolleyError(e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The URL as Android's network stack sends it: characters outside ASCII, and spaces, percent-encoded as UTF-8. */
	private static String encoded(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			out.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		return out.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) {
			return out.toByteArray();
		}
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
