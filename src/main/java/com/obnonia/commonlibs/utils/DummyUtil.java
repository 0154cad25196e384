package com.obnonia.commonlibs.utils;

/**
 * Switch for canned answers. While isDebug() is false, ClientRequest always goes to the network.
 */
public class DummyUtil {

	public static boolean isDebug() {
		return false;
	}

	/**
	 * The canned body for a request URI. No answers are canned, so this is empty.
	 */
	public static String getApiString(String uri) {
		return "";
	}

}
