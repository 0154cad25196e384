package cn.com.dalvotix.ui.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MobileCheckingAcitivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.fragment.RegisterFragment;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.net.HttpPamas;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragmentActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.HashMap;

/**
 * 登录: mobile and password. On success the login is saved as the register screens save it, the
 * web pages get the session through the hidden cookie page, and the screen closes with RESULT_OK
 * and the login flag. It also hosts the register screens (RegisterFragment and the fragments it
 * opens) in fragment_container. Its link opens ForgetPassword; an account with no mobile binds one
 * in MobileCheckingAcitivity before the screen closes.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener,
		IRequestCallback, MyWebViewClientForCookies.OnGetSucessAndFailingListener {

	private static final int REQUEST_CODE_BIND_MOBILE = 1;

	private View mLoginForm;
	private EditText mMobileEditText;
	private EditText mPasswordEditText;
	private String mMobile;
	private String mPassword;
	private WebView mCookieWebView;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		mLoginForm = findViewById(R.id.login_form);
		mMobileEditText = (EditText) findViewById(R.id.login_mobile_edittext);
		mPasswordEditText = (EditText) findViewById(R.id.login_password_edittext);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
		showLoginForm();
	}

	private void showLoginForm() {
		setTitle(R.string.login);
		setLeft(R.drawable.button_for_back);
		setRight("注册");
		mLoginForm.setVisibility(View.VISIBLE);
	}

	/**
	 * On the login form the right button ("注册") opens registration. The register screens set it
	 * to "登录", which comes back to the login form.
	 */
	@Override
	protected void onRightClick(View view) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment == null) {
			mLoginForm.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new RegisterFragment())
					.commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
			showLoginForm();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_forget_password) {
			startActivity(new Intent(this, ForgetPassword.class));
		} else if (v.getId() == R.id.login_button) {
			mMobile = mMobileEditText.getText().toString().trim();
			mPassword = mPasswordEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mMobile)) {
				AppUtils.showToast(this, R.string.input_phone_number);
			} else if (!AppUtils.checkMobilePhoneNo(mMobile) || mMobile.length() != 11) {
				AppUtils.showToast(this, R.string.mobile_style);
			} else if (TextUtils.isEmpty(mPassword)) {
				AppUtils.showToast(this, R.string.login_psw_null_reinput);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(HttpPamas.USER_NAME, mMobile);
				params.put(HttpPamas.PASSWORD, mPassword);
				params.put("region_name", Storage.getRegionName(this));
				TaskMethod.API_NO_V3_USER_LOGIN.newRequest(params, this, this).execute();
			}
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V3_USER_LOGIN:
			LoginModel loginInfo = (LoginModel) result;
			if (TextUtils.isEmpty(loginInfo.getMobile())) {
				// An account with no mobile binds one first, with this session; leaving there unbound drops it.
				Config.setSessionId(this, loginInfo.getSessionId());
				Config.setLoginStat(false, this);
				startActivityForResult(new Intent(this, MobileCheckingAcitivity.class).putExtra("username", mMobile)
						.putExtra("password", mPassword).putExtra("loginInfo", loginInfo), REQUEST_CODE_BIND_MOBILE);
				break;
			}
			Config.setLonginUserName(this, mMobile);
			Config.saveUserInfo(loginInfo, this);
			Config.setAutoLogin(true, this);
			Config.setLoginStat(true, this);
			Config.setPassword(this, mPassword);
			// Logged in from here on, so leaving before the cookie page answers still reports it.
			Intent data = new Intent();
			IntentDataHelper.addLoginFlag(data, true);
			setResult(Activity.RESULT_OK, data);
			// The cookie page's answer, success or failure, closes the screen.
			mCookieWebView = new WebView(this);
			MyWebViewClientForCookies webViewClientForCookies = new MyWebViewClientForCookies();
			webViewClientForCookies.setOnGetSucessListener(this);
			mCookieWebView.setWebViewClient(webViewClientForCookies);
			mCookieWebView.loadUrl("https://www.shop.example/oauthlogin/oauthlg?token="
					+ Config.getSessionId(this) + "&" + System.currentTimeMillis());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == Activity.RESULT_OK) {
			// The mobile is bound and the login saved there.
			Intent login = new Intent();
			IntentDataHelper.addLoginFlag(login, true);
			setResult(Activity.RESULT_OK, login);
			finish();
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		Config.setLoginStat(false, this);
		Config.setPassword(this, "");
		return false;
	}

	@Override
	public void onGetCookiesPageStart() {

	}

	@Override
	public void onGetSucessListener() {
		finish();
	}

	@Override
	public void onGetFailingListener() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mCookieWebView != null) {
			mCookieWebView.stopLoading();
			mCookieWebView.destroy();
			mCookieWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void loginShouldOverrideUrlLoading(WebView view, String url) {

	}

}
