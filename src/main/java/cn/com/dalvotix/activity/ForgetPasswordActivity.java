/*
 * Shows the account email on a stored-value card forgot-password screen and sends a reset request.
 * The email comes from the "open_info" intent extra, or, without it, from an is-open request whose
 * success callback fills the same text view. A click on btn_find sends the forgot-password
 * request; on success its result is toasted and the screen finishes.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements IRequestCallback {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}
	
	private void init() {
		setTitle("忘记密码");
		setLeft();
		// Must precede findViewById below so the email view exists when looked up.
		setContentView(R.layout.activity_forget_password);
		OpenInfo info = (OpenInfo)getIntent().getSerializableExtra("open_info");
		if (info != null) {
			TextView tv = (TextView)findViewById(R.id.tv_email);
			tv.setText(info.getEmail());
		} else {
			Map<String, String> param = new HashMap<String, String>();
			// Sent with an empty parameter map; the reply arrives later in onSuccess.
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_IS_OPEN.newRequest(param, this, this).execute();
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_find:
			Map<String, String> param = new HashMap<String, String>();
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_FORGOT_PASSWORD.newRequest(param, this, this).execute();
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod task) {
	}

	@Override
	public void onSuccess(TaskMethod task, Object result) {
		switch(task) {
		case API_NO_V2_STORED_VALUE_CARD_FORGOT_PASSWORD:
			// The forgot-password result is cast to String and shown unchanged.
			AppUtils.showToast(this, (String)result);
			finish();
			break;
		case API_NO_V2_STORED_VALUE_CARD_IS_OPEN:
			IsOpen isOpen = (IsOpen)result;
			// A null result or missing info leaves the email view as it was.
			if (isOpen != null) {
				OpenInfo info = isOpen.getInfo();
				if (info != null) {
					TextView tv = (TextView)findViewById(R.id.tv_email);
					tv.setText(info.getEmail());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod task, int errorcoode, String errorMessage) {
		// Every error returns false for any task, with no handling here.
		return false;
	}
}
