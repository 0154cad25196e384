/*
 * Compares the installed package's version code with a supplied one. When the installed code is
 * lower, it builds an UpdaterUI for the context and shows it with the supplied version, and
 * checkUpdate chains these two steps. startUpdate hands a URL to whichever activity handles
 * ACTION_VIEW, and getVersionName reads the installed version name.
 */
package com.obnonia.commonlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.obnonia.commonlibs.view.UpdaterUI;

public class ApkUpdate {
	/**
	 * Returns true when the installed version code is lower than the given one.
	 */
	public static boolean isUpdate(Context context, int vernum, String vername) {
		PackageInfo packageInfo;
		boolean result = false;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			String verName = packageInfo.versionName;
			// A true result also needs an installed version code other than -1 and a non-empty
			// installed version name. For example, installed 5 against 7 gives true, and 7 against
			// 7 gives false.
			if (versionCode != -1) {
				if (!TextUtils.isEmpty(verName)) {
					if(versionCode < vernum) {
						result = true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getVersionName(Context context) {
		String result = "unknown";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void startUpdate(String url, Context context) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	public static boolean checkUpdate(final Context context, final UpdaterUI.IVersion version) {
		boolean result = false;
		if (isUpdate(context, version.getVerCode(), version.getVerName())) {
			UpdaterUI updaterUI = new UpdaterUI(context, 0);
			updaterUI.show(version);
			result = true;
		}
		return result;
	}
}
