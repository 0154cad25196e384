/* Stand-in for the Volley library, written from this app's callers: the exception getHeaders() may throw. */
package com.android.volley;

public class AuthFailureError extends VolleyError {

	private static final long serialVersionUID = 1L;
}
