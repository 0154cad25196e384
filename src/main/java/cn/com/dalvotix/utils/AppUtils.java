package cn.com.dalvotix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class AppUtils {

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13, 14, 15, 17 or 18.
	 */
	public static boolean checkMobilePhoneNo(String phoneNo) {
		if (TextUtils.isEmpty(phoneNo)) {
			return false;
		}
		return phoneNo.matches("^(13|14|15|17|18)\\d{9}$");
	}

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The parameters as one JSON object text, sent as the "data" part of a photo upload.
	 */
	public static String prepareParamsInPhotoPublish(Map<String, String> params) {
		if (params == null) {
			return new JSONObject().toString();
		}
		return new JSONObject(params).toString();
	}

	/**
	 * versionCode of this package, or -1 if it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

}
