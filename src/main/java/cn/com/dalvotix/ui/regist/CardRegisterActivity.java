/*
 * Runs a sign-up screen, as a Fragment, for a user who already holds a 13-character membership
 * card number or an 18-character ID number, using the mobile number handed in through the
 * arguments. onCreateView inflates the layout, binds the fields in initUI and then wires the
 * listeners. Clicks pass through lookMessageIsRight before sending a captcha or registration
 * request. onSuccess chains registration into login and then into loading a page in an off-screen
 * WebView. The cookie-client callbacks show a loading dialog and finally close the host activity
 * with RESULT_OK. mMobile, the password field, mDialogLoading and mCookieWebView are shared across
 * these asynchronous steps.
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
 * 老用户注册
 */
public class CardRegisterActivity extends Fragment implements View.OnClickListener, IRequestCallback, MyWebViewClientForCookies.OnGetSucessAndFailingListener {
    private EditText mPasswordEditText, mCaptchaEditText, mRecommendMobileEditText;
    private ImageView mClearPasswordImageView, clear_ingeral_card_imageview;
    private CheckBox mAgreeCheckBox;
    private EditText integral_card_edittext;
    /**
     * Root of the inflated layout, assigned in onCreateView; the private findViewById below
     * depends on it, so no view lookup may run before inflation.
     */
    private View mView = null;
    /**
     * Read once from the "mobile" argument; it is sent with the captcha, registration and login
     * requests and saved as the login user name.
     */
    private String mMobile;
    /**
     * Created lazily on the first page start of the cookie WebView and reused after that; it stays
     * null until then, so the dismiss paths check for null.
     */
    private Dialog mDialogLoading;
    /**
     * Set only after a successful login and released in onDestroy.
     */
    private WebView mCookieWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the framework attaches the returned view. initUI
        // must run before setListener, since the listeners use fields that initUI assigns.
        mView = inflater.inflate(R.layout.register_card_activity, container, false);
        initUI();
        setListener();
        return mView;
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    private void initUI() {

        initTitleBar();
        clear_ingeral_card_imageview = (ImageView) findViewById(R.id.clear_ingeral_card_imageview);
        mRecommendMobileEditText = (EditText) findViewById(R.id.EditText_for_recommend_mobile);
        mPasswordEditText = (EditText) findViewById(R.id.password_edittext);
        mClearPasswordImageView = (ImageView) findViewById(R.id.clear_password_imageview);
        mAgreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        mCaptchaEditText = (EditText) findViewById(R.id.captcha_edittext);
        integral_card_edittext = (EditText) findViewById(R.id.integral_card_edittext);

        // getArguments() must be non-null and hold a String under "mobile", otherwise this throws;
        // the same Bundle is passed on when switching to RegisterActivity.
        mMobile = (String) getArguments().get("mobile");


    }

    /**
     * Casts the host activity, so this fragment works only inside a BaseFragmentActivity; the
     * right-side action is labelled with the login string.
     */
    private void initTitleBar() {
        ((BaseFragmentActivity)getActivity()).setTitle("老用户注册");
        ((BaseFragmentActivity)getActivity()).setRight(getString(R.string.login));

    }

