/*
 * Shows a paged list of cards and returns the one the user taps to the calling activity.
 * localOnCreate builds the list and adapter, requests page 1, then attaches a scroll listener that
 * requests the next page when the last row is visible while idle. Each successful response appends
 * its cards to the shared list, advances page and retitles the screen with the total count. The
 * isScrollState counter lets one scroll-triggered request out at a time, and success, error and
 * cancel reset it.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.YHCardListAdapter;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectYHCardActivity extends BaseActivity implements
		IRequestCallback, YHCardListAdapter.ListViewItemClick, BaseRequest.OnCancelClickListener {
	/**
	 * Backing list shared with the adapter; each page is appended, so it holds every card loaded
	 * so far.
	 */
	private List<ExamplesCard> list;
	private ListView lv;
	private YHCardListAdapter adapter;
	/**
	 * Next page to request, kept as a string because it goes straight into the request parameters;
	 * starts at "1".
	 */
	private String page;
	/**
	 * Cards from the latest response; an empty page stops further loading.
	 */
	private List<ExamplesCard> list2;
	/**
	 * Counts idle-at-bottom events since the last response; only the one bringing it to 1 sends a
	 * request, so scrolling while waiting sends nothing.
	 */
	private int isScrollState = 0;
	/**
	 * Server-reported card count; loading stops once the list holds this many.
	 */
	private int total;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// init must run first, because initdata reads page and the listener uses lv.
		init();
		initdata();
		ScollListener();
	}

	private void ScollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动事件通知
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			// 滚动状态改变时通知
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = view.getCount();
				// SCROLL_STATE_IDLE:滚动停止
				// 在空闲状态而不是滚动状态才加载
				if (view.getLastVisiblePosition() == count - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& total != list.size() && list2.size() != 0) {
					isScrollState++;
					if (isScrollState == 1) {

						Map<String, String> params = new HashMap<String, String>();

						params.put("page", page);
						params.put("type", "1");

						TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(params,
								SelectYHCardActivity.this,
								SelectYHCardActivity.this).execute();

					}

				}
			}

		});

	}

	private void initdata() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("type", "1");
		TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(params,
				SelectYHCardActivity.this, SelectYHCardActivity.this)
				.execute();

	}

	private void init() {
		setLeft();
		setContentView(R.layout.activity_select_yhcard);
		lv = (ListView) findViewById(R.id.lv);
		setTitle("选择永辉卡");
		page = "1";
		list = new ArrayList<ExamplesCard>();
		// The adapter gets the list itself, so notifyDataSetChanged after addAll shows new rows;
		// the chosen card and its position come from the intent, and position defaults to -1.
		adapter = new YHCardListAdapter(this, list, (ExamplesCard)getIntent().getSerializableExtra("examplescard"),getIntent().getIntExtra("position", -1));
		lv.setAdapter(adapter);
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 15dp gives 30.5, truncated to 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onPreExe(TaskMethod _method) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod _method, Object jsonObject) {

		switch (_method) {
		case API_NO_V2_MY_YH_CARD_LIST:
			isScrollState = 0;
			// The page advances even when the response body is null.
			page = String.valueOf(Integer.parseInt(page) + 1);
			if (jsonObject != null) {
				ListModel<ExamplesCard> examplesCard = (ListModel<ExamplesCard>) jsonObject;
				LinearLayout ll_empty2 = (LinearLayout) findViewById(R.id.ll_empty2);
				if (examplesCard != null) {
					list2 = (List<ExamplesCard>) examplesCard.getList();
					if (list2 != null) {
						list.addAll(list2);
						adapter.notifyDataSetChanged();
						total = examplesCard.getTotal();
						String title = "选择永辉卡(共" + total + "张)";
						SpannableString sb = new SpannableString(title);
						// Sizes the text from index 5 to the end, which is the bracketed count
						// after the five-character label, at 15dp.
						sb.setSpan(new AbsoluteSizeSpan(dip2px(
								SelectYHCardActivity.this, 15)), 5,
								title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						if (total == 0) {
							lv.setEmptyView(ll_empty2);
							setTitle(sb);
						} else {
							setTitle(sb);
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod _method, int errorcoode, String errorMessage) {
		switch (_method) {
		case API_NO_V2_MY_YH_CARD_LIST:
			isScrollState = 0;
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onCancelClickListenr() {
		// A cancelled request frees the guard, so scrolling can load again.
		isScrollState = 0;
	}

	@Override
	public void itemClick(int position) {
		ExamplesCard examplesCard;
		if (list != null) {
			examplesCard = list.get(position);

			Bundle bundle = new Bundle();
			bundle.putSerializable("examplescard", examplesCard);
			Intent intent = new Intent();
			// Returns the card and its index under the same keys this activity reads at start.
			intent.putExtra("position", position);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
