/*
 * Shows the wallet menu, where each row opens another screen. Most rows wrap the host
 * WalletActivity's OpenInfo in a Bundle under OPEN_INFO and start the matching activity. The
 * offline-pay row first sends a network request, and onSuccess opens the pay screen with the
 * OpenInfo the server returns. The help row builds a query URL for an HTML5 page. The host must be
 * a WalletActivity, captured in onAttach before any click can happen.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.BuyActivity;
import cn.com.dalvotix.activity.CardActivity1;
import cn.com.dalvotix.activity.DonationActivity;
import cn.com.dalvotix.activity.DonationInfoActivity;
import cn.com.dalvotix.activity.ForgetPasswordActivity;
import cn.com.dalvotix.activity.ModifyPayPasswordActivity;
import cn.com.dalvotix.activity.RechargeActivity;
import cn.com.dalvotix.activity.SuperMarketPayActivity;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;

import java.util.HashMap;
import java.util.Map;

public class OpenFragment extends Fragment implements View.OnClickListener,IRequestCallback{

	/**
	 * Bundle key under which every launched screen except help receives an OpenInfo.
	 */
	public static final String OPEN_INFO = "open_info";
	
	
	public static final String RECHARGE = "recharge";
	
	/**
	 * Set in onAttach. Its mOpenInfo is read at each click, so every launch carries whatever value
	 * the host holds at that moment.
	 */
	private WalletActivity mWalletActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Throws ClassCastException if this fragment is attached to any activity that is not a
		// WalletActivity.
		mWalletActivity = (WalletActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes on the layout's root view are not
		// applied.
		View view = View.inflate(getActivity(), R.layout.fragment_open, null);
		
		init(view);
		
		return view;
	}
	/**
	 * Registers this fragment as the listener for all nine menu rows, so every row tap reaches
	 * onClick, which dispatches by view id.
	 */
	private void init(View view) {
		
		view.findViewById(R.id.ll_recharge).setOnClickListener(this);
		view.findViewById(R.id.ll_buy).setOnClickListener(this);
		view.findViewById(R.id.ll_donate).setOnClickListener(this);
		view.findViewById(R.id.ll_pay).setOnClickListener(this);
		view.findViewById(R.id.ll_card).setOnClickListener(this);
		view.findViewById(R.id.ll_donation_info).setOnClickListener(this);
		view.findViewById(R.id.ll_modify).setOnClickListener(this);
		view.findViewById(R.id.ll_forget).setOnClickListener(this);
		view.findViewById(R.id.ll_help).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		
		Bundle bundle = null;
		Intent intent = null;
		// A view id not matched by any case does nothing.
		switch (v.getId()) {
		//充值
		case R.id.ll_recharge:
		
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), RechargeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			
			break;
			
			
        //消费
		case R.id.ll_buy:
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), BuyActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
			
			//捐赠
		case R.id.ll_donate:
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), DonationActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			
			break;
			
			
		//离线支付	
		case R.id.ll_pay:
			
			// An empty map, so the offline-info request carries no extra parameters.
			Map<String, String> map = new HashMap<String, String>();
			// Passes this fragment as the callback, so the pay screen opens only when onSuccess
			// reports this task method.
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO.newRequest(map, getActivity(), this).execute();
			
			break;
			
			//会员卡
		case R.id.ll_card:
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), CardActivity1.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			
			break;
			
			//捐赠记录
		case R.id.ll_donation_info:
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), DonationInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			

			
			break;
			
			//修改支付密码
		case R.id.ll_modify:
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), ModifyPayPasswordActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
			
			//忘记支付密码
		case R.id.ll_forget:
			
			
			bundle = new Bundle();
			bundle.putSerializable(OpenFragment.OPEN_INFO, mWalletActivity.mOpenInfo);
			
			intent = new Intent(getActivity(), ForgetPasswordActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
			
			//使用帮助
		case R.id.ll_help:
			
			bundle = new Bundle();
			// The page title is passed to Html5Page next to the URL.
			bundle.putString("title", "钱包使用帮助");
			// The session id goes straight after SERVICE_INFO with no key, so that constant must
			// end with the query up to the session value. Example: SERVICE_INFO + S +
			// "&region_id=" + R + "&type=5&bu_code=" + B.
			bundle.putString("url",
					new StringBuilder(String.valueOf(Html5Constants.SERVICE_INFO))
							.append(Config.getSessionId(getActivity())).append("&")
							.append("region_id=")
							.append(Storage.getRegionId(getActivity())).append("&")
							.append("type=")
							.append("5")
							.append("&")
							.append("bu_code=").append(Storage.getBuCode(getActivity()))
							.toString());
			
		    // Unlike the other rows, no OpenInfo is passed, only the title and url strings.
		    intent = new Intent(getActivity(), Html5Page.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;
			
		}
	}
	@Override
	public void onPreExe(TaskMethod taskMethod) {
		
		
	}
	@Override
	public void onSuccess(TaskMethod taskMethod, Object response) {
		
		// Only the offline-info task is handled, and any other task method is ignored.
		switch (taskMethod) {
		
		case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO:
			
			Bundle bundle = new Bundle();
			// Casts the response to OpenInfo, so a response of any other type throws
			// ClassCastException. This OpenInfo comes from the server, not from the host's
			// mOpenInfo.
			bundle.putSerializable(OpenFragment.OPEN_INFO, (OpenInfo)response);
			
			Intent intent = new Intent(getActivity(), SuperMarketPayActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onError(TaskMethod taskMethod, int errorcoode,
			String errorMessage) {
		
		// Returns false for every error and does nothing else, so a failed offline-info request
		// opens no screen.
		return false;
	}

}
