/*
 * Shows a paged list of cards fetched from a server and appends each new page as the user scrolls.
 * localOnCreate builds the list and adapter, requests page 1, then installs a scroll listener that
 * asks for the current page when the list rests on its last row while fewer rows are shown than
 * the server's total. A successful response advances the page counter, appends cards to the shared
 * list behind the adapter and puts the total in the title. A failure shows a toast and the empty
 * view. isScrollState keeps repeated scroll events from sending duplicate requests until a
 * response or cancel resets it.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.YHCardListAdapter2;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.datastructure.ExamplesCardInfo;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonationInfoActivity extends BaseActivity implements
		IRequestCallback, View.OnClickListener, BaseRequest.OnCancelClickListener {
	private SpannableString sb;
	private ListView lv;
	private LinearLayout ll_xiaolian;
	/**
	 * Backing list shared with the adapter; pages are appended to it and it is never cleared.
	 */
	private List<ExamplesCard> list;
	private YHCardListAdapter2 adapter;
	private ArrayList<ExamplesCard> listcard;
	private ListModel<ExamplesCard> model;
	private final String data = "0";
	/**
	 * Page number sent as the "page" parameter, kept as a string; set to "1" in init and raised by
	 * one after each successful response.
	 */
	private String page;
	/**
	 * Counts end-of-list idle events since the last response; a request is sent only when it
	 * reaches 1.
	 */
	private int isScrollState = 0;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
		requestData();
		ScollListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "转赠信息页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "转赠信息页面");
	}

	private void init() {
		setLeft();
		setTitle("转赠信息");
		list = new ArrayList<ExamplesCard>();
		adapter = new YHCardListAdapter2(this, list, data);
		setContentView(R.layout.activity_donation2);
		lv = (ListView) findViewById(R.id.lv_yh_card);
		lv.setAdapter(adapter);
		lv.setVerticalScrollBarEnabled(true);
		page = "1";
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		TaskMethod.API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST
				.newRequest(params, this, this).execute();
	}

	private void ScollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount is the number of rows, so the last row's position is this value minus
				// one.
				int itemsLastIndex = view.getCount();
				int lastIndex = itemsLastIndex;
				// load the next page once the list is scrolled to its end and more items remain
				if (view.getLastVisiblePosition() == (lastIndex - 1)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& listcard.size() != 0
						&& model.getTotal() != list.size()) {
					isScrollState++;
					if (isScrollState == 1) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("page", page);
						TaskMethod.API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST
								.newRequest(params,
										DonationInfoActivity.this,
										DonationInfoActivity.this).execute();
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
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST:
			isScrollState = 0;
			// The page advances before the result is checked, so an empty response still moves "1"
			// to "2".
			page = (Integer.parseInt(page) + 1) + "";
			ListModel<ExamplesCardInfo> list2 = (ListModel<ExamplesCardInfo>) result;
			// A null result or a total of zero shows the empty view instead of rows.
			if (list2 == null || list2.getTotal() == 0) {
				ll_xiaolian = (LinearLayout) findViewById(R.id.ll_xiaolian);
				lv.setEmptyView(ll_xiaolian);
				lv.setBackgroundColor(getResources().getColor(
						R.color.gray_list_item));
				String ln = "转赠信息(共" + (list2 == null ? 0 : list2.getTotal()) + "张)";
				sb = new SpannableString(ln);
				// Index 4 skips the four-character label, so the "(共N张)" part is drawn at 15dp.
				sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 4,
						ln.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTitle(sb);
			} else {
				model = (ListModel<ExamplesCard>) result;
				listcard = model.getList();
				if (listcard != null) {
					String ln = "转赠信息(共" + list2.getTotal() + "张)";
					sb = new SpannableString(ln);
					sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)),
							4, ln.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					setTitle(sb);
					// The page is appended rather than replacing earlier pages, so rows accumulate
					// across requests.
					list.addAll(listcard);
					adapter.notifyDataSetChanged();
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
		case API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST:
			isScrollState = 0;
			ll_xiaolian = (LinearLayout) findViewById(R.id.ll_xiaolian);
			lv.setEmptyView(ll_xiaolian);
			AppUtils.showToast(this, errorMessage);
			// The title is replaced only when nothing has loaded yet, so a failed later page keeps
			// the earlier total.
			if (list.isEmpty()) {
				String ln = "无余额示例卡(共0张)";
				sb = new SpannableString(ln);
				// Index 6 skips the six-character label, sizing only the bracketed count.
				sb.setSpan(new AbsoluteSizeSpan(AppUtils.dp2px(this, 15)), 6,
						ln.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				setTitle(sb);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCancelClickListenr() {
		// Cancelling a request resets the counter, so the next scroll to the end can request
		// again.
		isScrollState = 0;
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click falls through to default.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
