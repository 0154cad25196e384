/*
 * Screen for changing a stored-value card's payment password. The get button requests a captcha
 * for the phone number from Config. When that request succeeds, a 60-second countdown blocks the
 * button from being clicked again. The save button checks the old password, new password, repeat
 * and captcha locally, then sends them with the card number taken from the "open_info" intent
 * extra. Both server replies arrive in onSuccess, which shows the returned message; a successful
 * update also closes the screen.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPayPasswordActivity extends BaseActivity implements
		IRequestCallback {

	/**
	 * Filled once in init from the intent; it stays null if the extra was not passed.
	 */
	private OpenInfo mOpenInfo;
	private Button mGetButton;
	private CountDownTimer mTimer;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setTitle("修改钱包支付密码");
		setLeft();
		setContentView(R.layout.activity_modify_pay_password);

		mGetButton = (Button) findViewById(R.id.btn_get);

		// May be null, so the save branch checks it before building the request.
		mOpenInfo = (OpenInfo) getIntent().getSerializableExtra("open_info");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			String oldPassword = ((EditText) findViewById(R.id.et_old_password))
					.getText().toString().trim();
			if (TextUtils.isEmpty(oldPassword)) {
				AppUtils.showToast(this, "请输入旧密码");
				return;
			}
			// Length is measured after trimming, so "12345 " becomes five characters and is
			// rejected.
			if (oldPassword.length() != 6) {
				AppUtils.showToast(this, "旧密码为6位数字");
				return;
			}
			String newPassword = ((EditText) findViewById(R.id.et_new_password))
					.getText().toString().trim();
			if (TextUtils.isEmpty(newPassword)) {
				AppUtils.showToast(this, "请输入新密码");
				return;
			}
			if (newPassword.length() != 6) {
				AppUtils.showToast(this, "新密码为6位数字");
				return;
			}
			String repeatPassword = ((EditText) findViewById(R.id.et_repeat_password))
					.getText().toString().trim();
			if (TextUtils.isEmpty(repeatPassword)) {
				AppUtils.showToast(this, "请重复输入新密码");
				return;
			}
			// Both values were trimmed, so "123456 " matches "123456".
			if (!repeatPassword.equals(newPassword)) {
				AppUtils.showToast(this, "新密码和重复密码不一致");
				return;
			}

			String captcha = ((EditText) findViewById(R.id.et_captcha))
					.getText().toString().trim();
			if (TextUtils.isEmpty(captcha)) {
				AppUtils.showToast(this, "请输入验证码");
				return;
			}
			if (captcha.length() != 6) {
				AppUtils.showToast(this, "验证码为6位数字");
				return;
			}
			// Without card info the request is skipped silently, after all checks have passed.
			if (mOpenInfo != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("card_no", mOpenInfo.getCard_no());
				params.put("old_pwd", oldPassword);
				params.put("new_pwd", newPassword);
				params.put("new_pwd_again", repeatPassword);
				params.put("captcha", captcha);
				TaskMethod.API_NO_V2_STORED_VALUE_CARD_UPDATE_PWD
						.newRequest(params, this, this).execute();
			}
			break;
		case R.id.btn_get:
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "pay_password");
			params.put("mobile", Config.getPhoneNo(this));
			TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA
					.newRequest(params, this, this).execute();
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod what) {
	}

	@Override
	public void onSuccess(TaskMethod what, Object obj) {
		switch (what) {
		case API_NO_V2_STORED_VALUE_CARD_UPDATE_PWD:
			// The reply object is cast to String and shown as the server's message.
			AppUtils.showToast(this, (String) obj);
			finish();
			break;
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			AppUtils.showToast(this, (String) obj);
			// 开始倒计时
			if (mTimer != null) {
				mTimer.cancel();
			}
			// Runs 60000 ms in 1000 ms ticks; the shown seconds use integer division, so 59999 ms
			// displays 59.
			mTimer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Every tick applies the disabled look again; onFinish is the only place the
					// button is made clickable again.
					mGetButton.setClickable(false);
					mGetButton
							.setBackgroundResource(R.drawable.bg_count_down_timer);
					mGetButton.setTextColor(getResources().getColor(
							R.color.captcha_hint));
					mGetButton
							.setText("重发验证码" + millisUntilFinished / 1000 + "秒");
				}

				@Override
				public void onFinish() {
					mGetButton.setClickable(true);
					mGetButton
							.setBackgroundResource(R.drawable.selector_delivery_detail_button);
					mGetButton.setTextColor(getResources().getColor(
							R.color.white));
					mGetButton.setText("获取验证码");
				}
			};
			mTimer.start();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps further ticks from touching the button after the activity
		// is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onError(TaskMethod what, int statusCode, String error) {
		return false;
	}
}
