/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the error handed to the listeners. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
