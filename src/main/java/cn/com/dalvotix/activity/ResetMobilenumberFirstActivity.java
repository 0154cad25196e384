/*
 * First step of changing the contact phone number: it shows the stored number, requests a captcha
 * SMS for it, and sends the entered captcha for comparison. A successful captcha request starts a
 * 60-second countdown that locks the captcha button. A successful comparison opens the second step
 * for a result, and this screen closes when that step returns RESULT_OK. The handler and onDestroy
 * share the timer field to cancel it and restore the button.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改联系方式第一步
 */
public class ResetMobilenumberFirstActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {
	private TextView mMobileTextView;
	private EditText mAuthCodeNumber;
	private Button mNextButton;
	private Button mGetAuthCode;
	/**
	 * Null until the first captcha request succeeds; each later success replaces it with a new
	 * timer.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Read once in Init from Config and used for both requests, so the user never types the number
	 * being changed.
	 */
	private String mobile;
	private static final int RESOULT_OF_NEXT = 1;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the creating thread. Only
	 * what equal to RESOULT_OF_NEXT is acted on: it stops a running countdown and restores the
	 * button's clickable look.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RESOULT_OF_NEXT:
					if (countDownTimer != null) {
						countDownTimer.cancel();
						mGetAuthCode.setClickable(true);
						mGetAuthCode.setBackgroundColor(Color.parseColor("#FC5860"));
						mGetAuthCode.setText("获取验证码");
					}
					break;

				default:
					break;
			}
		}
	};

	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}

	private void Init() {
		setLeft();
		setTitle("修改联系方式");
		// The content view must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_reset_mobile_first);
		mobile = Config.getPhoneNo(this);
		mMobileTextView = (TextView) findViewById(R.id.get_reset_mobilenumber);

		mAuthCodeNumber = (EditText) findViewById(R.id.get_resetmobilenumber_captcha_edittext);
		mGetAuthCode = (Button) findViewById(R.id.get_resetmobilenumber_captcha_button);
		mNextButton = (Button) findViewById(R.id.get_resetmobilenumber_register_button);

		mMobileTextView.setText("当前联系手机号：" + mobile);

		mNextButton.setOnClickListener(this);
		mGetAuthCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.get_resetmobilenumber_captcha_button:
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "user_mobile");
				params.put("mobile", mobile);
				// The button stays clickable until the success callback starts the countdown, so
				// taps before then each send a new request.
				TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, this, this).execute();
				break;
			case R.id.get_resetmobilenumber_register_button:
				String authnumber = mAuthCodeNumber.getText().toString().trim();
				// Empty or whitespace-only input stops here with a toast, and no comparison
				// request is sent.
				if (TextUtils.isEmpty(authnumber)) {
					AppUtils.showToast(ResetMobilenumberFirstActivity.this, R.string.input_verification_code);
					break;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mobile);
				map.put("captcha", mAuthCodeNumber.getText().toString().trim());
				TaskMethod.API_NO_V3_COMPAREAUTHCODE.newRequest(map, this, this).execute();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
			case API_NO_V3_COMPAREAUTHCODE:
				Intent intent = new Intent(this, ResetMobilenumberSecondActivity.class);
				// The same code is matched in onActivityResult to recognise the second step's
				// result.
				startActivityForResult(intent, RESOULT_OF_NEXT);
				break;
			case API_NO_V3_MESSAGE_GET_CAPTCHA:
				AppUtils.showToast(ResetMobilenumberFirstActivity.this, "验证码发送成功");
				// The timer runs 60000 ms with a tick every 1000 ms. The label shows whole seconds
				// by integer division, so 59400 ms left shows 59.
				countDownTimer = new CountDownTimer((1 * 60 * 1000), 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mGetAuthCode.setClickable(false);
						mGetAuthCode.setBackgroundColor(Color.parseColor("#CCCCCC"));
						mGetAuthCode.setText("重发验证码" + (millisUntilFinished / 1000) + "秒");

					}

					@Override
					public void onFinish() {
						mGetAuthCode.setClickable(true);
						mGetAuthCode.setBackgroundColor(Color.parseColor("#FC5860"));
						mGetAuthCode.setText("重新获取验证码");
					}
				};
				countDownTimer.start();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// The value 1 equals RESOULT_OF_NEXT, so the handler cancels any running countdown and
		// resets the button.
		handler.sendEmptyMessage(1);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESOULT_OF_NEXT:
				// Any other result, such as leaving step two with back, keeps this screen open so
				// the user can retry.
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
