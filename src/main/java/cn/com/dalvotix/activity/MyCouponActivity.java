/*
 * Shows the user's coupons in two tabs, usable and history, that share one list view and one
 * adapter. Each tab keeps its own accumulated list, total count and next page number. Pages of 10
 * are fetched through the coupon list request, and this activity receives the result as the
 * callback. A successful response is appended to whichever tab is selected when it arrives, not
 * the tab that asked for it. Scrolling to the bottom fetches the next page until the loaded count
 * reaches the server total, and tapping a coupon opens its detail web page.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CouponListAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.CouponList;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,IRequestCallback, CouponListAdapter.OnItemClickedListener, AbsListView.OnScrollListener{

	private ListView mCouponListView;
	
	private CouponListAdapter mCouponListAdapter;
	
	private TextView mEmptyTextView;
	/**未使用的优惠券总数*/
	private int mTotalForCanUse;
	/**已使用的优惠券总数*/
	private int mTotalForHistory;
	
	/**未使用的优惠券列表*/
	private List<CouponList> mCanUseCouponLists;
	/**已使用的优惠券列表*/
	private List<CouponList> mHistoryCouponLists;
	/**用来判断当前选中的RADIO_BUTTON*/
	private int mCheckedId;
	/**用来表示当前加载未使用优惠券列表的页数*/
	private int mPageForCanUse;
	/**用来表示当前加载已使用优惠券列表的页数*/
	private int mPageForHistory;
	/**点击已使用列表时的标志*/
	private boolean mClickAgain;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		
		// All setup happens here, including the first network request, so the list starts loading
		// as soon as the activity is created.
		initPage();
	}
	
	@Override	
	protected void onResume(){
		super.onResume();
		// The page name must match the one passed to trackEndPage in onPause so the statistics
		// service can pair the two calls.
		StatService.trackBeginPage(this, "我的优惠券页面");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.trackEndPage(this, "我的优惠券页面");
	}
	
	private void initPage(){
		setLeft();
		setTitle(R.string.my_coupon);
		setContentView(R.layout.activity_for_my_coupon);
		
		//清除优惠券小红点标记
		if(Storage.getCouponShowRedPoint(this) > 0){
			// Clearing is done by storing -1, and only when a positive value is stored, so later
			// visits skip the write.
			Storage.saveCouponShowRedPoint(this, -1);
		}
		
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		mCouponListView = (ListView)findViewById(R.id.ListView_for_coupon);
		
		mCouponListAdapter = new CouponListAdapter(this);
		
		mEmptyTextView = (TextView)findViewById(R.id.empty);
		//设置当数据为空时显示的View
		mCouponListView.setEmptyView(mEmptyTextView);
		// The adapter starts with no data, so the empty view shows until the first response fills
		// the usable list.
		mCouponListView.setAdapter(mCouponListAdapter);
		
		mCouponListView.setOnScrollListener(this);
		
		// The page counters hold the next page to request and start at 1. They advance only in
		// onSuccess, so a failed request leaves the same page to be asked for again.
		mCheckedId = R.id.RadioButton_for_available;
		mPageForCanUse = 1;
		mPageForHistory = 1;
		mCanUseCouponLists = new ArrayList<CouponList>();
		mHistoryCouponLists = new ArrayList<CouponList>();
		
		//加载我的优惠券页面默认显示未使用的优惠券
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "can_use");
		map.put("page", mPageForCanUse + "");
		map.put("limit", "10");
		// The usable tab is selected by default, so its first page is the only one fetched at
		// start.
		TaskMethod.API_NO_V2_COUPON_LIST.newRequest(map, this, this).execute();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		//将当前选中的radio button id赋给mCheckedId
		mCheckedId = checkedId;
		
		//设置被选中的radio button文本的颜色
		refreshRadioGroup(group, checkedId);
		
		switch(checkedId){
			case R.id.RadioButton_for_available:
				mCouponListAdapter.setData(mCanUseCouponLists);
				mEmptyTextView.setText(getResources().getString(R.string.no_can_use_coupon));
				break;
				
			case R.id.RadioButton_for_history:
				// The history list is fetched only on the first switch to that tab. Later switches
				// just hand the cached list back to the adapter. The flag is set as soon as the
				// request is sent, not when it succeeds.
				if(!mClickAgain){
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "history");
					map.put("page", mPageForHistory + "");
					map.put("limit", "10");
					TaskMethod.API_NO_V2_COUPON_LIST.newRequest(map, this, this).execute();
					mClickAgain = true;
				} else {
					mCouponListAdapter.setData(mHistoryCouponLists);
					mEmptyTextView.setText(getResources().getString(R.string.no_history_coupon));
				}
				
				break;
		}
	}
	
	/**
	 * 设置被选中的radio button文本的颜色
	 * @param group
	 * @param checkedId
	 */
	private void refreshRadioGroup(RadioGroup group, int checkedId){
		
		// Every child of the group is cast to RadioButton, so the layout must put nothing else
		// inside it.
		for(int i = 0; i <group.getChildCount(); i ++){
			
			RadioButton radioButton = (RadioButton)group.getChildAt(i);
			if(checkedId == radioButton.getId()){
				radioButton.setTextColor(getResources().getColor(R.color.text_color_for_checked_radio_button));
			} else {
				radioButton.setTextColor(getResources().getColor(R.color.text_color_for_unchecked_radio_button));
			}
		}
	}
	
	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object data) {
		
		switch(method){
		
		case API_NO_V2_COUPON_LIST:
			
			// The response is cast to a list model of coupons without a check. A null model is
			// ignored, and nothing changes.
			ListModel<CouponList> listModel = (ListModel<CouponList>)data;
			if(null != listModel){
				
				List<CouponList> couponLists = listModel.getList();
				int total = listModel.getTotal();
				
				// The response is routed by the tab selected at this moment. A reply to a history
				// request that arrives after the user switched back would be added to the usable
				// list.
				switch(mCheckedId){
					case R.id.RadioButton_for_available:
						
						// The total limits paging in onScrollStateChanged. With total 25, pages 1
						// and 2 give a count of 20, which is below 25, so page 3 is requested.
						// After it the count is 25 and paging stops.
						mTotalForCanUse = total; 
						mCanUseCouponLists.addAll(couponLists);
						mCouponListAdapter.setData(mCanUseCouponLists);
						mEmptyTextView.setText(getResources().getString(R.string.no_can_use_coupon));
						mPageForCanUse ++;
						break;
						
					case R.id.RadioButton_for_history:
						
						mTotalForHistory = total;
						mHistoryCouponLists.addAll(couponLists);
						mCouponListAdapter.setData(mHistoryCouponLists);
						mEmptyTextView.setText(getResources().getString(R.string.no_history_coupon));
						mPageForHistory ++;
						break;
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		
		// Errors are not handled here, and no page counter changes.
		return false;
	}

	@Override
	public void OnItemClicked(CouponList couponList) {
		
		if(null != couponList){
			
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(R.string.coupon_detail));
			// The detail address is built by appending the session id, region, coupon id and
			// business code as query parameters to the base detail URL.
			bundle.putString("url", Html5Constants.COUPON_DETAIL + Config.getSessionId(MyCouponActivity.this) + "&" + "region_id=" + Storage.getRegionId(MyCouponActivity.this) + "&" + "id=" + couponList.getId() + "&" + "bu_code=" + Storage.getBuCode(this));
			Intent intent = new Intent(this, Html5Page.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		int lastVisiblePosition = view.getLastVisiblePosition();
		int count = view.getCount();
		
		// A new page is requested only when scrolling stops with the last row visible and fewer
		// rows are loaded than the tab's total.
		if(SCROLL_STATE_IDLE == scrollState){
			switch(mCheckedId){
				case R.id.RadioButton_for_available:
					if(lastVisiblePosition == count -1 && count < mTotalForCanUse){
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "can_use");
						map.put("page", mPageForCanUse + "");
						map.put("limit", "10");
						TaskMethod.API_NO_V2_COUPON_LIST.newRequest(map, MyCouponActivity.this, MyCouponActivity.this).execute();
					}
					break;
				case R.id.RadioButton_for_history:
					if(lastVisiblePosition == count -1 && count < mTotalForHistory){
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "history");
						map.put("page", mPageForHistory + "");
						map.put("limit", "10");
						TaskMethod.API_NO_V2_COUPON_LIST.newRequest(map, MyCouponActivity.this, MyCouponActivity.this).execute();
					}
					break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