    private void setListener() {
        // Each text change shows the clear icon while the field has text and hides it when the
        // field is empty; the password field below works the same way.
        integral_card_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                updateClearIngeralCardNumberImageView(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                updateClearPasswordImageView(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mClearPasswordImageView.setOnClickListener(this);
        clear_ingeral_card_imageview.setOnClickListener(this);
        findViewById(R.id.terms_and_policies_textview).setOnClickListener(this);
        findViewById(R.id.get_captcha_button).setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        findViewById(R.id.newregister_button).setOnClickListener(this);

    }

    private boolean leagalPhoneNo(String phoneNo) {
        boolean result;
        if (!AppUtils.checkMobilePhoneNo(phoneNo) || phoneNo.length() != 11) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_ingeral_card_imageview) {
            integral_card_edittext.setText(null);
        } else if (view.getId() == R.id.clear_password_imageview) {
            mPasswordEditText.setText(null);
        } else if (view.getId() == R.id.terms_and_policies_textview) {
            Bundle b = new Bundle();
            b.putString("title", getString(R.string.terms_and_policies));
            b.putString("url", Html5Constants.AGREEMENT + Config.getSessionId(getActivity()) + "&" + "region_id=" + Storage.getRegionId(getActivity()) + "&" + "bu_code=" + Storage.getBuCode(getActivity()));
            JumpCenter.jump2Html5Page(getActivity(), false, b);

        } else if (view.getId() == R.id.get_captcha_button) {
            // Passes true, so the captcha field is not required here, but the agreement, card and
            // password checks must already pass before a code can be requested.
            if (lookMessageIsRight(true)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "register");
                params.put("mobile", mMobile);

                TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, getActivity(), this).execute();
            }
        } else if (view.getId()== R.id.newregister_button){
            // Swaps this fragment for RegisterActivity in fragment_container with the same
            // arguments, so the mobile number carries over; nothing is added to the back stack.
            Fragment registerActivity = new RegisterActivity();
            registerActivity.setArguments(getArguments());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, registerActivity);
            ft.commit();


        }else if (view.getId() == R.id.register_button) {

            if (lookMessageIsRight(false)) {
                boolean aggree = mAgreeCheckBox.isChecked();
                String password = mPasswordEditText.getText().toString().trim();
                String recommend_mobile = mRecommendMobileEditText.getText().toString().trim();
                String cardNumber = integral_card_edittext.getText().toString().trim();
                String captcha = mCaptchaEditText.getText().toString().trim();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("mobile", mMobile);
                params.put("captcha", captcha);
                params.put(HttpPamas.PASSWORD, password);
                params.put("region_name", Storage.getRegionName(getActivity()));
                // Validation leaves only two lengths: 13 characters means a card number and an
                // 18-character value means an ID number. For example "1234567890123" goes to
                // card_no and "11010519491231002X" goes to id_no, with the other key sent empty.
                if (cardNumber.length() == 13) {
                    params.put("id_no", "");//身份证的提交为空
                    params.put("card_no", cardNumber); //老会员卡号提交
                } else {
                    params.put("id_no", cardNumber);
                    params.put("card_no", "");//老会员卡号提交为空

                }
                // The recommend_mobile key is always present and holds an empty string when the
                // field is blank.
                if (TextUtils.isEmpty(recommend_mobile)) {
                    params.put("recommend_mobile", "");
                } else {
                    params.put("recommend_mobile", recommend_mobile);

                }

                // The response arrives in onSuccess or onError of this fragment.
                TaskMethod.API_NO_V3_USER_CARD_REGISTER.newRequest(params, getActivity(), this).execute();

            }

        }
    }

    /**
     * Runs the checks in a fixed order: agreement, card or ID, non-empty password, recommender,
     * password format and length, then the captcha only when isAuthCode is false. The first
     * failure shows a toast and returns false.
     */
    public boolean lookMessageIsRight(boolean isAuthCode) {
        boolean aggree = mAgreeCheckBox.isChecked();
        String password = mPasswordEditText.getText().toString().trim();
        String recommend_mobile = mRecommendMobileEditText.getText().toString().trim();
        String cardNumber = integral_card_edittext.getText().toString().trim();
        String captcha = mCaptchaEditText.getText().toString().trim();
        // Accepts exactly 18 digits, or 17 digits followed by x or X.
        String match="^(\\d{18}|\\d{17}[xX])$";
        if (!aggree) {
            AppUtils.showToast(getActivity(), R.string.plz_agreelimit);
            return false;

        }

        if (TextUtils.isEmpty(cardNumber)) {
            AppUtils.showToast(getActivity(), R.string.please_input_your_card_number);
            return false;
        } else if (cardNumber.length() != 13 & cardNumber.length() < 15) {
            AppUtils.showToast(getActivity(), R.string.ingeral_card_number);
            return false;
        }else if(cardNumber.length() >= 15)
        {
            if(!cardNumber.matches(match))
            {
                AppUtils.showToast(getActivity(),"请输入正确的身份证");
                return false;
            }

        }

        if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(getActivity(), R.string.login_psw_null_reinput);
            return false;

        }
        if (!TextUtils.isEmpty(recommend_mobile)) {
            // The recommender is optional; when given it must start with "1" and be exactly 11
            // characters long, and the other characters are not checked.
            if ((!recommend_mobile.startsWith("1")) || recommend_mobile.length() != 11) {

                AppUtils.showToast(getActivity(), "请输入正确的推荐人手机号码");
                return false;

            }
        }
        // Allows only ASCII letters and digits and requires at least one of each: "abc123" passes,
        // while "123456", "abcdef" and "abc_12" fail. After that the length must be 6 to 20.
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
            AppUtils.showToast(getActivity(), R.string.password_wrong);

            return false;
        } else {
            int length_password = password.length();
            if (length_password < 6 || length_password > 20) {
                AppUtils.showToast(getActivity(), R.string.password_wrong);

                return false;
            }
        }
        // The captcha is required only for the registration submit.
        if (!isAuthCode) {
            if (TextUtils.isEmpty(captcha)) {
                AppUtils.showToast(getActivity(), R.string.plz_input_verificationcode);
                return false;
            }
        }
        return true;
    }

    private void updateClearIngeralCardNumberImageView(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {

            clear_ingeral_card_imageview.setVisibility(View.GONE);

        } else {

            clear_ingeral_card_imageview.setVisibility(View.VISIBLE);


        }


    }

    private void updateClearPasswordImageView(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {

            mClearPasswordImageView.setVisibility(View.GONE);

        } else {

            mClearPasswordImageView.setVisibility(View.VISIBLE);

        }


    }

    @Override
    public void onDestroy() {
        // The WebView exists only after a successful login, hence the null check. It is stopped
        // and destroyed before super.onDestroy so it does not outlive the fragment.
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
    public void onSuccess(TaskMethod method, Object result) {


        switch (method) {
            case API_NO_V3_MESSAGE_GET_CAPTCHA:


                // The captcha request's result is cast to String and shown directly as a toast.
                String captcha = (String) result;

                AppUtils.showToast(getActivity(), captcha);
                break;

            case API_NO_V3_USER_CARD_REGISTER:
                String info = (String) result;
                // A non-null registration result starts a login. The password is re-read from the
                // field at response time, so an edit made while the request was running is what
                // gets sent.
                if (info != null) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(HttpPamas.USER_NAME, mMobile);
                    params.put(HttpPamas.PASSWORD, mPasswordEditText.getText().toString().trim());
                    params.put("region_name", Storage.getRegionName(getActivity()));
                    TaskMethod.API_NO_V3_USER_LOGIN.newRequest(params, getActivity(), this).execute();
                }


                break;
            case API_NO_V3_USER_LOGIN:

                // Stores the login name, user info, auto-login flag, login state and the trimmed
                // password before starting the page load.
                LoginModel loginInfo = (LoginModel) result;

                Config.setLonginUserName(getActivity(), mMobile);
                Config.saveUserInfo(loginInfo, getActivity());
                Config.setAutoLogin(true, getActivity());
                //模拟网页登录
                Config.setLoginStat(true, getActivity());
                String password = mPasswordEditText.getText().toString().trim();
                Config.setPassword(getActivity(), password);


                // The WebView is never added to a layout and only drives the cookie client's
                // callbacks. The URL carries the session id read after saveUserInfo, plus the
                // current time in milliseconds, so each load has a distinct URL.
                WebView webView = new WebView(getActivity());
                mCookieWebView = webView;

                MyWebViewClientForCookies myWebViewClientForCookies = new MyWebViewClientForCookies();
                myWebViewClientForCookies.setOnGetSucessListener(this);
                webView.setWebViewClient(myWebViewClientForCookies);
                String url = "https://www.shop.example/oauthlogin/oauthlg?token=" + Config.getSessionId(StoreApplication.getInstance()) + "&" + System.currentTimeMillis();
                webView.loadUrl(url);

                break;

            default:
                break;
        }
    }

    /**
     * Any failed request, whether captcha, registration or login, clears the login state and the
     * stored password.
     */
    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        Config.setLoginStat(false, getActivity());
        Config.setPassword(getActivity(), "");

        return false;
    }

    @Override
    public void loginShouldOverrideUrlLoading(WebView view, String url) {

    }

    @Override
    public void onGetSucessListener() {
        if (mDialogLoading != null && mDialogLoading.isShowing()) {

            mDialogLoading.dismiss();
        }

        Intent intent = new Intent();
        IntentDataHelper.addLoginFlag(intent, true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();


    }

    @Override
    public void onGetFailingListener() {
        if (mDialogLoading != null && mDialogLoading.isShowing()) {

            mDialogLoading.dismiss();
        }

        Intent intent = new Intent();
        IntentDataHelper.addLoginFlag(intent, true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    @Override
    public void onGetCookiesPageStart() {

        // After the first call the existing dialog is shown again. It cannot be cancelled by touch
        // or back and has a fully transparent window background (colour 0).
        if (mDialogLoading != null) {

            mDialogLoading.show();

        } else {

            mDialogLoading = new Dialog(getActivity(), R.style.net_load_dialog);
            mDialogLoading.setContentView(R.layout.loading_progress);
            mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialogLoading.setCanceledOnTouchOutside(false);
            mDialogLoading.setCancelable(false);
            mDialogLoading.show();

        }


    }
}
