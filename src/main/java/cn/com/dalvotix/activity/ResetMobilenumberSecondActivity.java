/*
 * Second step of changing the account's phone number: the user enters a new number, asks for a
 * captcha for it, then submits the number and captcha together. Each button click checks the input
 * in onClick and sends a TaskMethod request with this activity as the callback. onSuccess then
 * either starts a one-minute resend countdown on the captcha button, or saves the new number and
 * closes with RESULT_OK. The mobile field is read again from the input on each check and is what
 * gets saved as the login user name. onDestroy posts a message to handler, which cancels any
 * countdown that was started.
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
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机第二步
 */
public class ResetMobilenumberSecondActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {
	
	private EditText mGetMobile , mGetAuthCode;
	private Button mGetAuthCodeButton , mGetCommit ;
	private CountDownTimer countDownTimer;
	/**
	 * Trimmed number from the latest check in onClick or lookMobileAndAuthCode; onSuccess saves it
	 * as the login user name.
	 */
	private String mobile;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}
	
	private void Init() {
		setLeft();
		setTitle("修改联系方式");
	    View view = View.inflate(this, R.layout.activity_reset_mobile_second, null);
		setContentView(view);
		mGetMobile = (EditText) view.findViewById(R.id.get_mobile_edittext);
		mGetAuthCode = (EditText) view.findViewById(R.id.get_authcode_edittext);
		mGetAuthCodeButton = (Button) view.findViewById(R.id.get_authcode_button);
		mGetCommit = (Button) view.findViewById(R.id.get_commit_button);
		mGetAuthCodeButton.setOnClickListener(this);
		mGetCommit.setOnClickListener(this);
		mGetAuthCodeButton.setBackgroundColor(Color.parseColor("#fc5860"));
		mGetCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red_bg));
		mGetCommit.setPadding(
				AppUtils.dp2px(this, 10),
				 AppUtils.dp2px(this, 10),
				 AppUtils.dp2px(this, 10),
				 AppUtils.dp2px(this, 10)
				);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_authcode_button:	
			// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: 13812345678 passes,
			// while 16812345678 or a 10-digit number shows the format toast.
			final String mobile_patttern = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
			mobile = mGetMobile.getText().toString().trim();
			if(!TextUtils.isEmpty(mobile)){
				if(mobile.matches(mobile_patttern)){
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", "update_mobile");
					params.put("mobile", mobile);
					// Type update_mobile asks for a captcha to be sent to the new number; the
					// countdown starts only after onSuccess reports that this call succeeded.
					TaskMethod.API_NO_V3_MESSAGE_GET_CAPTCHA.newRequest(params, this, this).execute();
				}else{
					AppUtils.showToast(ResetMobilenumberSecondActivity.this, R.string.mobile_style);
				}
			}else{
				AppUtils.showToast(ResetMobilenumberSecondActivity.this, R.string.input_phone_number);
			}
			break;
		case R.id.get_commit_button:
			// Submits only when the number is valid and the captcha field is not empty; the helper
			// shows its own toast otherwise.
			if(lookMobileAndAuthCode()){
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", mGetMobile.getText().toString().trim());
				map.put("captcha", mGetAuthCode.getText().toString().trim());
				TaskMethod.API_NO_V3_UPDATE_MOBILE.newRequest(map, this, this).execute();
			}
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
		switch(method){
		case API_NO_V3_UPDATE_MOBILE:
			AppUtils.showToast(ResetMobilenumberSecondActivity.this, "修改成功，请使用最新的联系手机号进行登录");
			// Saves the number as the phone number and, through mobile, as the login user name,
			// then returns RESULT_OK to the caller.
			Config.setPhoneNo(ResetMobilenumberSecondActivity.this, mGetMobile.getText().toString().trim());
			Config.setLonginUserName(ResetMobilenumberSecondActivity.this, mobile);
			setResult(RESULT_OK);
			finish();
			break;
		case API_NO_V3_MESSAGE_GET_CAPTCHA:
			AppUtils.showToast(this, "验证码发送成功");
			// Counts down 60 000 ms in 1 000 ms ticks, keeping the button unclickable and grey;
			// with 42 300 ms left the label shows 42 seconds because of integer division.
			countDownTimer=new CountDownTimer(1*60*1000,1*1000) {
	    		
	    		@Override
	    		public void onTick(long millisUntilFinished) {
	    			mGetAuthCodeButton.setClickable(false);
	    			mGetAuthCodeButton.setBackgroundColor(Color.parseColor("#CCCCCC"));
	    			mGetAuthCodeButton.setText("重发验证码"+millisUntilFinished/1000+"秒");
	    		}
	    		
	    		@Override
	    		public void onFinish() {
	    			mGetAuthCodeButton.setClickable(true);
	    			mGetAuthCodeButton.setBackgroundColor(Color.parseColor("#FC5860"));
	    			mGetAuthCodeButton.setText("重新获取验证码");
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
		// Sends the message through handler instead of cancelling inline; when it is handled, the
		// button is reset only if a countdown was ever created.
		handler.sendEmptyMessage(1);
		super.onDestroy();
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(countDownTimer!=null){
					countDownTimer.cancel();
					mGetAuthCodeButton.setClickable(true);
					mGetAuthCodeButton.setBackgroundColor(Color.parseColor("#FC5860"));
					mGetAuthCodeButton.setText("获取验证码");
				}
			}
		}
	};
	
	/**
	 * Applies the same format rule as the captcha path, then requires a non-empty captcha; returns
	 * true only when both hold, and updates mobile as a side effect.
	 */
	public boolean lookMobileAndAuthCode(){
		final String mobile_patttern = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
		mobile = mGetMobile.getText().toString().trim();
		if(!TextUtils.isEmpty(mobile)){
			if(mobile.matches(mobile_patttern)){
				String authcode = mGetAuthCode.getText().toString().trim();
				if(TextUtils.isEmpty(authcode)){
					AppUtils.showToast(ResetMobilenumberSecondActivity.this, R.string.input_verification_code);
					return false;
				}
				return true;
			}else{
				AppUtils.showToast(ResetMobilenumberSecondActivity.this, R.string.mobile_style);
				return false;
			}
		}else{
			AppUtils.showToast(ResetMobilenumberSecondActivity.this, R.string.input_phone_number);
			return false;
		}
	}
	
}
