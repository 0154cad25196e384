/*
 * Parses the server's JSON envelope for a request whose body arrives as a raw String, then passes
 * the result to onSuccess or onCatchError, which subclasses implement. Unless self-analysis is
 * set, the body's status picks the branch. A success status parses the payload into the target
 * class or a ListModel. The logout status clears the session and sends the user to login. Any
 * other status is reported as an error, and missing results become error 11.
 */
package cn.com.dalvotix.net.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.ObjectModel;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.ui.regist.LoginActivity;

import com.obnonia.commonlibs.net.HttpMethod;
import com.obnonia.commonlibs.net.JSONParser;
import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseRequest is typed to String so the body reaches onDataArrival unparsed and this class decides
 * how to map it.
 */
abstract class AsyncRequest<T> extends BaseRequest<String> {

	private Object mBean;
	private Class<T> mClass;
	private boolean mIsSelfAnalysis ;// 是否自己解析返回的json

	public AsyncRequest(Context context, HttpMethod httpMethod, String uri, Class<T> clazz) {
		this(context, httpMethod, uri, null, clazz);
	}

	public AsyncRequest(Context context, HttpMethod httpMethod, String uri, Map<String, String> params, Class<T> clazz) {
		super(context, httpMethod, uri, params, String.class);
		this.mClass = clazz;
	}

	public AsyncRequest(Context context, HttpMethod httpMethod, String uri, Map<String, String> params, Class<T> clazz, boolean isSelfAnalysis) {
		super(context, httpMethod, uri, params, String.class);
		this.mClass = clazz;
		this.mIsSelfAnalysis = isSelfAnalysis;
	}

	@Override
	public void onDataArrival(String value) {
		String msg = null;
		if (mIsSelfAnalysis) {
			// Self-analysis hands the raw body to onSuccess without checking any status.
			msg = value;
			onSuccess(msg);
		} else {

			try {
				JSONObject jsonObject = new JSONObject(value);
				// A missing status defaults to 0, which is HTTP_CODE.ERROR_RETURN and falls to
				// default: {"message":"x"} leads to onCatchError(0, "x").
				int status = jsonObject.optInt("status", 0);
				int total = jsonObject.optInt("total");
				msg = jsonObject.optString("message");
				Object data = jsonObject.opt("data");
				Object active = jsonObject.opt("active_info");

				switch (status) {
					case HTTP_CODE.SUCCESS_RETURN:
					case 20000:
						// When active_info is present, the whole body is mapped onto mClass, not
						// just data.
						if (active != null) {
							Gson gson = new Gson();
							mBean = gson.fromJson(value, mClass);
							break;
						}
						if (mClass == null || data == null) {

						} else {
							if (data instanceof JSONArray) {
								mBean = new ListModel<T>();
								((ListModel<?>) mBean).setMessage(msg);
								((ListModel<?>) mBean).setTotal(jsonObject.optInt("total"));
								// An empty array of mClass yields the array class, so the parser
								// returns a typed array of mClass elements.
								Class<?> arrayClass = Array.newInstance(mClass, 0).getClass();
								Object[] objs = (Object[]) JSONParser.getInstance().parser(arrayClass, data.toString());
								((ListModel) mBean).setList(objs);
							} else {
								Gson gson = new Gson();
								mBean = gson.fromJson(data.toString(), mClass);
								if (mBean != null && mBean instanceof ObjectModel) {
									((ObjectModel) mBean).setTotal(total);
								}
							}
						}
						break;
					case HTTP_CODE.USER_LOGOUT:
						Config.setSessionId(mContext, "");

						// The check compares simple class names. From MainActivity the logout is
						// reported as an error instead of opening the login screen.
						if (MainActivity.class.getSimpleName().equals(mContext.getClass().getSimpleName())) {
							onCatchError(status, msg);
							return;
						}
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("need_login", true);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
						cancelAll();
						return;
					default:
						onCatchError(status, msg);
						return;
				}

			} catch (JSONException e) {
				// On malformed JSON error 11 is reported, whether or not mClass is set.
				e.printStackTrace();
				onCatchError(11, "");
				return;
			}
			// If mClass is set but no bean was built, error 11 is reported, for example
			// {"status":1} with no data. If mClass is null, the message string goes to onSuccess
			// instead.
			if (mClass != null && mBean == null) {
				onCatchError(11, "");
				return;
			} else if (mClass == null) {
				onSuccess(msg);
				return;
			}
			onSuccess(mBean);
		}
	}

	abstract void onSuccess(Object object);

	@Override
	public void dismissDialog() {
		super.dismissDialog();
	}

}
