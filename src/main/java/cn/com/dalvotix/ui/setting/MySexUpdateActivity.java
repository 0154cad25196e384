/*
 * Lets the user pick boy or girl as their gender and saves the choice to the server. The current
 * value arrives in the launching intent and decides which row's check image shows. Tapping a row
 * sends a profile update with gender "1" or "2". On success, the updated user info is returned as
 * the activity result and the screen closes.
 */
package cn.com.dalvotix.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.HashMap;
import java.util.Map;

public class MySexUpdateActivity extends BaseActivity implements
		IRequestCallback, View.OnClickListener {

	private RelativeLayout mRlBoy;
	private RelativeLayout mRlGirl;
	SettingUserInfo userinfo;
	ListModel<SettingUserInfo> mList;
	private ImageView mIvBoy;
	private ImageView mIvGirl;
	private Map<String, String> params;
	private int isSex;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myprofile_updatesex);
		setTitle(R.string.mine_sex_updatesex);
		setLeft();
		// init must run before the listener setup and initData, because both use the views it
		// looks up.
		init();
		onClickListener();
		initData();
	}

	/**
	 * Only "2" and "1" change the marks; any other gender value leaves both images as the layout
	 * declared them.
	 */
	private void initData() {
		Intent intent = this.getIntent();
		userinfo = IntentDataHelper.getUserInfo(intent);
		if (userinfo.getGender().toString().equals("2")) {
			mIvBoy.setVisibility(View.INVISIBLE);
			mIvGirl.setVisibility(View.VISIBLE);
		} else if (userinfo.getGender().toString().equals("1")) {
			mIvBoy.setVisibility(View.VISIBLE);
			mIvGirl.setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		mRlBoy = (RelativeLayout) findViewById(R.id.mine_myprofile_rl_boy);
		mRlGirl = (RelativeLayout) findViewById(R.id.mine_myprofile_rl_girl);
		mIvBoy = (ImageView) findViewById(R.id.mine_myprofile_boy_img);
		mIvGirl = (ImageView) findViewById(R.id.mine_myprofile_girl_img);
	}

	private void onClickListener() {
		mRlBoy.setOnClickListener(this);
		mRlGirl.setOnClickListener(this);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		case API_NO_V1_USER_PROFILE:
			// The first list entry replaces userinfo; here every gender other than "2" marks the
			// boy row.
			mList = (ListModel<SettingUserInfo>) data;
			userinfo = mList.getList().get(0);

			if (userinfo.getGender().toString().equals("2")) {
				mIvBoy.setVisibility(View.INVISIBLE);
				mIvGirl.setVisibility(View.VISIBLE);
			} else {
				mIvBoy.setVisibility(View.VISIBLE);
				mIvGirl.setVisibility(View.INVISIBLE);
			}

			break;
		case API_NO_V1_USER_PROFILE_UPDATE:
			String message = (String) data;
			AppUtils.showToast(this, message);
			// isSex was set in onClick just before the request, so the stored gender matches the
			// tapped row; for example, tapping girl stores "2".
			if (isSex == 2) {
				userinfo.setGender("2");
			} else
				userinfo.setGender("1");
			// The updated userinfo goes back to the caller in the result intent before the screen
			// closes.
			Intent intent = new Intent();
			IntentDataHelper.addUserInfo(intent, userinfo);
			setResult(RESULT_OK, intent);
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

	@Override
	public void onClick(View v) {

		// Each tap records the choice in isSex and sends the update right away; userinfo itself
		// only changes in onSuccess.
		if (v.getId() == R.id.mine_myprofile_rl_boy) {
			isSex = 1;
			updateSex("1");
		} else if (v.getId() == R.id.mine_myprofile_rl_girl) {
			isSex = 2;
			updateSex("2");

		}
	}

	private void updateSex(String sex) {
		// A fresh map for each request carries only the gender field.
		params = new HashMap<String, String>();
		params.put("gender", sex);
		TaskMethod.API_NO_V1_USER_PROFILE_UPDATE.newRequest(params, this, this)
				.execute();

	}

}
