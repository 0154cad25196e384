/*
 * Shared HTTP constants: header names, the text encoding, a line break, a cookie expiry prefix and
 * failure-type codes. It also holds a client identification string assembled from device build
 * fields when the class loads.
 */
package cn.com.dalvotix.net;

import android.os.Build;

public class HttpConstants {
	
	public static final String RAINBOW_CONSUMER = "rainbow_consumer";
	public static final String ANDROID = "android";
	public static final String SEP_SHARP = "#";
	
	/**
	 * Joins the parts with "#", giving android#rainbow_consumer#MANUFACTURER#MODEL#SDK#RELEASE
	 * with each device value filled in. It is computed once, at class initialization.
	 */
	public static final String RAINBOW_USER_AGENT = ANDROID+ SEP_SHARP +RAINBOW_CONSUMER+SEP_SHARP + Build.MANUFACTURER + SEP_SHARP + Build.MODEL + SEP_SHARP + Build.VERSION.SDK + SEP_SHARP + Build.VERSION.RELEASE;
	public static String RAINBOW_DEFAULT_WEBVIEW_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; sdk Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	public static final int API_FAIL_TYPE_NULL = -1;
	public static final int API_FAIL_TYPE_STATUS_0 = 0;
	public static final int API_FAIL_TYPE_STATUS_1 = 1;
	public static final int API_FAIL_TYPE_STATUS_10000 = 10000;
	public static final int API_FAIL_TYPE_UNKNOW = -2;
	
	public static final String USER_AGENT = "User-Agent";

	public static final String COOKIE = "Cookie";
	public static final String ENCODING = "utf-8";

	public static final String SET_COOKIE = "Set-Cookie";

	/**
	 * Carriage return plus line feed, the line ending HTTP headers use.
	 */
	public static final String CHANGE_LINE = "\r\n";

	/**
	 * Prefix written before a date when forming a cookie expiry attribute.
	 */
	public static String EXPIRES = "; expires=";
	
	public static final int SAVA_SECOND = 0;
	public static final int SAVA_FIRST = 1;
	
	
	public static final int SETP_LENGTH = 2;
}
