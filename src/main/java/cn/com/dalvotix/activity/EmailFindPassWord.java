/*
 * Shows the email address and username passed in the launching intent and, when the submit button
 * is tapped, sends an email-type find-password request. The activity is its own click listener and
 * request callback, so the request's result comes back to onSuccess or onError here.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmailFindPassWord extends BaseActivity implements View.OnClickListener, IRequestCallback{

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}
    private String mEmial;
    private TextView mYourNumber;
    private Button mCommitButton;
    private String username;
	private void Init(){
		setLeft();
		setTitle("邮箱找回密码");
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.activity_email_findpassword);
		mEmial = (String) getIntent().getExtras().get("email");
		username=getIntent().getExtras().getString("username");
		mYourNumber = (TextView) findViewById(R.id.your_emailnumber);
		mCommitButton = (Button) findViewById(R.id.find_password_button);
		if(mEmial!=null){
			mYourNumber.setText("您的邮箱"+mEmial);
		}
		mCommitButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_button:
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("mobile",null);
			params1.put("type","2");//邮箱
			// The user name is sent only when an email was passed in; otherwise the request goes
			// without it.
			if(mEmial!=null){
				params1.put("user_name", username);
			}
			params1.put("captcha", null);
			params1.put("new_password", null);
			params1.put("confirm_password", null);
			// Passing this twice makes the activity both the context and the callback for this
			// request.
			TaskMethod.API_NO_V3_FIND_PASSWORD.newRequest(params1, this, this)
					.execute();
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onPreExe(TaskMethod method) {
		
	}
	@Override
	public void onSuccess(TaskMethod method, Object object) {
		switch (method) {
		case API_NO_V3_FIND_PASSWORD:
			// Only a find-password success shows the toast; other methods are ignored.
			AppUtils.showToast(this, "发送成功");
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onError(TaskMethod method, int statusCode, String error) {
		return false;
	}
}
