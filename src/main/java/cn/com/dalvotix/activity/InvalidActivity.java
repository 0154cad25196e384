/*
 * Shows a paged list of cards fetched from the card-list API with type "2". The first page loads
 * on creation, and each further page loads when the user stops scrolling at the bottom of the
 * list. Responses arrive through the request callbacks, which append cards to the list backing the
 * adapter, advance the page number and put the reported total in the title. The field
 * isScrollState acts as a request guard shared by the scroll listener and the success, error and
 * cancel callbacks.
 */
package cn.com.dalvotix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.InvalidCardListAdapter;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest.OnCancelClickListener;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvalidActivity extends BaseActivity implements IRequestCallback,OnCancelClickListener {


	private ListView lv;
	private InvalidCardListAdapter adapter;
	private List<ExamplesCard> listCards;
	private List<ExamplesCard> list;
	private String page;
	private SpannableString sb;
	private int total;
	/**
	 * Counts idle-at-bottom events since the last response; only the first one sends a request, so
	 * repeated scroll stops don't fetch the same page twice. Success, error and cancel each reset
	 * it to 0.
	 */
	private int isScrollState = 0;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
		initdata();
		ScollListener();
	}
	private void ScollListener() {
		lv.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 int count = view.getCount();
				 // load the next page once the last item is visible and scrolling has stopped
				 if(view.getLastVisiblePosition()==count-1 && scrollState == SCROLL_STATE_IDLE&& total!= list.size()&&listCards.size()!= 0){
					 isScrollState ++;
					 if(isScrollState==1){
						 Map<String, String> param = new HashMap<String, String>();
						 param.put("page",page);
						 param.put("type", "2");
						 TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(param, InvalidActivity.this, InvalidActivity.this).execute();
					 }
				 }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
	}
	private void initdata() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page",page);
		param.put("type", "2");
		TaskMethod.API_NO_V2_MY_YH_CARD_LIST.newRequest(param, InvalidActivity.this, InvalidActivity.this).execute();
	}
	/**
	 * Must run before initdata and ScollListener, because it creates lv and list and sets page to
	 * "1".
	 */
	private void init() {
		setLeft();
		setTitle("无余额星禾卡");
		setContentView(R.layout.activity_invalid);
		lv = (ListView) findViewById(R.id.lv);
		page = "1";
		list = new ArrayList<ExamplesCard>();
		adapter = new InvalidCardListAdapter(this, list);
		lv.setAdapter(adapter);
	}
	@Override
	public void onPreExe(TaskMethod method) {
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_MY_YH_CARD_LIST:
			isScrollState = 0;
			// The page advances after each successful response, so the next request asks for the
			// following page.
			page = String.valueOf(Integer.parseInt(page)+1);
			ListModel<ExamplesCard> list1 = (ListModel<ExamplesCard>) result;
			if (list1!=null) {
			listCards = list1.getList();
				if (listCards!=null) {
					list.addAll(listCards);
					adapter.notifyDataSetChanged();
					total = list1.getTotal();
					if (total ==0) {
						LinearLayout ll = (LinearLayout) findViewById(R.id.ll_empty0);
						lv.setEmptyView(ll);
						sb = new SpannableString("无余额星禾卡(共"+total+"张) ");
						// With total 0 the text is "无余额星禾卡(共0张) ", and characters 6 to 10,
						// "(共0张)", are drawn at 15 dp.
						sb.setSpan(new AbsoluteSizeSpan(dip2px(this, 15)), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						setTitle(sb);
					}else{
						sb = new SpannableString("无余额星禾卡(共"+total+"张) ");
						sb.setSpan(new AbsoluteSizeSpan(dip2px(this, 15)), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
						setTitle(sb);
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
		case API_NO_V2_MY_YH_CARD_LIST:
			// The page was not advanced, so resetting the guard lets the next idle scroll at the
			// bottom retry the same page.
			isScrollState = 0;
			break;

		default:
			break;
		}
		return false;
	}
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public void onCancelClickListenr() {
		// Cancelling a request also clears the guard, so scrolling can request the page again.
		isScrollState = 0;
	}
}
