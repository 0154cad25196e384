/*
 * Registers a new account for a mobile number passed in through the fragment arguments, then logs
 * that account in. The user fills in a password, an optional referrer mobile and a captcha;
 * tapping the buttons sends a captcha request or a register request, and results come back through
 * onSuccess. A successful register fires a login request, and a successful login saves the
 * credentials, then loads a page in an off-screen WebView whose client calls back here. Page start
 * shows a blocking loading dialog; either cookie callback dismisses it and finishes the host
 * activity with RESULT_OK and a login flag.
 */
package cn.com.dalvotix.ui.regist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.net.HttpPamas;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragmentActivity;
import cn.com.dalvotix.ui.StoreApplication;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import java.util.HashMap;

/**
 *	注册
 */
public class RegisterActivity extends Fragment implements View.OnClickListener,IRequestCallback,MyWebViewClientForCookies.OnGetSucessAndFailingListener{
    /**
     * Set in initUI from the inflated layout, so they are null until onCreateView has run.
     */
    private EditText mPasswordEditText, mRecommendMobileEditText,mCaptchaEditText;
    private ImageView mClearPasswordImageView;
    private CheckBox mAgreeCheckBox;
    /**
     * Read once from the "mobile" argument; it is sent as-is with the captcha, register and login
     * requests and saved as the login user name.
     */
    private String mMobile;
	/**
	 * Created on the first page-start callback and reused afterwards.
	 */
	private Dialog mDialogLoading;
	private View mView = null;
	/**
	 * Kept only so onDestroy can stop and destroy the WebView made after login.
	 */
	private WebView mCookieWebView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before initUI and setListener, since the local findViewById looks views up in
		// mView.
		mView = inflater.inflate(R.layout.register_activity, container,false);
		initUI();
		setListener();
		return mView;
	}
    /**
     * Searches only this fragment's inflated layout; calling it before onCreateView throws
     * NullPointerException because mView is still null.
     */
    private View findViewById(int id){
    	return  mView.findViewById(id);
    }
    private void initUI() {
    	initTitleBar();
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);        
        mRecommendMobileEditText=(EditText) findViewById(R.id.EditText_for_recommend_mobile);
        mClearPasswordImageView = (ImageView) findViewById(R.id.clear_password_imageview);
        mAgreeCheckBox=(CheckBox) findViewById(R.id.agree_checkbox);
        mCaptchaEditText=(EditText) findViewById(R.id.captcha_edittext);
        // Fails with NullPointerException if the fragment was created without arguments, and with
        // ClassCastException if "mobile" holds a non-String.
        mMobile=(String) getArguments().get("mobile");
    }
    /**
     * Casts the host activity, so this fragment only works inside a BaseFragmentActivity.
     */
    private void initTitleBar() {
        ((BaseFragmentActivity) getActivity()).setTitle("新用户注册");
        ((BaseFragmentActivity) getActivity()).setRight(getString(R.string.login));
	}

    private void setListener() {
        mPasswordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon shown only while the password field has text, including
                // after setText(null) from the icon itself.
                updateClearPasswordImageView(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mClearPasswordImageView.setOnClickListener(this);
        findViewById(R.id.terms_and_policies_textview).setOnClickListener(this);
        findViewById(R.id.get_captcha_button).setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.register_card_button).setOnClickListener(this);
    }

    /**
     * True only when AppUtils accepts the number and it is exactly 11 characters long.
     */
    private boolean leagalPhoneNo(String text) {
        return AppUtils.checkMobilePhoneNo(text) && text.length() == 11;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_password_imageview) {
            mPasswordEditText.setText(null);
        } else if (v.getId() == R.id.terms_and_policies_textview) {// 条款
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.terms_and_policies));
            // Builds the terms page address from the session id plus region_id and bu_code query
            // parameters read from local storage.
            bundle.putString("url", Html5Constants.AGREEMENT + Config.getSessionId(getActivity()) + "&" + "region_id="
                    + Storage.getRegionId(getActivity()) + "&" + "bu_code=" + Storage.getBuCode(getActivity()));
            JumpCenter.jump2Html5Page(getActivity(), false, bundle);
        } else if (v.getId() == R.id.get_captcha_button) {// 获取验证码
            // Passing true lets the captcha request go out with an empty captcha field; the other
            // rules still apply.
            if (lookMobileAndPassWord(true)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "register");
                params.put("mobile", mMobile);
                TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, getActivity(), this).execute();
            }
        } else if (v.getId() == R.id.register_card_button) {// 注册大卡
        	// The card form receives the same arguments, so it sees the same "mobile".
        	Fragment fragment = new CardRegisterActivity();
        	fragment.setArguments(getArguments());
        	FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        	// commitAllowingStateLoss commits even after the activity state was saved, instead of
        	// throwing; such a swap can be lost if the activity is later restored.
        	transaction.replace(R.id.fragment_container, fragment);
        	transaction.commitAllowingStateLoss();
        } else if (v.getId() == R.id.register_button) {// 注册
            if (lookMobileAndPassWord(false)) {
            	 mAgreeCheckBox.isChecked();
            	 String password = mPasswordEditText.getText().toString().trim();
                 String recommend_mobile = mRecommendMobileEditText.getText().toString().trim();
                 String captcha=mCaptchaEditText.getText().toString().trim();
                 HashMap<String, String> params = new HashMap<String, String>();
                 params.put("mobile", mMobile);
                 params.put("captcha", captcha);
                 params.put(HttpPamas.PASSWORD, password);
                 params.put("region_name", Storage.getRegionName(getActivity()));
                 // An empty referrer is sent as an empty string, so the key is always present.
                 if (TextUtils.isEmpty(recommend_mobile)) {
                     params.put("recommend_mobile","");
                 } else {
                     params.put("recommend_mobile", recommend_mobile);
                 }
                 TaskMethod.API_NO_V3_USER_REGISTER.newRequest(params, getActivity(), this).execute();
            }
        }
    }

    /**
     * Checks the rules in a fixed order and shows a toast only for the first one that fails;
     * returns true only when every rule passes.
     */
    public boolean lookMobileAndPassWord(boolean isAuthCode) {
        boolean isCan = false;
        boolean isAgree = mAgreeCheckBox.isChecked();
        String password = mPasswordEditText.getText().toString().trim();
        String recommend_mobile = mRecommendMobileEditText.getText().toString().trim();
        String captcha=mCaptchaEditText.getText().toString().trim();
        if (!isAgree) {
            AppUtils.showToast(getActivity(), R.string.plz_agreelimit);
        } else if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(getActivity(), R.string.login_psw_null_reinput);
        } else if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
            AppUtils.showToast(getActivity(), R.string.password_wrong);
        } else if (password.length() < 6 || password.length() > 20) {
            AppUtils.showToast(getActivity(), R.string.password_wrong);
        } else if (!TextUtils.isEmpty(recommend_mobile) && !(recommend_mobile.startsWith("1") && recommend_mobile.length() == 11)) {
            AppUtils.showToast(getActivity(), "请输入正确的推荐人手机号码");
        } else if (!isAuthCode && TextUtils.isEmpty(captcha)) {
            AppUtils.showToast(getActivity(), R.string.plz_input_verificationcode);
        } else {
            isCan = true;
        }
        return isCan;
    }
    private void updateClearPasswordImageView(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            mClearPasswordImageView.setVisibility(View.GONE);
        } else {
            mClearPasswordImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops loading and destroys the WebView before the fragment goes away, then clears the
        // field so it is not destroyed twice.
        if (mCookieWebView != null) {
            mCookieWebView.stopLoading();
            mCookieWebView.destroy();
            mCookieWebView = null;
        }
        super.onDestroy();
    }

	@Override
	public void onPreExe(TaskMethod method) {
		
	}
	@Override
	public void onSuccess(TaskMethod method, Object resultBean) {
		// Login, captcha and register responses all arrive here; the register case chains into the
		// login request.
		switch (method) {
        case API_NO_V3_USER_LOGIN:// 登陆
            LoginModel loginInfo = (LoginModel) resultBean;
            // 存储用户名，密码等登录信息
            Config.setLonginUserName(getActivity(),mMobile);
            Config.saveUserInfo(loginInfo, getActivity());
            Config.setAutoLogin(true, getActivity());
            Config.setLoginStat(true, getActivity());
            // The password is read from the field again now, so it is whatever the field holds
            // when the response arrives.
            Config.setPassword(getActivity(), mPasswordEditText.getText().toString().trim());
                // The WebView is never attached to a layout; it exists only so its client can
                // report back through onGetCookiesPageStart, onGetSucessListener or
                // onGetFailingListener.
                WebView webView = new WebView(getActivity());
                mCookieWebView = webView;
                MyWebViewClientForCookies webViewClientForCookies = new MyWebViewClientForCookies();
                webViewClientForCookies.setOnGetSucessListener(this);
                webView.setWebViewClient(webViewClientForCookies);
                // The session id comes from the application instance, and the current time in
                // milliseconds is appended after "&" so each load uses a different address.
                String url = "https://www.shop.example/oauthlogin/oauthlg?token="+ Config.getSessionId(StoreApplication.getInstance()) + "&" + System.currentTimeMillis();
                webView.loadUrl(url);
            break;
        case API_NO_V3_MESSAGE_GET_CAPTCHA:// 请求验证码
            // The captcha response is shown directly to the user as a toast.
            String text = (String) resultBean;
            AppUtils.showToast(getActivity(), text);
            break;
        case API_NO_V3_USER_REGISTER://注册
        	text = (String) resultBean;
            // A null register result stops the flow here, so no login request is sent.
            if (text != null) {
            	HashMap<String, String> params = new HashMap<String, String>();
                params.put(HttpPamas.USER_NAME, mMobile);
                params.put(HttpPamas.PASSWORD, mPasswordEditText.getText().toString().trim());
                params.put("region_name", Storage.getRegionName(getActivity()));
                TaskMethod.API_NO_V3_USER_LOGIN.newRequest(params, getActivity(), this).execute();
            }
            break;
        default:
            break;
    }
	}
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		 // Any failed request, not only login, clears the logged-in flag and the stored password.
		 Config.setLoginStat(false, getActivity());
		 Config.setPassword(getActivity(), "");
		return false;
	}
    /**
     * True only for non-empty text of exactly 15 or 18 characters.
     */
    boolean idCardLegal(String text) {
        return !TextUtils.isEmpty(text) && (text.length() == 15 || text.length() == 18);
    }
	@Override
	public void onGetSucessListener() {
		// The dialog may never have been shown if this callback comes before any page-start
		// callback, hence the null check.
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
	         mDialogLoading.dismiss();
	    }
		Intent intent = new Intent();
    	IntentDataHelper.addLoginFlag(intent, true);
    	// The host activity gets RESULT_OK with the login flag set, then is finished.
    	getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
	}
	@Override
	public void onGetCookiesPageStart() {
		// The dialog cannot be cancelled by back or outside touch, so it blocks input until a
		// cookie callback dismisses it.
		if (mDialogLoading == null) {
            mDialogLoading = new Dialog(getActivity(), R.style.net_load_dialog);
            mDialogLoading.setContentView(R.layout.loading_progress);
            // A ColorDrawable of 0 makes the dialog window background fully transparent.
            mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialogLoading.setCanceledOnTouchOutside(false);
            mDialogLoading.setCancelable(false);
            mDialogLoading.show();
        } else {
            mDialogLoading.show();
        }
	}
	@Override
	public void loginShouldOverrideUrlLoading(WebView view, String url) {
		
	}
	@Override
	public void onGetFailingListener() {
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
	         mDialogLoading.dismiss();
	    }
		// The failure path returns the same RESULT_OK and login flag as the success path, since
		// the login itself has already been saved.
		Intent intent = new Intent();
    	IntentDataHelper.addLoginFlag(intent, true);
    	getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
	}
}
