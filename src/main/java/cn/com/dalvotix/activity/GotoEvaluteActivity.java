/*
 * Shows one order's goods as a paged pull-to-refresh list and sends each row to review entry,
 * review viewing or a goods detail web page. Init reads the title and id extras, wires the list to
 * its adapter and asks for page one. Each successful load appends rows and advances the page
 * counter. A pull-down, or a review that comes back committed, clears the list and starts again at
 * page one.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.GotoVualuteAdapter;
import cn.com.dalvotix.adapter.GotoVualuteAdapter.onEnvluteButtonOnClickListener;
import cn.com.dalvotix.adapter.GotoVualuteAdapter.onItemClickListener;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase.Mode;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.EnaluteListItemBean;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GotoEvaluteActivity extends BaseActivity implements onEnvluteButtonOnClickListener, IRequestCallback, onItemClickListener{

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private List<EnaluteListItemBean> mList;
	private GotoVualuteAdapter mAdapter;
	/**
	 * Kept as a string because it is sent as a request parameter. It only advances in onSuccess,
	 * so after a failed load the next pull-up asks for the same page again.
	 */
	private String page = "1";
	/**
	 * When the id extra is missing this stays null, requestData sends nothing and the list stays
	 * empty.
	 */
	private String id ;
	private static final int RESULT_FOR_RESOULTCODE = 100;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}
	
	private void Init() {
		setLeft();
		setContentView(R.layout.activity_for_gotoevalute);
		// getExtras() returns null when the intent has no extras, and this chained call would then
		// throw.
		String title = getIntent().getExtras().getString("title");
		id = getIntent().getExtras().getString("id");
		setTitle(title);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.evalute_listview);
		// BOTH lets a pull-down reset the list and a pull-up fetch the next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before resetting page to "1" keeps the first page's rows from being
				// added a second time.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				page = "1";
				requestData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				requestData();
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mList = new ArrayList<EnaluteListItemBean>();
		mAdapter = new GotoVualuteAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		requestData();
		
		
	}
	
	public void requestData() {
		if (id != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_list_id", id);
			params.put("page", page);
			TaskMethod.API_NO_V3_ODERS_GOODSLIST.newRequest(params, this, this).execute();
		}
		
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V3_ODERS_GOODSLIST:
			mPullToRefreshListView.onRefreshComplete();
			// After the first load "1" becomes "2". The counter grows even when the result or its
			// list is null.
			page = String.valueOf(Integer.parseInt(page)+1);
			ListModel<EnaluteListItemBean> listModel = (ListModel<EnaluteListItemBean>) result;
			if (listModel != null) {
				ArrayList<EnaluteListItemBean> list = listModel.getList();
				if (list != null) {
					// Rows are appended, not replaced, so the list grows with each page loaded.
					mList.addAll(list);
					mAdapter.setDate(mList);
					mAdapter.notifyDataSetChanged();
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
		case API_NO_V3_ODERS_GOODSLIST:
			// Only the refresh indicator is released here. The page counter is left as it was.
			mPullToRefreshListView.onRefreshComplete();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void envluteButtonOnClick(EnaluteListItemBean enaluteListItemBean) {
		//1	待评价 2 已评价
		String comment_status = enaluteListItemBean.getComment_status();
		// A null or non-numeric status makes parseInt throw, and any number other than 1 or 2 does
		// nothing.
		switch (Integer.parseInt(comment_status)) {
		case 1:
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", enaluteListItemBean);
			bundle.putString("id", id);
			Intent intent = new Intent(this, EvaluteCommitActivity.class);
			intent.putExtras(bundle);
			// Only the pending-review case waits for a result, which onActivityResult matches by
			// this request code.
			startActivityForResult(intent, RESULT_FOR_RESOULTCODE);
			break;

		case 2:
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("message", enaluteListItemBean);
			bundle1.putString("id", id);
			Intent intent1 = new Intent(this, MyEvaluteActivity.class);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_FOR_RESOULTCODE:
			// After a review is committed, the list is reloaded from page one so the row shows its
			// new status. RESULT_OK is also handed on to the screen that opened this one.
			if (resultCode == RESULT_OK) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				page = "1";
				requestData();
				setResult(RESULT_OK);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClickListener(EnaluteListItemBean enaluteListItemBean) {
		if (enaluteListItemBean != null) {
			String mBu_goods_id = enaluteListItemBean.getBu_goods_id();
			String regionId = Storage.getRegionId(this);
			
			Bundle bundle = new Bundle();
			bundle.putString("bu_goods_id", mBu_goods_id);
			bundle.putString("target_page", "goods_info_page");
			bundle.putString("title", getResources().getString(R.string.goods_info));
			// The session id is appended directly to GOODS_INFO, then the region_id, bu_goods_id
			// and bu_code query parameters follow.
			bundle.putString("url", Html5Constants.GOODS_INFO+Config.getSessionId(GotoEvaluteActivity.this)+"&"+"region_id="+regionId+"&"+"bu_goods_id="+mBu_goods_id+"&"+"bu_code="+Storage.getBuCode(GotoEvaluteActivity.this));
			
			Intent intent = new Intent(GotoEvaluteActivity.this, Html5Page.class);
			intent.putExtras(bundle);
			// onActivityResult has no case for request code 140, so whatever that page returns is
			// ignored.
			startActivityForResult(intent, 140);
			
			
		}
	}
	

}
