/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from this app's callers: an access token (uid, token, expiry
 * time in ms). The getters/setters are there for the app's AccessTokenKeeper, which stores and reads it back. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mUid = "";
	private String mToken = "";
	private long mExpiresTime;

	/** Reads "uid", "access_token" and "expires_in" (seconds from now); a missing bundle gives an empty, invalid token. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (bundle != null) {
			token.setUid(bundle.getString("uid", ""));
			token.setToken(bundle.getString("access_token", ""));
			try {
				token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in")) * 1000L);
			} catch (NumberFormatException e) {
				token.setExpiresTime(0);
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
