/*
 * Shows a paged list of outlets for the stored temporary region, and when one is tapped, saves it
 * as the chosen outlet and returns to the main screen. onCreateView requests page 1 with a limit
 * of 10. The scroll listener requests the next page once scrolling stops on the last row and fewer
 * rows than the server total are loaded. onSuccess appends each page, advances mPage and records
 * the total, while isScrollState keeps a second scroll from sending a request until success, error
 * or cancel clears it.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.ShoppingMethodActivity;
import cn.com.dalvotix.adapter.TakeTheirToOutletListAdapter;
import cn.com.dalvotix.datastructure.TakeTheirToOutletBean;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeTheirFragment extends Fragment implements IRequestCallback,BaseRequest.OnCancelClickListener,TakeTheirToOutletListAdapter.onItemsClickListener {
	private ListView mTakeListView;
	private int mPage = 1;
	private ArrayList<TakeTheirToOutletBean> mListDate = new ArrayList<TakeTheirToOutletBean>();
	private TakeTheirToOutletListAdapter adapter;
	/**
	 * Counts bottom-of-list triggers since the last reply; only the first (value 1) sends a
	 * request, so extra idle events while a page is loading send nothing.
	 */
	private int isScrollState ;//不能重复加载数据
	private int mTotal;//总条数
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taketheir_activity, null);
		mTakeListView = (ListView) view.findViewById(R.id.taketheir_listview);
		//第一次进入
		Map<String, String> params = new HashMap<String, String>();
		params.put("region_id", Storage.getTemporaryRegionId(getActivity()));
		// mPage starts at 1 and is only advanced in onSuccess, so a page that failed is asked for
		// again on the next scroll.
		params.put("page", mPage + "");
		params.put("limit", "10");
		TaskMethod.API_NO_V3_TAKETHEIR_LIST.newRequest(params, getActivity(),this).execute();
	    return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new TakeTheirToOutletListAdapter(getActivity(), this);
		mTakeListView.setAdapter(adapter);
		Listener();
		super.onActivityCreated(savedInstanceState);
	}
	private void Listener() {
		//监听滚动
		mTakeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = view.getCount()-1; //列表最后一项的索引
                int lastIndex = itemsLastIndex;
                // With 10 rows the last index is 9, so this fires only when row 9 is visible and
                // the list has stopped moving.
                if( lastIndex == view.getLastVisiblePosition() && (scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) ){
                	// With a total of 25, loading stops once three pages give 25 rows. Before any
                	// reply both values are 0, so scrolling sends nothing.
                	if (mTotal == mListDate.size()) {//最后一页
					}else{
						 isScrollState++ ;
						 if (isScrollState == 1) {
								//滚动进入
							Map<String, String> params = new HashMap<String, String>();
							params.put("region_id", Storage.getTemporaryRegionId(getActivity()));
							params.put("page", mPage + "");
							params.put("limit", "10");
							TaskMethod.API_NO_V3_TAKETHEIR_LIST.newRequest(params, getActivity(),TakeTheirFragment.this).execute();
						}
					}
                }
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object object) {
		switch (method) {
		case API_NO_V3_TAKETHEIR_LIST:
		  ListModel<TakeTheirToOutletBean> list = (ListModel<TakeTheirToOutletBean>) object;
          if (list != null) {
        	  // Clears the guard and moves to the next page, so the next bottom scroll loads fresh
        	  // rows.
        	  isScrollState = 0;
        	  mPage++;
			  ArrayList<TakeTheirToOutletBean> mNewData = list.getList();
			  if (mNewData != null) {
				  mListDate.addAll(mNewData);
				  adapter.setData(mListDate);
				  adapter.notifyDataSetChanged();
			  }

			  // Kept for the scroll listener's last-page check.
			  mTotal = list.getTotal();
		  }
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode,
			String errorMessage) {
		switch (method) {
		case API_NO_V3_TAKETHEIR_LIST:
			// Clears the guard so the same page can be retried by scrolling again.
			isScrollState = 0;
			break;

		default:
			break;
		}
		return false;
	}
	//取消请求
	@Override
	public void onCancelClickListenr() {
		isScrollState = 0;
	}
	@Override
	public void onItemsClickListener(TakeTheirToOutletBean buList) {
		Storage.saveBuName(getActivity(), buList.getBu_name());
		Storage.saveBuAddress(getActivity(), buList.getAddress());
		Storage.saveBuId(getActivity(), buList.getId());
		Storage.saveBuCode(getActivity(), buList.getBu_code());
		// Commits the temporary region as the chosen one along with the outlet, and blanks the
		// street and area fields so they don't carry over from an earlier choice.
		Storage.saveRegionId(getActivity(), Storage.getTemporaryRegionId(getActivity()));
		Storage.saveRegionName(getActivity(), Storage.getTemporaryRegionName(getActivity()));
		Storage.saveBuAddressStreet(getActivity(), "");
		Storage.saveBuAddressStreetId(getActivity(), "");
		Storage.saveBuAddressArea(getActivity(), "");
		Storage.saveBuAddressAreaId(getActivity(), "");
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP reuses a MainActivity already in the task and removes the activities above it,
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		((ShoppingMethodActivity)getActivity()).setResult(getActivity().RESULT_OK);
   	    ((ShoppingMethodActivity)getActivity()).finish();
	}

}
