/*
 * Shows a wallet card's number, status and balance from the launching intent, plus a paged list of
 * its transaction records fetched from the server. localOnCreate builds the views, requests page
 * one, then adds a scroll listener that requests the next page once the list is scrolled to its
 * end. Both requests use the same task method, with this activity as the callback. onSuccess
 * appends each page to the shared list, advances the page counter and shows the total. onSuccess
 * and onError both clear the in-flight counter, so another load can start.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.AccountDetailAdapter;
import cn.com.dalvotix.datastructure.AccountDetail;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 永辉钱包账户详情
 * */
public class AccountDetail_Activity extends BaseActivity implements IRequestCallback {
	
	private ListView lv;
	private AccountDetailAdapter adapter;
	//判断滑动状态，控制重复滑动加载数据
	private int isScrollState=0;
	List<AccountDetail> list;
	private List<AccountDetail> list2;
	private TextView record_total;
	private String page;
	private Intent intent;
	private int total;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// init must run first, because it sets intent, page and list, which initdata and the
		// scroll listener read.
		init();
		initdata();
		ScollListener();
	}
	
	private void ScollListener() {
		//滑动到底部，加载更多数据
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = view.getCount() - 1; 
				// Loads only when the last row is visible, scrolling is idle (state 0), fewer rows
				// are held than the server total, and the last page returned was non-empty.
				if(view.getLastVisiblePosition() == itemsLastIndex && scrollState==0 && total!=list.size() && list2.size()!=0){
					isScrollState++;
					// isScrollState counts idle stops at the bottom since the last response, so
					// only the first stop sends a request.
					if(isScrollState==1){
						Map<String, String> params = new HashMap<String, String>();
						params.put("card_no", intent.getExtras().getString("card_number"));
						params.put("page", page);
						TaskMethod.API_NO_V2_ACCOUNT_DETAIL.newRequest(params, AccountDetail_Activity.this, AccountDetail_Activity.this).execute();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}

	private void initdata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("card_no", intent.getExtras().getString("card_number"));
		params.put("page", page);
		TaskMethod.API_NO_V2_ACCOUNT_DETAIL.newRequest(params, this, this).execute();
	}

	private void init() {
		setLeft();
		setTitle("永辉钱包账户详情");
		this.setContentView(R.layout.activity_acount_detail);
		intent = getIntent();
		// Kept as a string and increased by onSuccess after each response, so "1" becomes "2".
		page="1";
		TextView card_number = (TextView) findViewById(R.id.card_number);
		TextView balance = (TextView) findViewById(R.id.balance);
		TextView state = (TextView) findViewById(R.id.state);
		record_total = (TextView) findViewById(R.id.record_total);
		lv = (ListView) findViewById(R.id.lv);
		list = new ArrayList<>();
		adapter = new AccountDetailAdapter(this, list);
		lv.setAdapter(adapter);
		if(intent != null){
			card_number.setText("卡号："+intent.getExtras().getString("card_number"));
			String string = intent.getExtras().getString("total_state");
			// "A" means normal and "I" means not activated; any other code is shown as frozen.
			if(string.equals("A")){
				state.setText("正常");
			} else if(string.equals("I")){
				state.setText("未激活");
			} else {
				state.setText("冻结");
			}
			balance.setText("￥"+intent.getExtras().getString("amount"));
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_ACCOUNT_DETAIL:
			isScrollState=0;
			// The page advances before the result is checked, so a null model still moves on to
			// the next page.
			page=String.valueOf(Integer.parseInt(page)+1);
			
			ListModel<AccountDetail> model = (ListModel<AccountDetail>)result;
			if(model!=null){
				list2 = model.getList();
				if(list2!=null){
					list.addAll(list2);
					adapter.notifyDataSetChanged();
					total = model.getTotal();
					record_total.setText("共有交易记录"+total+"条");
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
		case API_NO_V2_ACCOUNT_DETAIL:
			// The page is not advanced here, so a later scroll retries the same page.
			isScrollState=0;
			break;

		default:
			break;
		}
		return false;
	}

}
