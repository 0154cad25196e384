/* Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), written from this app's callers: plain, the settings
 * have nothing to act on. */
package com.tencent.stat;

public class StatConfig {

	public static void setInstallChannel(String channel) {
	}

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean enable) {
	}
}
