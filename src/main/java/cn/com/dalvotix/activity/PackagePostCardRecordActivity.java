/*
 * Shows a paged list of postcard purchase records in a pull-to-refresh list: pulling down reloads
 * from page one, and pulling up fetches the next page. Each fetch sends the current page string to
 * the same request. On success the page counter advances and any returned records are appended to
 * the list backing the adapter. The success, error and cancel callbacks end the refresh indicator.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.PostCardRecordAdapter;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.PostRecordBean;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购卡记录列表，支持下拉刷新和上拉加载更多。
 */
public class PackagePostCardRecordActivity extends BaseActivity implements
		IRequestCallback, BaseRequest.OnCancelClickListener {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private PostCardRecordAdapter adapter;
	/**
	 * Backs the adapter directly, so it is changed in place and then the adapter is notified.
	 */
	private List<PostRecordBean> mList = new ArrayList<PostRecordBean>();
	/**
	 * Held as a string because it goes straight into the request parameters; onSuccess parses it
	 * to advance it.
	 */
	private String page = "1";
	private ArrayList<PostRecordBean> list;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}

	private void Init() {
		setLeft();
		setTitle("购卡记录");
		setContentView(R.layout.activity_for_buypostcard_record);

		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.postcard_record_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Clearing the rows before resetting to page one keeps old pages from
						// staying alongside the reloaded ones.
						mList.clear();
						adapter.notifyDataSetChanged();
						page = "1";
						requestData();

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// No increment here, because onSuccess has already advanced page after the
						// previous load.
						requestData();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		// 为ListView设置Adapter
		adapter = new PostCardRecordAdapter(this);
		adapter.setDate(mList);
		mListView.setAdapter(adapter);

		// The first load sends page "1", which is the field's initial value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		TaskMethod.API_NO_V3_BUY_POSTCARD_RECORD
				.newRequest(params, this, this).execute();
	}

	private void requestData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page);
		TaskMethod.API_NO_V3_BUY_POSTCARD_RECORD
				.newRequest(map, this, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		mPullToRefreshListView.onRefreshComplete();
		switch (method) {
		case API_NO_V3_BUY_POSTCARD_RECORD:
			// 加载更多
			int p = Integer.parseInt(page);
			p++;
			page = p + "";
			ListModel<PostRecordBean> aResult = (ListModel<PostRecordBean>) result;
			if (aResult != null) {
				list = aResult.getList();
				if (list != null && list.size() > 0) {
					mList.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V3_BUY_POSTCARD_RECORD:
			mPullToRefreshListView.onRefreshComplete();
			break;
		}

		return false;
	}

	@Override
	public void onCancelClickListenr() {
		// Cancelling the request ends the refresh indicator.
		mPullToRefreshListView.onRefreshComplete();
	}
}
