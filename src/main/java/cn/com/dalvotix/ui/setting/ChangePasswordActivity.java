/*
 * Runs the settings screen where a user changes their password. On a tap of the confirm button,
 * onClick checks the old password, the new password and its confirmation in a fixed order, and
 * shows the first failing rule as a toast. When all checks pass, changePassword sends the three
 * values as a password-update request. A success for that request shows the returned message,
 * clears the fields and closes the screen.
 */
package cn.com.dalvotix.ui.setting;

import android.os.Bundle;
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

/**
 * 设置 -修改密码-Activity
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {
	private EditText mEtOldPwd, mEtNewPwd, mEtNewPwdIsOk;
	private Button mBtnChangePwd;
	/**
	 * Rebuilt as a new map on every submission in changePassword.
	 */
	private Map<String, String> params;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_systemsettings_changepwd);
		setTitle(R.string.mine_system_setting_changepwd);
		setLeft();
		init();
		// Must run after init, because init assigns mBtnChangePwd; in the other order the listener
		// would be set on a null field.
		onClickListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mEtOldPwd = (EditText) findViewById(R.id.changepwd_old_edittext);
		mEtNewPwd = (EditText) findViewById(R.id.changepwd_new_edittext);
		mEtNewPwdIsOk = (EditText) findViewById(R.id.change_new_ok_edittext);
		mBtnChangePwd = (Button) findViewById(R.id.mine_changepwd_btn_ok);
	}

	/**
	 * 绑定控件
	 */
	private void onClickListener() {
		mBtnChangePwd.setOnClickListener(this);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		// The success payload for this request is cast to String and shown as-is, so it is
		// expected to be a message.
		case API_NO_V1_USER_PASSWORD_UPDATE:
			String message = (String) data;
			AppUtils.showToast(this, message);
			cleanPwd();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_changepwd_btn_ok:// 点击确定修改
			String oldpwd = mEtOldPwd.getText().toString();
			String newpwd = mEtNewPwd.getText().toString();
			String newpwdisok = mEtNewPwdIsOk.getText().toString();
			// isEmpty returns true for non-blank text, so the negation shows the prompt when the
			// field is blank.
			if (!ChangePasswordActivity.this.isEmpty(oldpwd)) {
				promptToast(R.string.mine_changepwd_oldpwd_noempty);
			} else if (!isEmpty(newpwd)) {
				promptToast(R.string.mine_changepwd_newpwd_noempty);
			}  else if (!newpwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
				AppUtils.showToast(this, "请输入包含字母和数字的密码!");
			} else if (newpwd.length() < 6 || newpwd.length() > 20) {// 长度不够6-20位
				AppUtils.showToast(this, R.string.password_length_prompt);
			} else if (!isEmpty(newpwdisok)) {
				promptToast(R.string.mine_changepwd_oknewpwd_noempty);
			} else if (!newpwdisok.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
				AppUtils.showToast(this, "请输入包含字母和数字的密码!");
			} else if (newpwdisok.length() < 6 || newpwdisok.length() > 20) {// 长度不够6-20位
				AppUtils.showToast(this, R.string.password_length_prompt);
			} else if (!newpwd.equals(newpwdisok)) {
				promptToast(R.string.password_again_wrong);
			} else {
				changePassword(oldpwd, newpwd, newpwdisok);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param oldpwd
	 *            原密码
	 * @param newpwd
	 *            新密码
	 * @param newpwdisok
	 *            再次确认新密码
	 */
	private void changePassword(String oldpwd, String newpwd, String newpwdisok) {
		params = new HashMap<String, String>();
		params.put("old_password", oldpwd);
		params.put("new_password", newpwd);
		params.put("confirm_password", newpwdisok);
		// The response is matched by this same TaskMethod constant in onSuccess.
		TaskMethod.API_NO_V1_USER_PASSWORD_UPDATE
				.newRequest(params, this, this).execute();
	}

	/**
	 * 点击确认修改后,把输入框清空
	 */
	private void cleanPwd() {
		mEtOldPwd.setText(null);
		mEtNewPwd.setText(null);
		mEtNewPwdIsOk.setText(null);
	}

	/**
	 * Returns true when the text has non-blank content.
	 */
	private boolean isEmpty(String s) {
		// Counts text only after trimming, so "  " gives false and " a " gives true.
		if (s.trim().toString() != ""
				&& s != null
				&& s.trim().toString().length() != 0) {
			return true;
		} else {
			return false;
		}
	}

	private void promptToast(int res) {
		AppUtils.showToast(this, res);
	}
}
