/*
 * A Fragment that activates a store membership for the mobile number it is given and then signs
 * the member in. The user enters a new password and a captcha. The captcha button and the commit
 * button each check the password and send a request through TaskMethod, with this Fragment as the
 * callback. A successful activation starts a login request. A successful login saves the
 * credentials and loads a page in a hidden WebView. Either outcome of that page load finishes the
 * host activity.
 */
package cn.com.dalvotix.ui.regist;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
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

import java.util.HashMap;
import java.util.Map;

public class ActivateRegisterActivity extends Fragment implements View.OnClickListener, IRequestCallback, MyWebViewClientForCookies.OnGetSucessAndFailingListener {
    /**
     * Runs only after a captcha has been sent. It is cancelled in onDestroy so its callbacks never
     * touch the button after the view is gone.
     */
    private CountDownTimer countDownTimer;
    private Button mCaptchaButton;
    private EditText mCaptchaEditText;
    private Button mCommitButton;
    private Dialog mDialogLoading;
    private String mMobile;
    private EditText mNewPsEditText;
    private ImageView mNewPsImageView;
    /**
     * Kept so onDestroy can destroy it. It only exists once a login has succeeded.
     */
    private WebView mCookiesWebView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activate_for_reigestfragment, null);
        // Init must run before Listener, because Listener uses mNewPsEditText, which Init assigns.
        Init(view);
        Listener();
        return view;
    }

    private void Init(View view) {
        initTitleBar();
        this.mNewPsImageView = (ImageView) view.findViewById(R.id.clear_avtivate_password_imageview);
        this.mNewPsEditText = (EditText) view.findViewById(R.id.avtivate_password_edittext);
        this.mCaptchaEditText = (EditText) view.findViewById(R.id.activate_captcha_edittext);
        this.mCaptchaButton = (Button) view.findViewById(R.id.activate_get_captcha_button);
        this.mCommitButton = (Button) view.findViewById(R.id.activate_register_button);
        // The Fragment must be created with an arguments bundle. A null bundle would throw here,
        // and a missing "mobile" key would leave every request with a null mobile.
        this.mMobile = getArguments().getString("mobile");
        this.mNewPsImageView.setOnClickListener(this);
        this.mCaptchaButton.setOnClickListener(this);
        this.mCommitButton.setOnClickListener(this);
    }

    private void Listener() {
        this.mNewPsEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // 8 is View.GONE and 0 is View.VISIBLE. The clear icon shows only while the
                    // password field has text.
                    ActivateRegisterActivity.this.mNewPsImageView.setVisibility(8);
                } else {
                    ActivateRegisterActivity.this.mNewPsImageView.setVisibility(0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Casts the host to BaseFragmentActivity, so this Fragment cannot be hosted by any other
     * activity type.
     */
    private void initTitleBar() {
        ((BaseFragmentActivity) getActivity()).setTitle("激活门店会员");
        ((BaseFragmentActivity) getActivity()).setRight(getString(R.string.login));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_avtivate_password_imageview:
                this.mNewPsEditText.setText(null);
                return;
            case R.id.activate_get_captcha_button:
                // Passing true skips the captcha-field check, since the captcha has not arrived
                // yet. The password must still be valid before a captcha is requested.
                if (lookMobileAndPassWord(true)) {
                    Map<String, String> params = new HashMap();
                    params.put("type", "activation_member");
                    params.put("mobile", this.mMobile);
                    TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, getActivity(), this).execute(new Void[0]);
                    return;
                }
                return;
            case R.id.activate_register_button:
                // Passing false also requires a non-empty captcha. The mobile number itself is
                // never checked here.
                if (lookMobileAndPassWord(false)) {
                    Map<String, String> params2 = new HashMap();
                    params2.put("mobile", this.mMobile);
                    params2.put("captcha", this.mCaptchaEditText.getText().toString().trim());
                    params2.put("new_password", this.mNewPsEditText.getText().toString().trim());
                    TaskMethod.API_NO_V3_ACTIVATION_MEMBER.newRequest(params2, getActivity(), this).execute(new Void[0]);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Checks run in this order: empty password, allowed characters, length 6 to 20 inclusive, then
     * the captcha unless isAuthCode is true. For example, "abc123" passes, "123456" fails as all
     * digits, "abcdef" fails as all letters, "ab_123" fails on the underscore, and "ab123" fails
     * as only 5 long. Every failure shows a toast and returns false.
     */
    private boolean lookMobileAndPassWord(boolean isAuthCode) {
        String password = this.mNewPsEditText.getText().toString().trim();
        String authCode = this.mCaptchaEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(getActivity(), R.string.login_psw_null_reinput);
        } else if (password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
            int len = password.length();
            if (len < 6 || len > 20) {
                AppUtils.showToast(getActivity(), R.string.password_wrong);
            } else if (isAuthCode || !TextUtils.isEmpty(authCode)) {
                return true;
            } else {
                AppUtils.showToast(getActivity(), R.string.input_verification_code);
            }
        } else {
            AppUtils.showToast(getActivity(), R.string.password_wrong);
        }
        return false;
    }

    public void onPreExe(TaskMethod method) {
    }

    public void onSuccess(TaskMethod method, Object result) {
        switch (method) {
            // Activation does not sign the user in, so a login is sent with the same mobile and
            // password. It reads the password from the field again, so it depends on the field
            // being unchanged since the commit.
            case API_NO_V3_ACTIVATION_MEMBER:
                HashMap<String, String> params = new HashMap();
                params.put(HttpPamas.USER_NAME, this.mMobile);
                params.put(HttpPamas.PASSWORD, this.mNewPsEditText.getText().toString().trim());
                params.put("region_name", Storage.getRegionName(getActivity()));
                TaskMethod.API_NO_V3_USER_LOGIN.newRequest(params, getActivity(), this).execute(new Void[0]);
                return;
            case API_NO_V3_USER_LOGIN:
                LoginModel loginModel = (LoginModel) result;
                // These writes store the mobile, the user model, the auto-login and logged-in
                // flags, and the password, all before the cookie page loads. The member therefore
                // counts as logged in whatever that load reports.
                Config.setLonginUserName(getActivity(), this.mMobile);
                Config.saveUserInfo(loginModel, getActivity());
                Config.setAutoLogin(true, getActivity());
                Config.setLoginStat(true, getActivity());
                Config.setPassword(getActivity(), this.mNewPsEditText.getText().toString().trim());
                // Load the web login page off-screen so the web session cookies get set
                WebView webView = new WebView(getActivity());
                this.mCookiesWebView = webView;
                MyWebViewClientForCookies webViewClient = new MyWebViewClientForCookies();
                webViewClient.setOnGetSucessListener(this);
                webView.setWebViewClient(webViewClient);
                // The query carries the session id just saved by Config. The current time is
                // appended as a second parameter, so each load uses a different URL.
                webView.loadUrl("https://www.shop.example/oauthlogin/oauthlg?token=" + Config.getSessionId(StoreApplication.getInstance()) + "&" + System.currentTimeMillis());
                return;
            case API_NO_V3_MESSAGE_GET_CAPTCHA:
                AppUtils.showToast(getActivity(), "发送验证码成功");
                // Runs for 60 seconds with 1-second ticks. The label shows whole seconds left, for
                // example 45300 ms left gives 45. The button is disabled and greyed inside onTick,
                // then restored in onFinish.
                this.countDownTimer = new CountDownTimer(60000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        ActivateRegisterActivity.this.mCaptchaButton.setClickable(false);
                        ActivateRegisterActivity.this.mCaptchaButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
                        ActivateRegisterActivity.this.mCaptchaButton.setText("重发验证码" + (millisUntilFinished / 1000) + "秒");
                    }

                    public void onFinish() {
                        ActivateRegisterActivity.this.mCaptchaButton.setClickable(true);
                        ActivateRegisterActivity.this.mCaptchaButton.setBackgroundColor(Color.parseColor("#FC5860"));
                        ActivateRegisterActivity.this.mCaptchaButton.setText("重新获取验证码");
                    }
                }.start();
                return;
            default:
                return;
        }
    }

    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    public void loginShouldOverrideUrlLoading(WebView view, String url) {
    }

    /**
     * Dismisses the loading dialog if it is showing. It then returns -1 (Activity.RESULT_OK) with
     * the login flag set, and finishes the host activity.
     */
    public void onGetSucessListener() {
        if (this.mDialogLoading != null && this.mDialogLoading.isShowing()) {
            this.mDialogLoading.dismiss();
        }
        Intent intent = new Intent();
        IntentDataHelper.addLoginFlag(intent, true);
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    /**
     * Does exactly the same as the success path. The caller gets RESULT_OK with the login flag
     * whether or not the cookie page loaded, because the native login was already saved.
     */
    public void onGetFailingListener() {
        if (this.mDialogLoading != null && this.mDialogLoading.isShowing()) {
            this.mDialogLoading.dismiss();
        }
        Intent intent = new Intent();
        IntentDataHelper.addLoginFlag(intent, true);
        getActivity().setResult(-1, intent);
        getActivity().finish();
    }

    /**
     * Creates the dialog once and reuses it on later page starts. It cannot be cancelled, so the
     * user cannot leave while the cookie page loads. ColorDrawable(0) gives the window a
     * transparent background.
     */
    public void onGetCookiesPageStart() {
        if (this.mDialogLoading == null) {
            this.mDialogLoading = new Dialog(getActivity(), R.style.net_load_dialog);
            this.mDialogLoading.setContentView(R.layout.loading_progress);
            this.mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.mDialogLoading.setCanceledOnTouchOutside(false);
            this.mDialogLoading.setCancelable(false);
            this.mDialogLoading.show();
        } else {
            this.mDialogLoading.show();
        }
    }

    /**
     * Cancels the timer and destroys the WebView before the superclass teardown. Both fields are
     * set to null, so a repeated call does nothing.
     */
    public void onDestroy() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.mCookiesWebView != null) {
            this.mCookiesWebView.destroy();
            this.mCookiesWebView = null;
        }
        super.onDestroy();
    }
}
