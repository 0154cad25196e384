/*
 * Shows the signed-in user's nickname, phone number, gender and avatar, and lets each one be
 * edited. On each resume, if logged in, it requests the profile. The response fills the views from
 * the first list entry and stores the mobile number in Config. The nickname and gender editors
 * start for result with code 65, and their returned intent refills the views. An avatar change
 * runs from camera or gallery, through a 128x128 crop, to an upload, then a profile update with
 * the image id, then a reload of the image URL that was kept.
 */
package cn.com.dalvotix.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.ResetMobilenumberFirstActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.model.setting.UserImage;
import cn.com.dalvotix.model.shopping.ButtonAlertInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.view.ButtonAlert;
import cn.com.dalvotix.utils.CropImageHelper;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料设置主页面
 */
public class MyProfileActivity extends BaseActivity implements IRequestCallback,View.OnClickListener{
	private RelativeLayout mRlMyHead,mRlMySex;
	private LinearLayout mRlMyNickName,mRlMyNickLinearLayoutMobile;
	Intent intent;
	SettingUserInfo userinfo;
	ListModel<SettingUserInfo> mList;
	private TextView mNicknameTv,mRlMyNickMobile,mSexTv;
	private ImageView mMyHeadIv;
	private String mImageUrl;
	private Bitmap mPhoto_bitmap;
	/**
	 * Built with this activity as a field initializer; it starts camera, gallery and crop screens
	 * whose results arrive in onActivityResult.
	 */
	private CropImageHelper mCropImageHelper = new CropImageHelper(this);

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine_myprofile_activity);
		setTitle(R.string.mine_mysettings);
		setLeft();
		
		// init must run before onClickListener, because the listeners attach to the views it looks
		// up.
		init();
		onClickListener();
	}
	
	private void init(){
		mRlMyHead = (RelativeLayout) findViewById(R.id.mine_myprofile_rl_updatehead);
		mRlMyNickName = (LinearLayout) findViewById(R.id.mine_myprofile_rl_nickname);
		mRlMySex = (RelativeLayout) findViewById(R.id.mine_myprofile_rl_sex);
		mNicknameTv = (TextView) findViewById(R.id.mine_myprofile_tv_nickname);
		mSexTv = (TextView) findViewById(R.id.mine_myprofile_tv_sex);
		mMyHeadIv = (ImageView) findViewById(R.id.mine_myprofile_image_myhead);
		mRlMyNickLinearLayoutMobile = (LinearLayout) findViewById(R.id.mine_myprofile_rl_mobile);
		mRlMyNickMobile = (TextView) findViewById(R.id.mine_myprofile_tv_mobilename);
		
	}

	/**
	 * 如果有登录信息，就查询个人信息
	 */
	@Override
	protected void onResume() {
		
		// Asking in onResume refreshes the profile every time the screen returns to the
		// foreground, including after a child activity finishes.
		if(Config.getLoginStat(this)){
			//请求个人信息
			TaskMethod.API_NO_V1_USER_PROFILE.newRequest(null, this, this).execute();	
				
		}
		super.onResume();
	}
	
	/**
	 * 设置个人信息
	 */
	private void initData(Intent data) {
		userinfo = IntentDataHelper.getUserInfo(data);
		// getGender() is compared with equals, so it must be non-null here; "2" shows female, "1"
		// shows male, and any other value shows not selected.
		mNicknameTv.setText(userinfo.getUser_name().toString());    //设置用户昵称
		mRlMyNickMobile.setText(Config.getPhoneNo(this));
		//设置性别
		if (userinfo.getGender().equals("2")) 
			mSexTv.setText("女");
		else if (userinfo.getGender().equals("1")) 
			mSexTv.setText("男");		
		else
			mSexTv.setText("未选择");
		
		loadImage(userinfo.getPhoto_url(), mMyHeadIv, R.drawable.myhead);
		
	}
	/**
	 * Same filling as initData, but from the parsed server object rather than an intent.
	 */
	private void initData2(SettingUserInfo userinfo) {
		
		mNicknameTv.setText(userinfo.getUser_name().toString());    //设置用户昵称
		// The phone text comes from Config, which onSuccess writes just before calling this
		// method.
		mRlMyNickMobile.setText(Config.getPhoneNo(this));
		if (userinfo.getGender().equals("2")) 
			mSexTv.setText("女");
		else if (userinfo.getGender().equals("1")) 
			mSexTv.setText("男");		
		else
			mSexTv.setText("未选择");
		loadImage(userinfo.getPhoto_url(), mMyHeadIv, R.drawable.myhead);
		}

	private void onClickListener() {
		mRlMyHead.setOnClickListener(this);
		mRlMyNickName.setOnClickListener(this);
		mRlMySex.setOnClickListener(this);
		mRlMyNickLinearLayoutMobile.setOnClickListener(this);
	}

	/**
	 * 请求个人信息返回
	 */
	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		case API_NO_V1_UPLOADIMAGE:
			UserImage str = (UserImage) data;
			Log.i("tag", "图片路径:---------------->" + str.getImage_id() + ":"
					+ str.getImage_url());
			// Kept in a field because the later profile-update response is not used for the URL;
			// the API_NO_V1_USER_PROFILE_UPDATE case loads this value.
			mImageUrl = str.getImage_url();
			HashMap<String, String> params = new HashMap<String, String>();
			// The server gets the image id, not the URL, as photo_url.
			params.put("photo_url", str.getImage_id());
			TaskMethod.API_NO_V1_USER_PROFILE_UPDATE.newRequest(params, this,
					this).execute();

			break;
		case API_NO_V1_USER_PROFILE:

			mList = (ListModel<SettingUserInfo>) data;
			// Only the first element is used, so the list must hold at least one user.
			userinfo = (SettingUserInfo) mList.getList().get(0);
			// Stored before initData2 so the phone field shows the value just received.
			Config.setPhoneNo(this, userinfo.getMobile());
			initData2(userinfo);

			break;

		case API_NO_V1_USER_PROFILE_UPDATE:

			loadImage(mImageUrl, mMyHeadIv, R.drawable.myhead);

			break;

		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// No break, so after setting RESULT_OK for the caller, execution falls into case 65 and
		// refills the views from the returned intent.
		case 51:
			setResult(RESULT_OK);
			// 继续刷新个人信息
		case 65://编辑时返回
			initData(data);
			break;
			
			
		case 10://相册
			// A picked gallery image is passed on to be cropped to 128x128; the crop comes back as
			// request code 2000.
			mCropImageHelper.goZoomImage(data,128,128);
			break;
			
			
		case 2000://裁剪后的图片
	        // The cropped bitmap is read from the "data" extra; without it, nothing is uploaded.
	        mPhoto_bitmap = (Bitmap) data.getParcelableExtra("data");
	        if(mPhoto_bitmap==null){
	        	Log.e(XNAME, "bitmap is null!");
	        	return;
	        }
			
			HashMap<String, String> shopParams = new HashMap<String, String>();
			shopParams.put("type", "upload");
			// Uploads the bitmap under field "image" with type=upload; on success the
			// API_NO_V1_UPLOADIMAGE case continues the chain.
			TaskMethod.API_NO_V1_UPLOADIMAGE.newUploadRequest(shopParams, this,mPhoto_bitmap,"image", this).execute();

			break;

		default:
			break;
		}
	}
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Returns false for every request and error code, with no other handling here.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//修改手机号码
		case R.id.mine_myprofile_rl_mobile://	手机号码
			
				// Started without a result code; the new number appears when onResume fetches the
				// profile again.
				intent = new Intent(this,ResetMobilenumberFirstActivity.class);
				startActivity(intent);
			 
			break;
			
		case R.id.mine_myprofile_rl_updatehead:
			showPopupWindow();
			
			break;
		case R.id.mine_myprofile_rl_nickname://昵称
			
			// userinfo is null until a profile response or edit result arrives, so taps before
			// then do nothing.
			if (userinfo != null) {
				intent = new Intent();
				intent.setClass(MyProfileActivity.this, MyNickNameUpdateActivity.class);
				//将用户相关信息(user_info)传递至更改昵称页面
				IntentDataHelper.addUserInfo(intent, userinfo);
				// Code 65 is shared with the gender editor, so onActivityResult treats both
				// results the same.
				startActivityForResult(intent,
						65);
			}

			break;
		case R.id.mine_myprofile_rl_sex://性别
			
			if (userinfo != null) {
				 intent = new Intent();
				intent.setClass(MyProfileActivity.this, MySexUpdateActivity.class);
				//将用户相关信息(user_info)传递至更改性别页面
				IntentDataHelper.addUserInfo(intent, userinfo);
				startActivityForResult(intent,
						65);
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * 点击更改头像时，显示对话框
	 */
	public void showPopupWindow() {
		List<ButtonAlertInfo> list = new ArrayList<ButtonAlertInfo>();
		// Ids 1 and 2 choose camera or gallery; id 3 (cancel) reaches the default branch of the
		// callback and does nothing.
		ButtonAlertInfo btn1 = new ButtonAlertInfo(getString(R.string.camera), 1, R.drawable.btn_green_bg);
		ButtonAlertInfo btn2 = new ButtonAlertInfo(getString(R.string.pick_photo), 2, R.drawable.btn_green_bg);
		ButtonAlertInfo btn3 = new ButtonAlertInfo(getString(R.string.cancel), 3, R.drawable.btm_txt_orange_sel);
		
		list.add(btn1);
		list.add(btn2);
		list.add(btn3);
		ButtonAlert.showAlert(this, list, new ButtonAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 1:
					doTakePhoto();// 拍照
					break;
				case 2:
					doPickPhotoFromGallery();// 从相册中去获取
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * 拍照获取图片
	 */
	public void doTakePhoto() {
		// The helper starts the capture, and its result comes back through onActivityResult.
		mCropImageHelper.goCamera();
	}

	/**
	 * 从相册中去获取图片
	 */
	protected void doPickPhotoFromGallery() {
		mCropImageHelper.goImageChoice();
	}
	
	
}
