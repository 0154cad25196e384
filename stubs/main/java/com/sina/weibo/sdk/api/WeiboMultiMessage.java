/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: a share of text and image. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
