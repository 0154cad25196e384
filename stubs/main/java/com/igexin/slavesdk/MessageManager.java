/* Stand-in for the Getui push SDK (com.igexin.slavesdk), written from this app's callers: plain, it starts no push
 * service, so no message ever reaches the app's PayloadReceiver. */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static final MessageManager INSTANCE = new MessageManager();

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
