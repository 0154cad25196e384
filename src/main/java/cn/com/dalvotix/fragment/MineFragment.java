/*
 * Builds the account page of the app. On creation it wires click handlers onto the menu rows and
 * asks the server whether the postcard row should appear. Each time the page resumes, it does two
 * things: if the user is logged in, it requests the user profile to fill in the nickname and
 * avatar, and it shows or hides the coupon red dot from a stored count. Network results come back
 * through onSuccess and onError, which switch on the TaskMethod. Some rows open screens directly,
 * while the wallet row first issues a request and opens its screen only from the success callback.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.ClientServiceActivity;
import cn.com.dalvotix.activity.MyCollectionActivity;
import cn.com.dalvotix.activity.MyCouponActivity;
import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.activity.PackagePostCard;
import cn.com.dalvotix.activity.SelectAddressActivity;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragment;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.ui.setting.MyProfileActivity;
import cn.com.dalvotix.ui.setting.MySystemSettingsActivity;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import com.obnonia.commonlibs.cache.IImageLoader;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as the click listener for every row and as the callback for all three requests it
 * issues, so onClick dispatches on view id and the callbacks dispatch on TaskMethod.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
		IRequestCallback {

	/**
	 * Bundle key under which the IsOpen result is handed to WalletActivity.
	 */
	public static final String IS_OPEN = "is_open";
	/**
	 * Shared by the profile and order row clicks and overwritten on each such click.
	 */
	private Intent intent;
	private ImageView mIvMyHead;
	private TextView mTvMyNickname;
	private ListModel<SettingUserInfo> mList;
	/**
	 * Stays null until the first profile request succeeds, and the profile row does nothing until
	 * then.
	 */
	private SettingUserInfo userinfo;


	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.mine_activity);
		setTitle(R.string.my_store);
		init();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Logged-out users get no request, so the name and avatar keep whatever the layout shows
		// by default.
		if(Config.getLoginStat(getActivity())) {
			requestData();
		}
		// The same page label is passed to trackEndPage in onPause, so the begin and end calls
		// pair up.
		StatService.trackBeginPage(getActivity(), "我的页面");
		// Any count above zero shows the dot, while zero or a negative count hides it.
		if(Storage.getCouponShowRedPoint(getActivity()) > 0){
			findViewById(R.id.TextView_for_point).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.TextView_for_point).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(getActivity(), "我的页面");
	}

	private void requestData() {
		// The request has null parameters, and its result arrives in onSuccess or onError under
		// API_NO_V1_USER_PROFILE.
		TaskMethod.API_NO_V1_USER_PROFILE.newRequest(null, getActivity(), this)
				.execute();
	}

	private void init() {
		setRight(R.drawable.setting_bg);
		findViewById(R.id.mine_mycollect_rl).setOnClickListener(this);
		findViewById(R.id.my_card_rl).setOnClickListener(this);
		findViewById(R.id.mine_mydatum_rl).setOnClickListener(this);
		findViewById(R.id.mine_fastpayment_rl).setOnClickListener(this);
		findViewById(R.id.mine_myorder_rl).setOnClickListener(this);
		findViewById(R.id.rl_yh_wallet).setOnClickListener(this);
		findViewById(R.id.my_coupon_rl).setOnClickListener(this);
		findViewById(R.id.relative_layout_for_address_manage).setOnClickListener(this);
		findViewById(R.id.relativelayout_for_client_service).setOnClickListener(this);
		mIvMyHead = (ImageView) findViewById(R.id.mine_myhead_img);
		mTvMyNickname = (TextView) findViewById(R.id.mine_myname);
		Map<String,String> params = new HashMap<String,String>();
		// The request goes out with an empty parameter map, and the postcard row's visibility is
		// decided only by which callback runs.
		TaskMethod.API_NO_V3_SHOW_POSTCARD.newRequest(params, getActivity(), this).execute();
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		AppMethod.trackCustomKVEvent("system_set", "system", "set", getActivity());
		startActivity(new Intent(getActivity(), MySystemSettingsActivity.class));
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object object) {
		switch (method) {
		case API_NO_V3_SHOW_POSTCARD:
			findViewById(R.id.relativelayout_for_pakagepost_card).setVisibility(View.VISIBLE);
			// The click listener is attached only here, so the row can be clicked only after this
			// request succeeds.
			findViewById(R.id.relativelayout_for_pakagepost_card)
			.setOnClickListener(this);
			break;
		case API_NO_V2_STORED_VALUE_CARD_IS_OPEN:
			Bundle args = new Bundle();
			// Casts the result to IsOpen and passes it to WalletActivity under IS_OPEN.
			args.putSerializable(IS_OPEN, (IsOpen) object);
			Intent is_open = new Intent(getActivity(), WalletActivity.class);
			is_open.putExtras(args);
			startActivity(is_open);
			break;
		case API_NO_V1_USER_PROFILE:
			mList = (ListModel<SettingUserInfo>) object;
			// Only the first entry of the returned list is used.
			userinfo = mList.getList().get(0);
			mTvMyNickname.setText(userinfo.getUser_name());
			((IImageLoader) getActivity()).loadImage(userinfo.getPhoto_url(),
					mIvMyHead, R.drawable.myhead);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V3_SHOW_POSTCARD:
			findViewById(R.id.relativelayout_for_pakagepost_card).setVisibility(View.GONE);
			break;
		case API_NO_V1_USER_PROFILE:
			// Only error code 10000 opens LoginActivity, but the case still returns true for every
			// other code.
			if(errorcoode == 10000) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		default:
			// Returns false only for methods not listed, and true for the postcard and profile
			// cases.
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_mycollect_rl:
			startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			break;
		case R.id.my_card_rl:
			if(Config.getLoginStat(getActivity())) {
				Bundle bundle = new Bundle();
				bundle.putString("target_page", "card_detail_page");
				bundle.putString("title", getResources().getString(R.string.my_card));
				// The session id is appended directly to CARD_DETAIL, followed by the other query
				// parameters. For example, session "abc", region "5" and bu code "X" give
				// CARD_DETAIL + "abc&region_id=5&bu_code=X".
				String url = Html5Constants.CARD_DETAIL + Config.getSessionId(getActivity()) + "&" + 
				 "region_id=" + Storage.getRegionId(getActivity()) + "&" + "bu_code=" + Storage.getBuCode(getActivity());
				bundle.putString("url", url);
				JumpCenter.jump2Html5Page(getActivity(), false, bundle);
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case R.id.mine_mydatum_rl:
			AppMethod.trackCustomKVEvent("profile_set", "profile", "set", getActivity());
			// The click is ignored until a profile response has set userinfo.
			if (userinfo != null) {
				intent = new Intent();
				IntentDataHelper.addUserInfo(intent, userinfo);
				intent.setClass(getActivity(), MyProfileActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mine_fastpayment_rl:
			AppMethod.trackCustomKVEvent("fast_pay", "fast", "pay", getActivity());
			startActivity(new Intent(getActivity(), CaptureActivity.class));
			break;
		case R.id.mine_myorder_rl:
			intent = new Intent();
			intent.setClass(getActivity(), MyOrderActivity.class);
			// Passes the string "MineFragment" as the "entrance" extra.
			intent.putExtra("entrance", MineFragment.class.getSimpleName());
			startActivity(intent);
			break;
		case R.id.rl_yh_wallet:
			Map<String,String> params = new HashMap<String, String>();
			// The wallet opens only after this request succeeds, because WalletActivity is started
			// from onSuccess.
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_IS_OPEN.newRequest(params, getActivity(), this).execute();
			break;
		case R.id.my_coupon_rl:
			startActivity(new Intent(getActivity(), MyCouponActivity.class));
			break;
		case R.id.relativelayout_for_client_service:
			startActivity(new Intent(getActivity(), ClientServiceActivity.class));
			break;
		case R.id.relative_layout_for_address_manage:
			Intent intent1 = new Intent(getActivity(), SelectAddressActivity.class);
			// Passes true under "from_mine" to SelectAddressActivity.
			intent1.putExtra("from_mine", true);
			startActivity(intent1);
			break;
		case R.id.relativelayout_for_pakagepost_card:
			Intent intent2 = new Intent(getActivity(), PackagePostCard.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
