/*
 * Holds one compile-time flag, COOKIE_DBG, fixed at false.
 */
package cn.com.dalvotix.config;

public class Global {

	public static final boolean COOKIE_DBG = false;

}
