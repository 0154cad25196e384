/* Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), written from this app's callers: plain, it records and
 * sends nothing. */
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

	public static boolean startStatService(Context context, String appKey, String sdkVersion) {
		return true;
	}

	public static void trackBeginPage(Context context, String pageName) {
	}

	public static void trackEndPage(Context context, String pageName) {
	}

	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
