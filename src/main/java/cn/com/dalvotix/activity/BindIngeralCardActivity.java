/*
 * Screen that binds a store points card to a mobile number. The user enters a mobile number, a
 * card or ID number and a captcha, and one validation method gates both the captcha request and
 * the bind request. A successful captcha request starts a 60-second countdown that locks the
 * captcha button. A successful bind returns RESULT_OK and closes the screen. On destroy, a handler
 * message cancels any running countdown.
 */
package cn.com.dalvotix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class BindIngeralCardActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {
	private Button mGetAuthCode;
	private Button mCommitButton;
	private EditText mMobileNumber;
	private EditText mCardNumber;
	private EditText mAuthCode;
	private String mobile;
	private CountDownTimer countDownTimer;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();

	}

	private void Init() {
		setLeft();
		setTitle("绑定门店积分卡");
		setContentView(R.layout.activity_bind_ingeral_card);
		mMobileNumber = (EditText) findViewById(R.id.get_openmobile_EditText_for_recommend_mobile);
		mCardNumber = (EditText) findViewById(R.id.get_bindingrealcard_EditText_for_recommend_Card);
		mAuthCode = (EditText) findViewById(R.id.get_bindcard_captcha_edittext);
		mGetAuthCode = (Button) findViewById(R.id.get_bindcard_captcha_button);
		mCommitButton = (Button) findViewById(R.id.get_bindcard_register_button);
		mGetAuthCode.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.get_bindcard_captcha_button:
			// Passing true skips the captcha-field check, because the code is being requested, not
			// submitted.
			if (lookMobileAndCardNumber(true)) {
				mobile = mMobileNumber.getText().toString().trim();
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "card_bind");
				params.put("mobile", mobile);
				TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params,
						this, this).execute();
			}
			break;
		case R.id.get_bindcard_register_button:
			// Passing false also requires a non-empty captcha before the bind request is sent.
			if (lookMobileAndCardNumber(false)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mMobileNumber.getText().toString().trim());
				params.put("captcha", mAuthCode.getText().toString().trim());
				// Validation lets through only 13-character values or 15+ character values
				// matching the ID pattern. A 13-character value goes as card_no with an empty
				// idnumber, and anything else, such as an 18-digit ID, goes as idnumber with an
				// empty card_no.
				if (mCardNumber.getText().toString().trim().length() == 13) {
					params.put("idnumber", "");
					params.put("card_no", mCardNumber.getText().toString()
							.trim());
				} else {
					params.put("idnumber", mCardNumber.getText().toString()
							.trim());
					params.put("card_no", "");
				}

				TaskMethod.API_NO_V3_BINDINGREALCARD
						.newRequest(params, this, this).execute();

			}
			break;
		default:
			break;
		}
	}

	private String match;
	/**
	 * Message 1 resets the captcha button only when a countdown was created, i.e. after at least
	 * one successful captcha request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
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
		};
	};

	/**
	 * Checks fields in order (mobile, card or ID, then optionally captcha), shows a toast for the
	 * first failure only, and returns true only when every check passes; it also refreshes the
	 * mobile and match fields.
	 */
	private boolean lookMobileAndCardNumber(boolean isAuthCode) {
		boolean valid = false;
		match = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
		// 正则匹配
		String shenfenMatch = "^(\\d{18}|\\d{17}[xX])$";
		mobile = mMobileNumber.getText().toString().trim();
		String cardNumber = mCardNumber.getText().toString().trim();
		String authcode = mAuthCode.getText().toString().trim();
		if (!TextUtils.isEmpty(mobile)) {
			if (!mobile.matches(match)) {
				AppUtils.showToast(BindIngeralCardActivity.this,
						R.string.mobile_style);
			} else {
				if (TextUtils.isEmpty(cardNumber)) {
					AppUtils.showToast(BindIngeralCardActivity.this,
							R.string.please_input_your_card_number);
				} else if (cardNumber.length() != 13 & cardNumber.length() < 15) {
					AppUtils.showToast(BindIngeralCardActivity.this,
							R.string.ingeral_card_number);
				} else if (cardNumber.length() >= 15
						&& !cardNumber.matches(shenfenMatch)) {
					// Inputs of 15+ characters must be 18 digits, or 17 digits followed by x or X.
					AppUtils.showToast(BindIngeralCardActivity.this, "请输入正确的身份证");
				} else {
					if (isAuthCode) {
						valid = true;
					} else {
						if (TextUtils.isEmpty(authcode)) {
							AppUtils.showToast(BindIngeralCardActivity.this,
									R.string.input_verification_code);
						} else {
							valid = true;
						}
					}
				}
			}
		} else {
			AppUtils.showToast(BindIngeralCardActivity.this,
					R.string.input_phone_number);
		}
		return valid;

	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V3_BINDINGREALCARD:
			AppUtils.showToast(BindIngeralCardActivity.this, "积分卡绑定成功");
			setResult(RESULT_OK);
			finish();
			break;
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			AppUtils.showToast(BindIngeralCardActivity.this, "验证码发送成功");
			// Runs for 60000 ms with 1000 ms ticks, so a tick at 59000 ms remaining shows 59
			// seconds. The button stays unclickable and grey until onFinish restores it.
			countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					mGetAuthCode.setClickable(false);
					mGetAuthCode.setBackgroundColor(Color.parseColor("#CCCCCC"));
					mGetAuthCode.setText("重发验证码" + millisUntilFinished / 1000
							+ "秒");
				}

				@Override
				public void onFinish() {
					mGetAuthCode.setClickable(true);
					mGetAuthCode.setBackgroundColor(Color.parseColor("#FC5860"));
					mGetAuthCode.setText("重新获取验证码");
				}
			}.start();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Failures of either request are not handled here; false is returned for every method.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Queues message 1 so the handler cancels the countdown and its callbacks stop updating
		// the button after the screen is gone.
		handler.sendEmptyMessage(1);
		super.onDestroy();
	}

}
