/*
 * Binds a phone number to an already signed-in account, starting from the username, password and
 * LoginModel carried in the launching intent. The user requests an SMS captcha and then submits
 * the number and captcha; both requests report back through onSuccess or onError. A captcha
 * success starts a 60-second countdown that locks the request button. A bind success stores the
 * login state and loads a token login page in a WebView that is never attached to the layout. The
 * cookie client's callbacks then close the loading dialog and finish with RESULT_OK.
 */
package cn.com.dalvotix.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.StoreApplication;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机验证码
 */
public class MobileCheckingAcitivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback,
		MyWebViewClientForCookies.OnGetSucessAndFailingListener
{
	private Button get_mobile_captcha_button, get_mobile_register_button; // 获取验证码
																			// ,登陆

	private EditText get_mobile_EditText,// 手机号
			get_mobile_captcha_edittext;// 获取验证码EditText

	private String mobile;

	private LoginModel loginInfo;

	private CountDownTimer countDownTimer;// 重新获取验证码方法

	private TextView mobile_what_textView;// 为什么填写手机号码？

	private String username, password;

	private Dialog mDialogLoading;

	private WebView mWebView;

	/**
	 * Message 1 is posted only from onDestroy and is handled later on the main looper. It stops
	 * any running countdown, restores the button, and blanks the stored session id when
	 * getLoginStat2 reports false.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				if (countDownTimer != null)
				{
					countDownTimer.cancel();
					get_mobile_captcha_button.setClickable(true);
					get_mobile_captcha_button
							.setBackgroundColor(Color.parseColor("#FC5860"));
					get_mobile_captcha_button.setText("获取验证码");
				}

				if (!Config.getLoginStat2(MobileCheckingAcitivity.this))
				{
					Config.setSessionId(MobileCheckingAcitivity.this, "");
				}
			}
		};
	};

	@Override
	protected void localOnCreate(Bundle savedInstanceState)
	{
		Init();
	}

	/**
	 * Requires the launching intent to carry extras, because getExtras() is dereferenced directly.
	 * loginInfo must also be non-null, since the bind success path calls setMobile on it.
	 */
	private void Init()
	{
		setLeft();// 设置返回
		setTitle("手机号码验证");
		setContentView(R.layout.activity_mobile_checking);

		username = (String) getIntent().getExtras().get("username");

		password = (String) getIntent().getExtras().get("password");

		loginInfo = (LoginModel) getIntent().getExtras().get("loginInfo");

		get_mobile_EditText = (EditText) findViewById(R.id.get_mobile_EditText_for_recommend_mobile);
		get_mobile_captcha_button = (Button) findViewById(R.id.get_mobile_captcha_button);
		get_mobile_captcha_edittext = (EditText) findViewById(R.id.get_mobile_captcha_edittext);

		get_mobile_register_button = (Button) findViewById(R.id.get_mobile_register_button);
		mobile_what_textView = (TextView) findViewById(R.id.mobile_what_textView);

		get_mobile_captcha_button.setOnClickListener(this);
		get_mobile_register_button.setOnClickListener(this);
		mobile_what_textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.mobile_what_textView:
			final CustomDialog dialog = new CustomDialog(
					MobileCheckingAcitivity.this);
			View view = View.inflate(MobileCheckingAcitivity.this,
					R.layout.dialog_mobile_what, null);
			((ImageView) view.findViewById(R.id.close))
					.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
			dialog.setView(view, 6, 7);
			dialog.setCancelable(false);
			dialog.show();
			break;
		case R.id.get_mobile_captcha_button:// 获取验证码
			// Accepts exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more digits. A
			// 10-digit entry or one with a second digit of 6 fails and shows the mobile_style
			// toast.
			String match = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
			// Trimmed before matching, so leading or trailing spaces do not cause a rejection.
			mobile = get_mobile_EditText.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile))
			{
				if (mobile.matches(match))
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", "bind_mobile");
					params.put("mobile", mobile);
					TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params,
							this, this).execute();

				} else
				{
					AppUtils.showToast(MobileCheckingAcitivity.this,
							R.string.mobile_style);
				}
			} else
			{
				AppUtils.showToast(MobileCheckingAcitivity.this,
						R.string.please_input_your_phone_number);
			}
			break;
		case R.id.get_mobile_register_button:// 登陆
			String authCode = get_mobile_captcha_edittext.getText().toString()
					.trim();// 获取验证码
			// Overwrites the field on every submit, so onSuccess binds whichever number was sent
			// last.
			mobile = get_mobile_EditText.getText().toString().trim();
			String mobileMatch = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
			if (!TextUtils.isEmpty(mobile))
			{
				if (mobile.matches(mobileMatch))
				{
					// The captcha is only checked for non-emptiness here; its correctness is left
					// to the bind request.
					if (!TextUtils.isEmpty(authCode))
					{
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", mobile);
						params.put("captcha", authCode);
						TaskMethod.API_NO_V3_BOUND_MOBILE.newRequest(params,
								this, this).execute();
					} else
					{
						AppUtils.showToast(MobileCheckingAcitivity.this,
								R.string.input_verification_code);
					}
				} else
				{
					AppUtils.showToast(MobileCheckingAcitivity.this,
							R.string.mobile_style);
				}
			} else
			{
				AppUtils.showToast(MobileCheckingAcitivity.this,
						R.string.input_phone_number);
			}
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method)
	{

	}

	@Override
	public void onSuccess(TaskMethod method, Object result)
	{
		switch (method)
		{
		case API_NO_V3_BOUND_MOBILE:
			// The profile, auto-login flag, login state and password are all saved before the
			// WebView starts. The session id read below therefore comes from the current stored
			// configuration.
			loginInfo.setMobile(mobile);
			Config.saveUserInfo(loginInfo, this);
			Config.setAutoLogin(true, this);
			Config.setLoginStat(true, this);
			Config.setPassword(this, password);
			// 处理webview自动登录功能
			WebView webView = new WebView(this);
			mWebView = webView;
			MyWebViewClientForCookies cookie = new MyWebViewClientForCookies();
			cookie.setOnGetSucessListener(this);
			webView.setWebViewClient(cookie);
			// The session id is passed as the token, and the current time in milliseconds is
			// appended so every request URL differs.
			String url = "https://www.shop.example/oauthlogin/oauthlg?token=" + Config.getSessionId(StoreApplication.getInstance()) + "&" + System.currentTimeMillis();
			webView.loadUrl(url);
			break;
		// 验证码返回
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			AppUtils.showToast(MobileCheckingAcitivity.this, "验证码发送成功");
			// Each tick fires once per second for 60000 ms. The label shows whole seconds left, so
			// 59400 ms remaining displays as 59. The button is set unclickable and grey on every
			// tick, not just once.
			countDownTimer = new CountDownTimer(60000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
					get_mobile_captcha_button.setClickable(false);
					get_mobile_captcha_button.setBackgroundColor(Color
							.parseColor("#CCCCCC"));
					get_mobile_captcha_button.setText("重发验证码"
							+ millisUntilFinished / 1000 + "秒");
				}

				@Override
				public void onFinish()
				{
					// Re-enables the button after the full minute, with a label different from the
					// initial one set in the handler.
					get_mobile_captcha_button.setClickable(true);
					get_mobile_captcha_button.setBackgroundColor(Color
							.parseColor("#FC5860"));
					get_mobile_captcha_button.setText("重新获取验证码");
				}
			};
			countDownTimer.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs for a failure of either request. It marks the user logged out and clears the stored
	 * password, even when only the captcha request failed.
	 */
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage)
	{
		Config.setLoginStat(false, this);
		Config.setPassword(this, "");
		return false;
	}

	@Override
	protected void onDestroy()
	{
		// Posted before the WebView is torn down, so the countdown is cancelled and the session
		// check runs after this activity has gone.
		handler.sendEmptyMessage(1);
		if (mWebView != null)
		{
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * Success and failure both end with RESULT_OK, so the calling screen cannot tell them apart
	 * from the result code alone.
	 */
	@Override
	public void onGetSucessListener()
	{
		if (mDialogLoading != null && mDialogLoading.isShowing())
		{
			mDialogLoading.dismiss();
		}
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onGetFailingListener()
	{
		if (mDialogLoading != null && mDialogLoading.isShowing())
		{
			mDialogLoading.dismiss();
		}
		this.setResult(RESULT_OK);
		finish();

	}

	/**
	 * The loading dialog is built once on the first page start and reused after that. It has a
	 * transparent background and can't be dismissed by touch or back, so only the success or
	 * failure callbacks close it.
	 */
	@Override
	public void onGetCookiesPageStart()
	{
		if (mDialogLoading == null)
		{
			mDialogLoading = new Dialog(this, R.style.net_load_dialog);
			mDialogLoading.setContentView(R.layout.loading_progress);
			mDialogLoading.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			mDialogLoading.setCanceledOnTouchOutside(false);
			mDialogLoading.setCancelable(false);
			mDialogLoading.show();
		} else
		{
			mDialogLoading.show();
		}
	}

	@Override
	public void loginShouldOverrideUrlLoading(WebView view, String url)
	{
	}
}
