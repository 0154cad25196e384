/*
 * Android screen where a user sets a new password for the account whose username and mobile arrive
 * in the launching intent's extras. The captcha button checks both password fields and then asks
 * the server to text a verification code to that mobile. When that succeeds, a 60-second countdown
 * locks the button. The commit button checks the passwords and the code, then sends everything to
 * the find-password API. When that succeeds, the new password is stored through Config, RESULT_OK
 * is set and the screen closes. Both requests report back through onSuccess on this activity, and
 * onDestroy posts a message so the handler cancels any running countdown.
 */
package cn.com.dalvotix.ui.regist;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.utils.CommonLog;

import java.util.HashMap;
import java.util.Map;

public class ResetPassword extends BaseActivity implements IRequestCallback, View.OnClickListener {
    /**
     * log tag;
     */
    private static final String XNAME = "ResetPassword";
    private Button mAuthCodeButton;
    private Button mCommitButton;
    private EditText mNewPassword;
    private EditText mAgainPassword;
    private EditText mAuthCodeEdit;
    /**
     * Null until a captcha request succeeds; each success builds a new timer, and the handler
     * checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from the intent extras in initUI; a null mobile makes the captcha button do nothing.
     */
    private String mobile;
    private String username;


    /**
     * Runs from localOnCreate, so all fields are bound before any click or callback can reach
     * them.
     */
    public void initUI() {
        setLeft();
        setContentView(R.layout.reset_password);
        setTitle(R.string.reset_password);
        if (CommonLog.isDebug()) {
            Log.d(XNAME, "[" + XNAME + "][onCreate]");
        }
        mNewPassword = (EditText) findViewById(R.id.reset_new_password_edittext);
        mAgainPassword = (EditText) findViewById(R.id.reset_again_password_edittext);
        mAuthCodeEdit = (EditText) findViewById(R.id.reset_password_captcha_edittext);
        mAuthCodeButton = (Button) findViewById(R.id.reset_captcha_button);

        mCommitButton = (Button) findViewById(R.id.reset_commit_button);

        mAuthCodeButton.setOnClickListener(this);
        mCommitButton.setOnClickListener(this);
        // The intent must carry extras, because the result of getExtras() is dereferenced directly
        // here and would throw if it were null.
        username = getIntent().getExtras().getString("username");
        mobile = getIntent().getExtras().getString("mobile");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.reset_commit_button:// 确认
                // Passing false makes an empty verification code fail the check, on top of the
                // password checks.
                if (lookPasswordAndAuthCode(false)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobile", mobile);
                    params.put("type", "1");
                    params.put("user_name", username);
                    params.put("captcha", mAuthCodeEdit.getText().toString().trim());
                    params.put("new_password", mNewPassword.getText().toString().trim());
                    params.put("confirm_password", mAgainPassword.getText().toString().trim());
                    // Fields are sent trimmed, matching what lookPasswordAndAuthCode validated;
                    // the reply arrives in onSuccess as API_NO_V3_FIND_PASSWORD.
                    TaskMethod.API_NO_V3_FIND_PASSWORD.newRequest(params, this, this).execute();
                }
                break;
            case R.id.reset_captcha_button:// 获取验证码
                // Without a mobile there is nowhere to send a code, so the click is ignored
                // without a toast.
                if (mobile == null) {
                    return;
                }
                // Passing true lets an empty code field through, since the user has no code yet,
                // but both passwords must already be valid before a code is requested.
                if (lookPasswordAndAuthCode(true)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "retrieve");
                    params.put("mobile", mobile);
                    TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params,
                            this, this).execute();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证输入密码是否合理
     *
     * @param passwordOnly 为true时不验证验证码，为false时验证验证码
     */
    private boolean lookPasswordAndAuthCode(boolean passwordOnly) {
        String newPassword = mNewPassword.getText().toString().trim();
        String againPassword = mAgainPassword.getText().toString().trim();
        String authCode = mAuthCodeEdit.getText().toString().trim();
        boolean result = false;
        if (!TextUtils.isEmpty(newPassword)) {
            // Accepts ASCII letters and digits only, and the lookaheads reject all-digit or
            // all-letter input: "abc123" passes, "123456" and "abcdef" fail, and "abc_12" fails on
            // the underscore.
            if (newPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
                if (newPassword.length() >= 6 && newPassword.length() <= 20) {
                    if (!TextUtils.isEmpty(againPassword)) {
                        if (againPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
                            if (againPassword.length() >= 6 && againPassword.length() <= 20) {
                                // Equality is tested only after both fields pass the pattern and
                                // length checks on their own.
                                if (!newPassword.equals(againPassword)) {
                                    AppUtils.showToast(this, R.string.password_again_wrong);
                                } else {
                                    if (passwordOnly || !TextUtils.isEmpty(authCode)) {
                                        result = true;
                                    } else {
                                        AppUtils.showToast(this, R.string.input_verification_code);
                                    }
                                }
                            } else {
                                AppUtils.showToast(this, R.string.password_wrong);
                            }
                        } else {
                            AppUtils.showToast(this, R.string.password_wrong);
                        }

                    } else {
                        AppUtils.showToast(this, "请再次输入密码");
                    }
                } else {
                    AppUtils.showToast(this, R.string.password_wrong);
                }
            } else {
                AppUtils.showToast(this, R.string.password_wrong);
            }
        } else {
            AppUtils.showToast(this, R.string.please_inputpassword);
        }

        return result;
    }


    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        initUI();

    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result) {
        switch (method) {
            case API_NO_V3_MESSAGE_GET_CAPTCHA:
                AppUtils.showToast(this, "发送验证码成功");
                // Runs 60 000 ms with 1 000 ms ticks, so the label counts down through the
                // remaining whole seconds, for example 59 000 ms left shows 59. Each tick
                // reapplies the disabled state and grey background.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mAuthCodeButton.setClickable(false);
                        mAuthCodeButton.setBackgroundColor(Color
                                .parseColor("#CCCCCC"));
                        mAuthCodeButton.setText("重发验证码"
                                + (millisUntilFinished / 1000) + "秒");

                    }

                    //倒计时完成
                    @Override
                    public void onFinish() {
                        //设置获取验证码的button可用
                        mAuthCodeButton.setClickable(true);
                        mAuthCodeButton.setBackgroundColor(Color.parseColor("#FC5860"));
                        mAuthCodeButton.setText("重新获取验证码");

                    }
                };
                countDownTimer.start();

                break;
            case API_NO_V3_FIND_PASSWORD:
                AppUtils.showToast(this, "修改成功");
                // Reads the field again rather than a value saved at commit time, so it stores
                // whatever the field holds when the reply arrives.
                Config.setPassword(this, mNewPassword.getText().toString().trim());
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Performs no handling of its own and returns false for every method and error code.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The cancel is queued rather than done inline, so it runs when the handler processes the
        // message, after onDestroy has returned.
        handler.sendEmptyMessage(1);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Null when no captcha request has succeeded on this screen, and in that case
                    // the button is left as it is.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        //设置获取验证码的button可用
                        mAuthCodeButton.setClickable(true);
                        mAuthCodeButton.setBackgroundColor(Color.parseColor("#FC5860"));
                        mAuthCodeButton.setText("获取验证码");
                    }
                    break;

            }
        }
    };
}
