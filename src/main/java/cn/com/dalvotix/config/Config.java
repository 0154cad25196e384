/*
 * Stores the current user's login and profile data in a private SharedPreferences file and reads
 * it back, through static helpers that need only a Context. Writes go through small typed helpers
 * that open an editor and commit synchronously. The string helper ignores null values, so a null
 * field leaves the earlier stored value in place. Most getters return an empty string for a
 * missing key. Login state is derived from the stored session id and phone number, and the newest
 * APK URL is written to a separate app_info file.
 */
package cn.com.dalvotix.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.dalvotix.model.regist.LoginModel;

public class Config {
	/**
	 * 用户信息
	 */
	private static final String USER_INFO_SHAREDPREFERENCES = "login_info_sharedPreferences";
	private static final String KEY_SESSION_ID = "SESSION_ID";
	private static final String KEY_USER_ID = "USER_ID";
	private static final String KEY_MOBILE = "MOBILE";
	private static final String KEY_EMAIL = "EMAIL";
	private static final String KEY_TRUE_NAME = "TRUE_NAME";
	private static final String KEY_NICK_NAME = "NICK_NAME";
	private static final String KEY_BIRTHDAY = "BIRTHDAY";
	private static final String KEY_GENDER = "GENDER";
	private static final String KEY_INTRO = "INTRO";
	private static final String KEY_USER_NO = "USER_NO";
	private static final String KEY_USER_KEY = "user_key";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGIN_USERNAME = "login_user_name";
	/**
	 * 其他信息
	 */
	private static final String INFO_SHAREDPREFERENCES = "info_sharedPreferences";
	private static final String LOGIN_INT = "login_int";
	private static final String KEY_AUTO_LOGIN = "auto_login_new";

	private static final String CONFIG = "config";
	private static final String category = "category";
	private static final String promotion = "promotion";
	private static final String COOKIES = "cookies";

	private static final String COOKIE = "cookie";

	private static final String APP_INFO = "app_info";
	private static final String NEWEST_APK_URL = "newest_apk_url";

	// 防止被继承
	private Config() {

	}

