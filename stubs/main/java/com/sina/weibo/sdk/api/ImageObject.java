/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: the image of a share. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	private Bitmap mBitmap;

	public void setImageObject(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
