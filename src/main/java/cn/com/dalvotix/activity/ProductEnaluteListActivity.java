/*
 * Shows a paged list of comments for one product, loaded with the "bu_goods_id" passed in the
 * intent. Init builds a pull-to-refresh list and fires the first request. requestData sends the
 * current page number, and onSuccess adds each returned page to mList and the adapter. Pulling
 * down clears the list and reloads from page 1, while pulling up fetches the next page.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.ProductEvaluteListAdapter;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase.Mode;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.GoodsComment;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductEnaluteListActivity extends BaseActivity implements
		IRequestCallback {

	private int mPageSize = 10;
	/**
	 * Next page to request; it starts at 1 and only onSuccess advances it.
	 */
	private int mPage = 1;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ProductEvaluteListAdapter mAdapter;
	/**
	 * Holds every page loaded so far; it is cleared only by a pull-down.
	 */
	private List<GoodsComment> mList = new ArrayList<GoodsComment>();
	private LinearLayout mEmptyView;
	private String mBu_goods_id;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}

	private void Init() {
		setLeft();
		setTitle("评论");
		setContentView(R.layout.activity_for_productevalute);
		mEmptyView = (LinearLayout) findViewById(R.id.comment_data_null);
		// Without this extra, mBu_goods_id stays null and no first request is made.
		mBu_goods_id = getIntent().getStringExtra("bu_goods_id");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
		// BOTH turns on pull-down refresh and pull-up loading.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		// 下拉刷新、上拉加载
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing the list and resetting the page makes the request below fetch page 1
				// again.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				mPage = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Requests mPage as it stands; after the first page loads, it is 2.
				requestData();
			}
		});
		mListView = (ListView) mPullToRefreshListView.getRefreshableView();
		mAdapter = new ProductEvaluteListAdapter(this);
		mListView.setAdapter(mAdapter);
		if (mBu_goods_id != null) {
			requestData();
		}
	}

	public void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bu_goods_id", mBu_goods_id);
		params.put("limit", mPageSize + "");
		// Paging values go as strings, for example limit "10" and page "1".
		params.put("page", mPage + "");
		TaskMethod.API_NO_V3_GOODS_COMMENT_LIST.newRequest(params, this, this)
				.execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V3_GOODS_COMMENT_LIST:
			// Stops the refresh indicator before the result is read, so it also stops when the
			// result is null.
			mPullToRefreshListView.onRefreshComplete();
			ListModel<GoodsComment> listModule = (ListModel<GoodsComment>) result;
			if (listModule != null) {
				// The empty view shows only for a zero total on page 1; a zero total on a later
				// page goes to the else branch.
				if (listModule.getTotal() == 0 & mPage == 1) {
					mEmptyView.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				} else {
					mPage++;
					ArrayList<GoodsComment> list = listModule.getList();
					if (list != null) {
						mList.addAll(list);
						// Passes the whole accumulated list each time, not just the new page.
						mAdapter.setData(mList);
						mAdapter.notifyDataSetChanged();
					} else {
						mEmptyView.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V3_GOODS_COMMENT_LIST:
			// An error only stops the indicator; page and list stay as they were, so the next pull
			// asks for the same page.
			mPullToRefreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
		return false;
	}
}
