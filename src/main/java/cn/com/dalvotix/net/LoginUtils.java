/*
 * Builds a user agent string that carries the stored credentials, and runs background auto-login.
 * autoLogin starts at most one AutoLoginThread, tracked in the shared mThread. That thread posts
 * the stored name and password to the login endpoint and clears mThread when done. On success the
 * reply handler saves the returned login data; on failure it wipes stored credentials, notifies
 * the application, and sets mbPwdIncorrect when the status is 0.
 */
package cn.com.dalvotix.net;

import android.content.Context;

import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.StoreApplication;

import com.obnonia.commonlibs.net.ClientHttpPost;
import com.obnonia.commonlibs.net.IHttpResponseReceiver;
import com.obnonia.commonlibs.net.JSONParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

public class LoginUtils {
	private static Thread mThread;
	private static boolean mbPwdIncorrect = false;
	
	/**
	 * For user id "42" and key "k", this gives the default agent, a space, then
	 * "userid=42;user_skey=k".
	 */
	public static String getUserAgent(Context context){
		StringBuffer result = new StringBuffer();
		result.append(HttpPamas.RAINBOW_DEFAULT_WEBVIEW_USER_AGENT + " ");
		result.append(HttpPamas.AGENT_USER_ID + "=" + getUserId(context) + ";");
		result.append(HttpPamas.USER_SKEY + "=" + getUserkey(context));
		return result.toString();
	}
	
	private static String getUserId(Context context){
		return Config.getUserId(context);
	}
	
	private static String getUserkey(Context context){
		return Config.getUserkey(context);
	}
	
	public static String getUserName(StoreApplication instance) {
		return Config.getUsername(instance);
	}

	public static String getPassword(StoreApplication instance) {
		return Config.getPassword(instance);
	}

	/**
	 * While mbPwdIncorrect is set, returns false until a non-empty password is stored again, then
	 * clears the flag. Returns true both when it starts a thread and when one is already running.
	 * Pending BaseRequest calls are cancelled only when a new thread starts.
	 */
	public synchronized static boolean autoLogin() {
		if (mbPwdIncorrect) {
			String pwd = getPassword(StoreApplication.getInstance());
			if (pwd == null || pwd.length() == 0) {
				return false;
			}
			mbPwdIncorrect = false;
		}
		if (mThread == null) {
			BaseRequest.cancelAll();
			mThread = new AutoLoginThread();
			mThread.start();
		}

		return true;
	}

	public synchronized static Thread getLoginThread() {
		return mThread;
	}

	synchronized static void setLoginThread(Thread thread) {
		mThread = thread;
	}

	static class AutoLoginThread extends Thread implements IHttpResponseReceiver {

		@Override
		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put(HttpPamas.USER_NAME,
					LoginUtils.getUserName(StoreApplication.getInstance()));
			params.put(HttpPamas.PASSWORD,
					LoginUtils.getPassword(StoreApplication.getInstance()));

			ClientHttpPost post = new ClientHttpPost();
			post.setUri(TaskMethod.API_NO_V3_USER_LOGIN.getHost()
					+ TaskMethod.API_NO_V3_USER_LOGIN.getUrl());
			post.setQuery(params);
			post.setReceiver(this);
			try {
				post.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs whether execute returns or throws, so a later autoLogin can start a fresh
			// attempt.
			setLoginThread(null);

		}

		@Override
		public void onRecevie(String entity) {
			// Starts at -1, so unreadable JSON or a missing status key falls into the failure
			// branch below.
			int statu = -1;
			try {
				JSONObject jsonObject = new JSONObject(entity);
				statu = jsonObject.getInt("status");
				if (statu == HttpPamas.STATUS_SUCCESS) {

					LoginModel userLogin = JSONParser.getInstance().parser(
							LoginModel.class,
							jsonObject.optJSONObject("data").toString());

					Config.setUserkey(StoreApplication.getInstance(),
							userLogin.getUser_skey());
					Config.saveUserInfo(userLogin,
							StoreApplication.getInstance());
					Config.setAutoLogin(true, StoreApplication.getInstance());

					Config.setLoginStat(true, StoreApplication.getInstance());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// if return error code
			if (statu != HttpPamas.STATUS_SUCCESS) {
				// Status 0 sets mbPwdIncorrect. The password is also cleared just below, so the
				// next autoLogin returns false until a new password is saved.
				if (statu == 0) {
					mbPwdIncorrect = true;
				}

				Config.setLoginStat(false, StoreApplication.getInstance());
				Config.setUserkey(StoreApplication.getInstance(), "");
				Config.setPassword(StoreApplication.getInstance(), "");
				Config.setSessionId(StoreApplication.getInstance(), "");

				StoreApplication.getInstance().onLoginError(statu);
			}
		}

		@Override
		public void onError(int errorcode) {
			// Unlike a failed reply, this leaves the key, password and mbPwdIncorrect untouched,
			// so autoLogin can retry with the same credentials.
			Config.setLoginStat(false, StoreApplication.getInstance());
			Config.setSessionId(StoreApplication.getInstance(), "");

		}

		@Override
		public void onProgressUpdate(int percent) {
		}

		@Override
		public void onGetCookies(CookieStore cookiestore) {

		}
	}

}
