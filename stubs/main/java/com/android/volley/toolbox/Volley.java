/* Stand-in for the Volley library, written from this app's callers: the factory of request queues. */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
