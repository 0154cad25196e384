/*
 * Builds an Apache HttpClient set for HTTP/1.1 and UTF-8 content, reaching both http and https
 * through one connection manager that several threads may share.
 */
package com.obnonia.commonlibs.net;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Makes a new DefaultHttpClient on every call. The caller owns it and shuts its connection manager
 * down when done.
 */
public class HttpClientHelper {

	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Default charset for entity content that names none.
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Ports 80 and 443 are used when a URI gives no port.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager pools connections, so one returned client can serve concurrent
		// requests; the same params configure both manager and client.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		return new DefaultHttpClient(manager, params);
	}

}