	/**
	 * 用户配置文件
	 */
	private static SharedPreferences getUserPreferences(Context context) {
		// MODE_PRIVATE limits the file to this app; all user getters and setters go through this
		// one file name.
		return context.getSharedPreferences(USER_INFO_SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
	}

	private static SharedPreferences getOtherPreferences(Context context) {
		return context.getSharedPreferences(INFO_SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
	}

	/**
	 * A null context or user makes this a no-op; each field is committed on its own, and fields
	 * whose getter returns null keep their previous values.
	 */
	public static void saveUserInfo(LoginModel user, Context context) {
		if (context == null || user == null) {
			return;
		}
		SharedPreferences sharedPreferences = getUserPreferences(context);
		setStringData(sharedPreferences, KEY_USER_ID, user.getUserid());
		setStringData(sharedPreferences, KEY_MOBILE, user.getMobile());
		setStringData(sharedPreferences, KEY_EMAIL, user.getEmail());
		setUserkey(context, user.getUser_skey());
		setUsername(context, user.getUserName());
		setStringData(sharedPreferences, KEY_TRUE_NAME, user.getTrueName());
		setStringData(sharedPreferences, KEY_NICK_NAME, user.getNickName());
		setStringData(sharedPreferences, KEY_BIRTHDAY, user.getBirthday());
		setStringData(sharedPreferences, KEY_GENDER, user.getGender());
		setStringData(sharedPreferences, KEY_INTRO, user.getIntro());
		setStringData(sharedPreferences, KEY_USER_NO, user.getUserNo());
		setStringData(sharedPreferences, KEY_SESSION_ID, user.getSessionId());
	}

	/**
	 * 保存SessionId
	 */
	public static void setSessionId(Context context, String sessionId) {
		setStringData(getUserPreferences(context), KEY_SESSION_ID, sessionId);
	}

	/**
	 * 保存用户key
	 */
	public static void setUserkey(Context context, String user) {
		setStringData(getUserPreferences(context), KEY_USER_KEY, user);

	}

	/***
	 * 保存用户名
	 */

	public static void setLonginUserName(Context context, String user) {

		// Written directly instead of through setStringData, so a null name is passed to the
		// editor instead of being skipped.
		SharedPreferences info = getUserPreferences(context);
		SharedPreferences.Editor editor = info.edit();
		editor.putString(KEY_LOGIN_USERNAME, user);
		editor.commit();

	}

	/**
	 * 获取用户名
	 */
	public static String getLonginUserName(Context context) {
		SharedPreferences info = getUserPreferences(context);
		String user = info.getString(KEY_LOGIN_USERNAME, "");
		return user;
	}

	/**
	 * 获取sessionId
	 */
	public static String getSessionId(Context context) {
		SharedPreferences info = getUserPreferences(context);
		String user = info.getString(KEY_SESSION_ID, "");
		return user;
	}

	/**
	 * 获取userId
	 */
	public static String getUserId(Context context) {
		SharedPreferences info = getUserPreferences(context);
		String user = info.getString(KEY_USER_ID, "");
		return user;
	}

	/**
	 * 保存手机号
	 */
	public static void setPhoneNo(Context context, String phoneNo) {
		SharedPreferences info = getUserPreferences(context);
		SharedPreferences.Editor editor = info.edit();
		editor.putString(KEY_MOBILE, phoneNo);
		editor.commit();
	}

	/**
	 * 获取手机
	 */
	public static String getPhoneNo(Context context) {
		SharedPreferences info = getUserPreferences(context);
		return info.getString(KEY_MOBILE, "");
	}

	/**
	 * 保存密码
	 */
	public static void setPassword(Context context, String user) {
		setStringData(getUserPreferences(context), KEY_PASSWORD, user);

	}

	/**
	 * 获取密码
	 */
	public static String getPassword(Context context) {

		SharedPreferences info = getUserPreferences(context);
		String user = info.getString(KEY_PASSWORD, "");
		return user;
	}

	/**
	 * 获取用户key
	 */
	public static String getUserkey(Context context) {
		SharedPreferences info = getUserPreferences(context);
		String user = info.getString(KEY_USER_KEY, "");
		return user;
	}

	/**
	 * 保存用户名
	 */
	public static void setUsername(Context context, String user) {
		setStringData(getUserPreferences(context), KEY_USER_NAME, user);

	}

	/**
	 * 获取用户名
	 */
	public static String getUsername(Context context) {

		SharedPreferences info = getUserPreferences(context);
		// Returns the value under KEY_MOBILE, the same value getPhoneNo returns, but null instead
		// of an empty string when it is missing.
		String user = info.getString(KEY_MOBILE, null);
		return user;
	}

	/**
	 * 保存自动登陆
	 */
	public static void setAutoLogin(boolean isAutoLogin, Context context) {
		setBooleanData(getUserPreferences(context), KEY_AUTO_LOGIN,
				isAutoLogin);
	}

	/**
	 * 是否自动登录
	 */
	public static boolean isAutoLogin(Context context) {
		// Defaults to true, so a user who never set the option is treated as auto-login.
		return getUserPreferences(context).getBoolean(KEY_AUTO_LOGIN, true);
	}

	/**
	 * Writes the same key as setAutoLogin, so the two setters have the same effect.
	 */
	public static void setLoginStat(boolean isAutoLogin, Context context) {
		setBooleanData(getUserPreferences(context), KEY_AUTO_LOGIN,
				isAutoLogin);
	}

	/**
	 * 是否开启登陆
	 */
	public static boolean getLoginStat2(Context context) {
		// Reads the same key as isAutoLogin but defaults to false, so the two readers differ only
		// when the key was never written.
		return getUserPreferences(context).getBoolean(KEY_AUTO_LOGIN, false);
	}

	/**
	 * 是否开启登陆
	 */
	public static boolean getLoginStat(Context context) {
		// Requires both a non-empty session id and a non-empty phone number; a saved session with
		// phone "" gives false.
		String session_id = getSessionId(context);
		boolean isPhone = false;
		boolean isSession = false;
		isSession = !TextUtils.isEmpty(session_id);
		isPhone = !"".equals(getPhoneNo(context));
		return isSession & isPhone;
	}

	/**
	 * A null preferences object, key or value makes the write a no-op; commit writes on the
	 * calling thread and its result is discarded.
	 */
	private static void setStringData(SharedPreferences sharedPreferences,
			String strKey, String strValue) {
		if (sharedPreferences == null || strKey == null || strValue == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(strKey, strValue);
		editor.commit();
	}

	/**
	 * 保存属性到SharedPreferences文件属性
	 * 
	 * @param sharedPreferences
	 *            存储的SharedPreferences文件
	 * @param strKey
	 *            要存储的属性名
	 * @param bValue
	 *            要存储的属性值
	 */
	private static void setBooleanData(SharedPreferences sharedPreferences,
			String strKey, boolean bValue) {
		if (sharedPreferences == null || strKey == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(strKey, bValue);
		editor.commit();
	}

	/**
	 * 保存属性到SharedPreferences文件属性
	 * 
	 * @param sharedPreferences
	 *            存储的SharedPreferences文件
	 * @param strKey
	 *            要存储的属性名
	 * @param nValue
	 *            要存储的属性值
	 */
	private static void setIntData(SharedPreferences sharedPreferences,
			String strKey, int nValue) {
		if (sharedPreferences == null || strKey == null) {
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(strKey, nValue);
		editor.commit();
	}

	/**
	 * 保存属性到SharedPreferences文件属性
	 * 
	 * @param sharedPreferences
	 *            存储的SharedPreferences文件
	 * @param strKey
	 *            要存储的属性名
	 * @param nValue
	 *            要存储的属性值
	 */
	private static void setLongData(SharedPreferences sharedPreferences,
			String strKey, long nValue) {
		if (sharedPreferences == null || strKey == null) {
			return;
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(strKey, nValue);
		editor.commit();
	}

	/**
	 * 保存最新版url
	 * 
	 * @param mUrl
	 */
	public static void saveNewlestApkUrl(Activity context, String mUrl) {
		// Uses the literal file name app_info with mode 0, which equals MODE_PRIVATE, and stores
		// the URL under newest_apk_url.
		SharedPreferences appInfosharedPreferences = context
				.getSharedPreferences("app_info", 0);
		SharedPreferences.Editor editor = appInfosharedPreferences.edit();
		editor.putString("newest_apk_url", mUrl);
		editor.commit();
	}

}
