/* Stand-in for the Volley library, written from this app's callers: an answer that parseNetworkResponse could not parse. */
package com.android.volley;

public class ParseError extends VolleyError {

	private static final long serialVersionUID = 1L;

	public ParseError(Throwable cause) {
		super(cause);
	}
}
