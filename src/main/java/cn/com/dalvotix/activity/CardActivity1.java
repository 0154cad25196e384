/*
 * Shows a card account screen with its paged record list. Creation requests the card summary. The
 * summary's success callback fills the card number and balance, then requests the first page of
 * valid records. Each record page is appended to the shared list, advances page and stores the
 * total, which is shown in card_time. Scrolling to the end while idle asks for the next page, with
 * isFirst as a guard that success, error and cancel reset. Clicks open the account detail, the
 * invalid-card screen or one record's detail.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.YHCardListAdapter;
import cn.com.dalvotix.adapter.YHCardListAdapter.ListViewItemClick;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.datastructure.MyYhCard;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest.OnCancelClickListener;
import cn.com.dalvotix.ui.BaseActivity;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardActivity1 extends BaseActivity implements IRequestCallback,
		OnClickListener, ListViewItemClick, OnCancelClickListener {
	private TextView balance, card_number, card_time;
	private List<ExamplesCard> list;
	private ListView lv;
	private YHCardListAdapter adapter;
	private MyYhCard myYhCard;
	private String page;
	private int isFirst = 0;
	private ArrayList<ExamplesCard> list2;
	private int total;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// The summary callback writes to views that init looks up, so init must have run before
		// that response is delivered.
		initdata();
		init();
		ScollListener();
	}

	private void ScollListener() {
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The request fires only when the last row is visible, scrolling has stopped, the
				// previous page returned rows and fewer than total records are loaded. For
				// example, with total 25 and 20 loaded, a page is requested; once 25 are loaded,
				// none is.
				int lastVisibleIndex = view.getCount();
				if (view.getLastVisiblePosition() == lastVisibleIndex - 1
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& list2 != null && list2.size() != 0 
						&& total != list.size()) {
					// Every qualifying scroll stop increments the counter, but only the value 1
					// sends a request, so repeated stops while one is pending add nothing until a
					// callback resets it.
					isFirst++;
					// only one page request at a time
					if (isFirst == 1) {
						Map<String, String> params = new HashMap<String, String>();
						// page holds the next page to fetch, kept as a string because it is sent
						// as a request parameter.
						params.put("page", page);
						params.put("type", "1");// 1、有效
						TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(params,
								CardActivity1.this, CardActivity1.this).execute();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initdata() {
		Map<String, String> params = new HashMap<String, String>();
		TaskMethod.API_NO_V2_MY_YH_CARD.newRequest(params, this, this)
				.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "我的永辉卡页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "我的永辉卡页面");
	}

	private void init() {
		setTitle("我的账户");
		setLeft();
		setContentView(R.layout.activity_card1);
		// Paging starts at "1". After each record response it goes up by one.
		page = "1";
		list = new ArrayList<ExamplesCard>();
		lv = (ListView) findViewById(R.id.lv);
		TextView account = (TextView) findViewById(R.id.account);
		balance = (TextView) findViewById(R.id.balance);
		card_number = (TextView) findViewById(R.id.card_number);
		card_time = (TextView) findViewById(R.id.card_time);
		TextView look_nocard = (TextView) findViewById(R.id.look_nocard);
		RelativeLayout card_number_click = (RelativeLayout) findViewById(R.id.card_number_click);
		findViewById(R.id.liearlayout).setOnClickListener(this);
		look_nocard.setOnClickListener(this);
		adapter = new YHCardListAdapter(this, list);
		lv.setAdapter(adapter);

	}

	@Override
	public void onPreExe(TaskMethod m) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_MY_YH_CARD:// 我的卡信息
			myYhCard = (MyYhCard) result;
			card_number.setText("卡号：" + myYhCard.getCard_no());
			balance.setText("￥ " + myYhCard.getAmount());
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", page);
			params.put("type", "1");// 1、有效
			TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(params, this, this)
					.execute();
			break;
		case API_NO_V2_MY_YH_CARD_LIST:// 卡的记录
			// Clearing the guard lets the next scroll to the bottom request another page.
			isFirst = 0;
			// The page advances even if the result is null, so "1" becomes "2" after the first
			// response.
			page = String.valueOf(Integer.parseInt(page) + 1);
			ListModel<ExamplesCard> listModel = (ListModel<ExamplesCard>) result;
			if (null != listModel) {
				list2 = listModel.getList();
				if (null != list2) {
					// Pages accumulate in the list the adapter was built with, so notifying it
					// refreshes the visible rows.
					list.addAll(list2);
					adapter.notifyDataSetChanged();
					total = listModel.getTotal();
					card_time.setText(String.valueOf(total));
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V2_MY_YH_CARD_LIST:// 申请数据错误
			// Only a failed record request clears the guard. Returning false reports the error as
			// not handled here.
			isFirst = 0;
			break;
		}
		return false;
	}

	@Override
	public void onCancelClickListenr() {
		// A cancelled request also clears the guard, or scrolling could never request again.
		isFirst = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liearlayout:
			// Until the summary response arrives, myYhCard is null and tapping this area does
			// nothing.
			if (null != myYhCard) {
				Intent intent = new Intent(this, AccountDetail_Activity.class);
				intent.putExtra("card_number", myYhCard.getCard_no());
				intent.putExtra("amount", myYhCard.getAmount());
				intent.putExtra("total_state", myYhCard.getTotal_state());
				startActivity(intent);
			}

			break;
		case R.id.look_nocard:
			Intent intent2 = new Intent(this, InvalidActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void itemClick(int position) {
		Bundle bd = new Bundle();
		if (null != list)
			bd.putSerializable("data", list.get(position));
		Intent intent = new Intent(this, YHCartDetail_Activity.class);
		intent.putExtras(bd);
		startActivity(intent);
	}

}
