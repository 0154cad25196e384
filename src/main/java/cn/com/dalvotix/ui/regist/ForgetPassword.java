/*
 * Runs the first step of password recovery: the user enters a mobile number or email, and on
 * submit the input is checked and sent as "user_name" to a network request. When the request
 * succeeds, the returned type decides whether a mobile reset screen or an email recovery screen is
 * opened. The trimmed name is read again from the field at that point and passed along with the
 * returned contact. When the opened screen reports RESULT_OK, this screen finishes too.
 */
package cn.com.dalvotix.ui.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.EmailFindPassWord;
import cn.com.dalvotix.datastructure.ForgetPassWordBean;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.utils.CommonLog;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassword extends BaseActivity implements IRequestCallback, View.OnClickListener{
	
	private static final String XNAME = "ForgetPassword";  
	
	private Button mbtnSubmit;
	
	private EditText regist_name;

	/**
	 * Request codes for the two follow-up screens; onActivityResult tells them apart by these
	 * values.
	 */
	private final int RESULT_OK_OF_RESETPASSWORD = 2;;
	
	private final int RESULT_OK_OF_EMAILPASSWORD = 3;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forget_password);
		if (CommonLog.isDebug()) {
			Log.d(XNAME, "[ForgetPassword] [onCreate]");
		}
		initUI();
	}
	
	public void initUI() {	
		setTitle(R.string.forget_password);
		setLeft();
		regist_name = (EditText) findViewById(R.id.regist_name);
		mbtnSubmit = (Button) findViewById(R.id.submit);
		mbtnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.submit:
			// On invalid input the check has already shown a toast, so no request is sent.
			if(leagalConditionForLogining()){
				Map<String,String> params = new HashMap<String,String>();
				params.put("user_name", regist_name.getText().toString().trim());
				TaskMethod.API_NO_V3_FOGEPASSWOER1.newRequest(params, this, this).execute();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (CommonLog.isDebug()) {
			Log.d(XNAME, "[onDestroy]");
		}
	}
	
	/**
	 * 检查用户名是否为合法的手机号或邮箱
	 */
	private boolean leagalConditionForLogining() {
		String userName = regist_name.getText().toString().trim();
		String mobileStyle = "^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$";
		String mobile = "^[0-9]+$";
		String eMailStyle = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		
		// Empty input is rejected before any pattern check.
		if(TextUtils.isEmpty(userName)){
			AppUtils.showToast(this, R.string.input_your_username_login);
			return false;
		} else {
			if (userName.matches(mobile)){//手机
				if (!userName.matches(mobileStyle)) {
					AppUtils.showToast(this, R.string.mobile_style);
					return false;
				}
			} else {//邮箱
				if(!userName.matches(eMailStyle)) {
					AppUtils.showToast(this, R.string.email_style);
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result other than RESULT_OK leaves this screen open so the user can retry.
		case RESULT_OK_OF_RESETPASSWORD:
			if(resultCode==RESULT_OK)
				finish();
			break;
		case RESULT_OK_OF_EMAILPASSWORD:
			if(resultCode==RESULT_OK)
				finish();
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
		case API_NO_V3_FOGEPASSWOER1://忘记密码1
			ForgetPassWordBean forgetPassWordBean = (ForgetPassWordBean) result;
			// Type "1" opens the mobile reset screen and "2" opens the email screen. Any other
			// type opens nothing.
			if (forgetPassWordBean.getType().equals("1")) {//手机找回
				Intent forgetPasswordSecond = new Intent(this,
						ResetPassword.class);
				forgetPasswordSecond.putExtra("mobile",
						forgetPassWordBean.getMobile());
				forgetPasswordSecond.putExtra("username", regist_name.getText().toString().trim());
				startActivityForResult(forgetPasswordSecond,RESULT_OK_OF_RESETPASSWORD);
				
			} else if (forgetPassWordBean.getType().equals("2")) {//邮箱找回
				Intent forgetPasswordByEMail = new Intent(this,EmailFindPassWord.class);
				forgetPasswordByEMail.putExtra("email",forgetPassWordBean.getEmail());
				forgetPasswordByEMail.putExtra("username", regist_name.getText().toString().trim());
				startActivityForResult(forgetPasswordByEMail,RESULT_OK_OF_EMAILPASSWORD);
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

}
