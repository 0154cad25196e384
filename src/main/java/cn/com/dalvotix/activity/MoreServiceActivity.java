/*
 * Shows a grid of extra services and sends each tapped entry to a screen, a login prompt or
 * another request. On create it lays out the grid and then fires two requests: the promotion
 * poster list and the express-lane entries. Both requests report back through onSuccess, which
 * tells them apart by TaskMethod. The express-lane reply fills the grid adapter, and the poster
 * reply stores mAdList for the poster entry to read later. Tapping an item passes its id to
 * onClick. Some ids fire follow-up requests whose replies onSuccess turns into navigation.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.MoreServiceAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.datastructure.ExpressLane;
import cn.com.dalvotix.datastructure.FastTrackBean;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.SignInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.model.AdPictureInfo;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.ui.shark.SharkItOfActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.JumpCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速通道Activity
 * */
public class MoreServiceActivity extends BaseActivity implements IRequestCallback,AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which the sign-in list is handed to SignActivity.
	 */
	public final static  String SIGN_INFO="sign_info";
	private GridView gv;
	private MoreServiceAdapter adapter;
	/**
	 * Starts empty, so tapping the poster entry before the poster reply arrives finds nothing and
	 * does nothing.
	 */
	private ArrayList<AdPictureInfo> mAdList = new ArrayList<AdPictureInfo>();

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// initView must run first, because the express-lane reply calls gv.setAdapter and needs gv
		// to be set.
		initView();
		initData();
		requestData();
	}


	private void initView() {
		setTitle("更多服务");
		setLeft();
		setContentView(R.layout.activity_more_service);
		gv = (GridView) findViewById(R.id.gv);
		gv.setOnItemClickListener(this);
	}

	private void initData() {

	}
	

	/**
	 * Both requests use this activity as their callback, so their replies arrive in onSuccess in
	 * whichever order the server answers.
	 */
	public void requestData() {
		//促销海报数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("bu_id", "0");
		BaseRequest<AdPictureInfo> request = (BaseRequest<AdPictureInfo>) TaskMethod.API_NO_V3_BU_DM.newRequest(params, this, this);
		request.setAlwaysShow(true);
		request.execute();

		Map<String, String> params4 = new HashMap<String, String>();
		params4.put("type", "2");
		BaseRequest<ExpressLane> request4 = (BaseRequest<ExpressLane>) TaskMethod.API_NO_V2_HOME_EXPRESS_LANE.newRequest(params4, this, this);
		request4.execute();
	}

	 /**
	  * 跳转方法
	  * */
	public void onClick(String id) {
		// The id is parsed as an integer, so a null or non-numeric id throws
		// NumberFormatException. Ids with no case here, such as 9, fall to default and do nothing.
		switch (Integer.parseInt(id)) {
		case 1:
			// Login-gated entries take one of two paths: a logged-in user gets the action, anyone
			// else is sent to the login screen.
			if (Config.getLoginStat(this)) {
				//签到信息
				Map<String, String> params = new HashMap<String, String>();
				// The request carries no parameters. Its reply opens SignActivity from onSuccess.
				BaseRequest<SignInfo> request1 = (BaseRequest<SignInfo>) TaskMethod.API_NO_V2_SIGN_INFO.newRequest(
						params, this,this);
				request1.execute();
			} else { // 去登录
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}
			break;
		case 2:
			if (Config.getLoginStat(this)) {
				Intent intent = new Intent(MoreServiceActivity.this, SharkItOfActivity.class);
				startActivity(intent);
			} else { // 去登录
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}
			break;
		case 3://促销海报
			AppMethod.trackCustomKVEvent("fast_click", "fast", "click", this);
			// mAdList can be null here, because the poster reply stores whatever list the model
			// returns.
			if(mAdList!=null){
			// Entries with an empty show id are skipped, and the first non-empty id ends the scan.
			// For example, show ids "", "", "15" skip two entries and request dm_id=15. An id of
			// "0" instead shows a toast that no poster is set.
			for (AdBaseInfo baseInfo : mAdList) {
				if(baseInfo!=null){
					String show_id = baseInfo.getHome_show_id();
					if(TextUtils.isEmpty(show_id)){
						continue;
					}else if(show_id.equals("0")){
						AppUtils.showToast(MoreServiceActivity.this,"未设置促销海报");
						break;
					}else{
						Map<String, String> params0 = new HashMap<String, String>();
						params0.put("dm_id", show_id);
						BaseRequest<DmInfo> request0 = (BaseRequest<DmInfo>) TaskMethod.API_NO_V2_DM_INFO.newRequest(
								params0, MoreServiceActivity.this, MoreServiceActivity.this);
						request0.execute();
						break;
					}
				}
			}
		}
			break;
		case 4://扫一扫
			AppMethod.trackCustomKVEvent("fast_click4", "fast", "click4", this);
				startActivity(new Intent(MoreServiceActivity.this, CaptureActivity.class));
			break;
		case 5:
			AppMethod.trackCustomKVEvent("fast_click1", "fast", "click1", this);
			if (Config.getLoginStat(this)) {
				Bundle bundle = new Bundle();
	            bundle.putString("target_page", "card_detail_page");
	            bundle.putString("title", getResources().getString(R.string.my_card));
	            // The session id is appended straight after the CARD_DETAIL prefix, followed by
	            // region_id and bu_code parameters.
	            bundle.putString("url", Html5Constants.CARD_DETAIL+Config.getSessionId(this)+"&"+"region_id="+Storage.getRegionId(this)+"&"+"bu_code="+Storage.getBuCode(this));		
	            JumpCenter.jump2Html5Page(MoreServiceActivity.this,false, bundle);
			}else{
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}	
			break;
		case 6:
			AppMethod.trackCustomKVEvent("fast_click2", "fast", "click2", this);
			if (Config.getLoginStat(this)) {
				startActivity(new Intent(MoreServiceActivity.this, MyCollectionActivity.class));
			} else { // 去登录
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}
			break;
		case 7:
			if (Config.getLoginStat(this)) {
				Map<String, String> params = new HashMap<String, String>();
				// The open-status reply is passed to WalletActivity by onSuccess, so the wallet
				// screen opens only after this request succeeds.
				BaseRequest<IsOpen> request = (BaseRequest<IsOpen>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_IS_OPEN
						.newRequest(params, this, this);
				request.execute();
			} else { // 去登录
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}
			break;
		case 8:
			AppMethod.trackCustomKVEvent("fast_click3", "fast", "click3", this);
			if (Config.getLoginStat(this)) {
				Intent intent = new Intent(MoreServiceActivity.this, MyCouponActivity.class);
				startActivity(intent);
			} else { // 去登录
				JumpCenter.jump2LoginActivity(MoreServiceActivity.this, false, null);
			}
			break;
		case 10:
			Bundle bundle = new Bundle();
			bundle.putString("target_page", "page_menu");
			bundle.putString("url", "http://10.1.41.230?session_id="+Config.getSessionId(this)+"&"+"region_id="+Storage.getRegionId(this));
			JumpCenter.jump2Html5Page(MoreServiceActivity.this,false, bundle);	
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object t) {
		// Only the stored-value branch puts anything in this bundle; the other branches build
		// their own.
		Bundle bundle = new Bundle();
		switch (method) {
		case API_NO_V2_STORED_VALUE_CARD_IS_OPEN://储值卡是否开通
			IsOpen isOpen = (IsOpen) t;
			// The wallet screen receives the open status under the key "is_open".
			bundle.putSerializable("is_open", isOpen);
			Intent intent0 = new Intent(MoreServiceActivity.this, WalletActivity.class);
			intent0.putExtras(bundle);
			startActivity(intent0);
			break;
		case API_NO_V2_HOME_EXPRESS_LANE://快速通道数据
			@SuppressWarnings("unchecked")
			ListModel<ExpressLane> expListModel = (ListModel<ExpressLane>) t;
			if(expListModel!=null){
				ArrayList<ExpressLane> list = expListModel.getList();
				if(list!=null){
					// A new adapter replaces the grid contents on every express-lane reply. A null
					// model or list leaves the grid as it was.
					adapter = new MoreServiceAdapter(list,this);
					gv.setAdapter(adapter);
				}
			}

			break;
		case API_NO_V3_BU_DM://更多服务促销海报
			@SuppressWarnings("unchecked")
			ListModel<AdPictureInfo> adListModel = (ListModel<AdPictureInfo>) t;
			// Replaces the list that the poster entry in onClick scans.
			mAdList = (ArrayList<AdPictureInfo>) adListModel.getList();
			break;
		case API_NO_V2_DM_INFO://活动促销详情
			@SuppressWarnings("unchecked")
			ListModel<DmInfo> dmListModel = (ListModel<DmInfo>) t;
			if(dmListModel!=null){
				List<DmInfo> dmInfoList = dmListModel.getList();
				if(dmInfoList!=null){
					// Every entry in the reply is handled, so several entries can start several
					// screens. Entries with a connect_goods value other than "0", "1" or "2" are
					// ignored.
					for (DmInfo dmInfo : dmInfoList) {
						if(dmInfo!=null){
							String connect_goods = dmInfo.getConnect_goods();
							String seletedDmId = dmInfo.getDm_id();
							if("0".equals(connect_goods)){//不关联商品
								Bundle dmBundle = new Bundle();
					           dmBundle.putString("target_page", "dm_detail_page");
					           dmBundle.putString("title", getResources().getString(R.string.dm_detail));
					           dmBundle.putString("dm_id", seletedDmId);
					           // Same URL pattern as the card page: session id after the prefix,
					           // then region_id, dm_id and bu_code.
					           dmBundle.putString("url", Html5Constants.DM_DETAIL+Config.getSessionId(this)+"&"+"region_id="+Storage.getRegionId(this)+"&"+"dm_id="+seletedDmId+"&"+"bu_code="+Storage.getBuCode(this));	
					           JumpCenter.jump2Html5Page(MoreServiceActivity.this, false, dmBundle);
							}else if("1".equals(connect_goods)||"2".equals(connect_goods)){
								Bundle dmProBundle = new Bundle();
								// The whole DmInfo is passed to PromotionActivity as a
								// serializable extra.
								dmProBundle.putSerializable("dmInfo", dmInfo);
								Intent dmProIntent = new Intent(MoreServiceActivity.this, PromotionActivity.class);
								dmProIntent.putExtras(dmProBundle);
								startActivity(dmProIntent);
							}
						}
					}
				}
			}
			break;
       case API_NO_V2_SIGN_INFO:
    	   @SuppressWarnings("unchecked")
		 ListModel<SignInfo> signListModel=(ListModel<SignInfo>) t;
    	   if(signListModel!=null){
    		   Bundle signBundle=new Bundle();
    		   // getList returns an ArrayList, as the express-lane branch's assignment shows, so
    		   // the cast to Serializable holds. A null list is passed through unchanged.
    		   signBundle.putSerializable(SIGN_INFO, (Serializable)signListModel.getList());
    		   Intent signIntent = new Intent(this, SignActivity.class);
    		   signIntent.putExtras(signBundle);
    		   startActivity(signIntent);
    	   }
    	   break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int error, String message) {
		// Every failure returns false and is not acted on here, so a failed request leads to no
		// navigation from this screen.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// The item comes from the adapter at the tapped position. Only a non-null item hands its
		// id to onClick.
		FastTrackBean expressLane = (FastTrackBean) parent.getItemAtPosition(position);
		if(position>=0&&expressLane!=null){
			onClick(expressLane.getId());
		}
	}
}
