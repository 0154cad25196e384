/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the text of a share. */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
