package com.obnonia.commonlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

	private static final String PREFERENCES = "device_info";
	private static final String KEY_DEVICE_TOKEN = "device_token";

	/**
	 * A random id made on the first call and kept in SharedPreferences, so it stays the same for
	 * this installation.
	 */
	public static synchronized String getDeviceToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES, Context.MODE_PRIVATE);
		String token = preferences.getString(KEY_DEVICE_TOKEN, "");
		if (TextUtils.isEmpty(token)) {
			token = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_DEVICE_TOKEN, token).commit();
		}
		return token;
	}

}
