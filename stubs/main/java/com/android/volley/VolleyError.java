/* Stand-in for the Volley library, written from this app's callers: the error handed to Response.ErrorListener. */
package com.android.volley;

public class VolleyError extends Exception {

	private static final long serialVersionUID = 1L;

	/** The server's answer when it replied with a non-2xx status, else null. */
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
