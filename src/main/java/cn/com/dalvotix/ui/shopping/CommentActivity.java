/*
 * Shows a paged list of comments for either a dm entry or a goods item and lets a logged-in user
 * post a new one. initUI reads the intent extras to pick the mode (mState) and the id, wires the
 * PageListLoader to the list, and decides whether the input bar shows. Each request goes through
 * TaskMethod with this activity as callback, and onSuccess dispatches on the method. Later pages
 * come from the loader calling onLoading, while a successful post resets mPage to 1 and reloads
 * from the start.
 */
package cn.com.dalvotix.ui.shopping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.GoodsComment;
import cn.com.dalvotix.model.shopping.PayStatus;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.adapter.UserCommentAdapter;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.PageListLoader;

import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		IRequestCallback, PageListLoader.onPageLoadListener {
	/**
	 * Holds the most recent list response; each page replaces it, while the adapter accumulates
	 * the items.
	 */
	private ListModel<GoodsComment> lists = new ListModel<GoodsComment>();
	private PageListLoader mPageListLoad;
	private UserCommentAdapter mAdapter;
	private ListView mListView;
	private EditText mEditText;
	private Button mBtnSend;
	private LinearLayout mNullLayout;
	private LinearLayout layout;

	private String mPayStatus;

	// 1: 地板单评论，2: 商品评论
	int mState = 1;

	private String mBu_goods_id = "";
	private String mDm_id = "";
	private String mComment = "";
	/**
	 * Sent as the request "limit" and given to the loader, so both agree on how many items make a
	 * page.
	 */
	private int mPageSize = 10;
	/**
	 * Next page to request; it rises only after a page is shown, and posting a comment resets it
	 * to 1.
	 */
	private int mPage = 1;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// initUI must run before either load, because it sets mState and the dm or goods id that
		// the request sends.
		setContentView(R.layout.activity_user_comment);
		initUI();
		if (mState == 1) {
			initDMData();
		} else {
			initGoodsData();
		}
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mState == 2) {
			StatService.trackBeginPage(this, "商品评论页面");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mState == 2)
			StatService.trackEndPage(this, "商品评论页面");
	}

	private void initUI() {
		// With no extras or an unknown target_page, mState stays 1, so the screen runs in dm mode
		// with an empty mDm_id.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String target_page = bundle.getString("target_page");
			// 执行地板单评论逻辑
			if ("dm_detail_page".equals(target_page)) {
				mState = 1;
				mDm_id = bundle.getString("dm_id");
			}
			// 执行商品评论逻辑
			else if ("goods_info_page".equals(target_page)) {
				mState = 2;
				mBu_goods_id = bundle.getString("bu_goods_id");
			}
		}
		setLeft();
		if (mState == 1) {
			setTitle(getResources().getString(R.string.comment));
		} else {
			setTitle(getResources().getString(R.string.comment));
		}
		mListView = (ListView) findViewById(R.id.comment_listview);
		mEditText = (EditText) findViewById(R.id.comment_edit);
		mBtnSend = (Button) findViewById(R.id.comment_send);
		mNullLayout = (LinearLayout) findViewById(R.id.comment_data_null);

		mPageListLoad = new PageListLoader(mListView);
		mPageListLoad.setOnLoadingListener(this);
		mPageListLoad.setPageSize(mPageSize);
		mAdapter = new UserCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		// Called after the adapter is attached so the loader starts from the fresh, empty adapter.
		mPageListLoad.onAdapterSet();

		layout = (LinearLayout) findViewById(R.id.comment_layout);
		// 未登陆用户--不显示评论输入栏
		if (Config.getLoginStat(this)) {
			// 地板单评论
			if (mState == 1) {
				layout.setVisibility(View.VISIBLE);
			}// 商品的评论需要判断是否买过商品
			else {
				initPaySatus();
			}
		} else {
			layout.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mComment = mEditText.getText().toString();
				// Text that is empty or only whitespace shows a toast and sends nothing; otherwise
				// the trimmed text is posted in the current mode.
				if ("".equals(mComment.trim())) {
					AppUtils.showToast(CommentActivity.this, R.string.comment_no_null);
				} else {
					if (mState == 1) {
						initDMComment(mComment.trim());
					} else if (mState == 2) {
						initGoodsComment(mComment.trim());
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// 登陆回调
			case 64:
				// After a successful login the buy status is asked again, so the goods input bar
				// can appear without reopening the screen.
				if (IntentDataHelper.getLoginFlag(data)) {
					initPaySatus();
				} else {
					AppUtils.showToast(this, R.string.go_to_login);
				}
				break;
			default:
				break;
			}
		}
	}

	// 1.通过传入的BU_GOODS_ID判断该用户是否买过该商品
	private void initPaySatus() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bu_goods_id", mBu_goods_id);
		TaskMethod.API_NO_V3_GOODS_BUY_STATUS.newRequest(params, this, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	// 2.初始化地板单评论信息
	private void initDMData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dm_id", mDm_id);
		params.put("limit", mPageSize + "");
		params.put("page", mPage + "");
		TaskMethod.API_NO_V3_DM_COMMENT_LIST.newRequest(params, this, this).execute();
	}

	// 3.1评论地板单
	private void initDMComment(String mComment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dm_id", mDm_id);
		params.put("comment", mComment);
		TaskMethod.API_NO_V3_DM_COMMENT.newRequest(params, this, this).execute();
	}

	// 3.2初始化商品评论信息
	private void initGoodsData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bu_goods_id", mBu_goods_id);
		params.put("limit", mPageSize + "");
		params.put("page", mPage + "");
		TaskMethod.API_NO_V3_GOODS_COMMENT_LIST.newRequest(params, this, this).execute();
	}

	// 4.评论商品
	private void initGoodsComment(String mComment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bu_goods_id", mBu_goods_id);
		params.put("comment", mComment);
		TaskMethod.API_NO_V3_GOODS_COMMENT.newRequest(params, this, this).execute();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		// 地板单评论
		case API_NO_V3_DM_COMMENT:
			// Clearing the adapter and resetting the loader before reloading page 1 rebuilds the
			// list instead of appending onto the pages already shown.
			mPage = 1;
			mAdapter.clearData();
			mPageListLoad.onAdapterSet();
			mEditText.setText("");
			initDMData();
			AppUtils.showToast(this, R.string.comment_success);
			break;
		// 商品评论
		case API_NO_V3_GOODS_COMMENT:
			mPage = 1;
			mAdapter.clearData();
			mPageListLoad.onAdapterSet();
			mEditText.setText("");
			initGoodsData();
			AppUtils.showToast(this, R.string.comment_success);
			break;
		// 地板单评论列表
		case API_NO_V3_DM_COMMENT_LIST:
			lists = (ListModel<GoodsComment>) data;
			// An empty first page shows the empty view and leaves mPage at 1.
			if (lists.getTotal() == 0 && mPage == 1) {
				mNullLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				if (lists != null) {
					mNullLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.addAllItem(lists.getList());
					// With a total of 25 and pages of 10, the count is 10 after page 1, so loading
					// continues and mPage becomes 2. After page 3 the count is 25 ≥ 25, so
					// onLoadAll ends paging.
					if (mAdapter.getCount() >= lists.getTotal()) {
						mPageListLoad.onLoadAll();
					} else {
						mPageListLoad.onLoadFinished();
					}
				} else {
					mPageListLoad.onLoadFinished();
					mNullLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				mPage++;
			}
			break;
		// 商品评论列表
		case API_NO_V3_GOODS_COMMENT_LIST:
			lists = (ListModel<GoodsComment>) data;
			if (lists.getTotal() == 0 && mPage == 1) {
				mNullLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				if (lists != null) {
					mNullLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.addAllItem(lists.getList());
					if (mAdapter.getCount() >= lists.getTotal()) {
						mPageListLoad.onLoadAll();
					} else {
						mPageListLoad.onLoadFinished();
					}
				} else {
					mPageListLoad.onLoadFinished();
					mNullLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				mPage++;
			}
			break;
		case API_NO_V3_GOODS_BUY_STATUS:
			PayStatus map = (PayStatus) data;
			mPayStatus = map.getIs_buy();
			// Only "1" shows the input bar and "0" hides it; any other value leaves its visibility
			// unchanged.
			if (mPayStatus.equals("1")) {
				layout.setVisibility(View.VISIBLE);
			} else if (mPayStatus.equals("0")) {
				layout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V3_DM_COMMENT_LIST:
		case API_NO_V3_GOODS_COMMENT_LIST:
			// After a failed page the footer loads it again only when tapped, not on every scroll.
			mPageListLoad.setPage(false);
			mPageListLoad.onLoadFinished();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onLoading(int pagesize, int page) {
		// Switches the loader back from the tap-to-retry mode that onError sets, then requests the
		// page the loader asks for.
		mPageListLoad.setPage(true);
		// Taking the page from the loader keeps mPage in step with it, including when a failed
		// page is retried.
		mPage = page;
		if (mState == 1) {
			initDMData();
		} else {
			initGoodsData();
		}
	}
}
