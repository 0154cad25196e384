/*
 * Screen for editing the user's nickname. The current user info arrives in the launching Intent,
 * and its name is shown as the edit field's hint. The confirm button checks the trimmed text and
 * then sends a profile-update request, with this activity as the callback. When the update
 * succeeds, the response message is shown as a toast, the user info takes the field's text as its
 * name, and that info is returned with RESULT_OK before the activity finishes. A clear icon
 * empties the field and is hidden whenever the field is empty.
 */
package cn.com.dalvotix.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.net.HttpPamas;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.HashMap;
import java.util.Map;

public class MyNickNameUpdateActivity extends BaseActivity implements IRequestCallback, View.OnClickListener {
	private EditText mEtNickname;
	private Button mBtnConfirm;
	ListModel<SettingUserInfo> mList;
	SettingUserInfo userinfo;
	private ImageView mIvclear;
	private Map<String, String> params;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myprofile_updatenickname);
		setTitle(R.string.mine_nickname_updatenickname);
		setLeft();
		// The order matters: init must look up the views before onClickListener attaches listeners
		// to them and before initData writes to them.
		init();
		onClickListener();
		initData();
	}

	private void init() {
		mEtNickname = (EditText) findViewById(R.id.mine_myprofile_nickname_edittext);
		mBtnConfirm = (Button) findViewById(R.id.mine_myprofile_nickname_update);
		mIvclear = (ImageView) findViewById(R.id.clear_nickname_imageview);
	}

	private void initData() {
		Intent intent = getIntent();
		userinfo = IntentDataHelper.getUserInfo(intent);
		// The old name is set only as a hint, so the field starts empty, yet the clear icon is
		// forced visible until a text change recomputes its visibility.
		mEtNickname.setHint(userinfo.getUser_name());
		mIvclear.setVisibility(View.VISIBLE);
	}

	private void onClickListener() {
		mBtnConfirm.setOnClickListener(this);
		mIvclear.setOnClickListener(this);
		mEtNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearCellPhoneNumberImageView(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 监测清楚EditText
	 */
	private void updateClearCellPhoneNumberImageView(CharSequence s) {
		if (TextUtils.isEmpty(s)) {
			mIvclear.setVisibility(View.GONE);
		} else {
			mIvclear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mine_myprofile_nickname_update) {
			// Checks run on the trimmed text: "  ab  " is sent as "ab", "   " shows the
			// empty-nickname toast, and more than 15 characters after trimming is refused.
			String nickname = mEtNickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				AppUtils.showToast(this, R.string.nickname_content_noempty);
			} else if (nickname.length() > 15) {
				AppUtils.showToast(this, "字符个数不能大于15");
			} else {
				updateNickname(nickname);
			}
		} else if (v.getId() == R.id.clear_nickname_imageview) {
			// 清楚之前的数据
			mEtNickname.setText(null);
		}

	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		case API_NO_V1_USER_PROFILE:
			mList = (ListModel<SettingUserInfo>) data;
			// Only the first entry of the returned list is used, and it replaces the user info and
			// fills the field.
			userinfo = mList.getList().get(0);
			mEtNickname.setText(userinfo.getUser_name());
			mIvclear.setVisibility(View.VISIBLE);
			break;
		case API_NO_V1_USER_PROFILE_UPDATE:
			String message = (String) data;
			AppUtils.showToast(this, message);

			Intent intent = new Intent();
			userinfo.setUser_name(mEtNickname.getText().toString());
			// The caller reads the updated user info back through the same helper that initData
			// used to extract it.
			IntentDataHelper.addUserInfo(intent, userinfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {

		return false;
	}

	/**
	 * 请求数据
	 */
	private void updateNickname(String name) {
		// A fresh map holds only the user-name parameter for each request.
		params = new HashMap<String, String>();
		params.put(HttpPamas.USER_NAME, name);
		// The result comes back through onSuccess under API_NO_V1_USER_PROFILE_UPDATE, because
		// this activity is passed as the callback.
		TaskMethod.API_NO_V1_USER_PROFILE_UPDATE.newRequest(params, this, this).execute();
	}
}
