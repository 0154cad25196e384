/* Stand-in for the Volley library, written from this app's callers: only the cache entry type that
 * HttpHeaderParser.parseCacheHeaders hands to Response.success (this RequestQueue keeps no cache). */
package com.android.volley;

import java.util.Map;

public interface Cache {

	class Entry {
		public byte[] data;
		public Map<String, String> responseHeaders;
	}
}
