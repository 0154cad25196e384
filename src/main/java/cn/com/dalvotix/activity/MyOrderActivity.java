/*
 * Shows the user's orders as a paged list, filtered by the checked tab, that grows page by page as
 * the user scrolls to the bottom. The order-list request's results arrive in onSuccess, which
 * appends them to mOrderListInfoList and hands that list to the adapter. The adapter's pay,
 * cancel, donate and evaluate callbacks send their own requests or open other screens. Most of
 * those paths end by resetting mPage to 1, clearing the list and requesting page 1 again under
 * mCheckedId, either after a request succeeds or when a screen returns RESULT_OK.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.OrderListAdapter;
import cn.com.dalvotix.datastructure.OrderDonation;
import cn.com.dalvotix.datastructure.OrderInfo;
import cn.com.dalvotix.datastructure.OrderList;
import cn.com.dalvotix.datastructure.OrderListInfo;
import cn.com.dalvotix.datastructure.PdaInfo;
import cn.com.dalvotix.fragment.MineFragment;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.Goods;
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

public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IRequestCallback, OrderListAdapter.OnCancelListener, OrderListAdapter.OnPayListener, OrderListAdapter.OnDonateListener, AbsListView.OnScrollListener, OrderListAdapter.OnEnaluteListener {

	/**
	 * Id of the checked tab; every reload reuses it so the current filter is kept.
	 */
	private int mCheckedId;
	/**
	 * One-based number of the page last requested; the scroll handler raises it and onError steps
	 * it back.
	 */
	private int mPage;
	private static final int REQUEST_CODE_ORDER_PAY = 20;
	/**
	 * Row last passed to onPay, read again when its order info arrives in onSuccess.
	 */
	private OrderListInfo orderListInfo;
	private List<OrderListInfo> mOrderListInfoList;
	private OrderListAdapter mOrderListAdapter;
	/**
	 * Set from the donation response and sent with the status request once DonateActivity returns
	 * RESULT_OK.
	 */
	private String mDonateOrderListId;
	private static final int REQUEST_CODE_FOR_DONATE = 40;
	private static final int REQUEST_CODE_FOR_GOTOEVALUTE = 50;
	/**
	 * Total order count from the latest list response; the scroll handler loads more only while
	 * fewer rows than this are shown.
	 */
	private int mTotal;
	private String mEntrance;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initPage();
	}
	/**
	 * Begin and end tracking use the same page label so the statistics calls pair up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "我的订单页面");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "我的订单页面");
		
	}

	/**
	 * mPage and mCheckedId are set before the first request, because onSuccess appends to the list
	 * that was just created here.
	 */
	private void initPage() {
		setLeft();
		setTitle("我的订单");
		setContentView(R.layout.activity_order_list);
		((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener(this);

		mOrderListInfoList = new ArrayList<OrderListInfo>();
		// 适配器
		ListView orderListView = (ListView) findViewById(R.id.order_list_view);

		// The empty view is shown whenever the adapter has no rows, such as right after a tab
		// switch clears them.
		orderListView.setEmptyView(findViewById(R.id.linear_layout_for_empty));
		mOrderListAdapter = new OrderListAdapter(this);
		orderListView.setAdapter(mOrderListAdapter);
		orderListView.setOnScrollListener(this);
		mPage = 1;
		mCheckedId = R.id.radio_button_for_all_order;
		requestData(mCheckedId, mPage);
		mEntrance = getIntent().getStringExtra("entrance");
	}

	/**
	 * The page goes out as a decimal string, so page 3 is sent as "3". An id that matches no tab
	 * adds no type parameter at all.
	 */
	private void requestData(int checkedId, int page) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("page", page + "");
		switch (checkedId) {
		case R.id.radio_button_for_all_order:
			paramsMap.put("type", "0");
			break;
		case R.id.radio_button_for_to_pay_order:
			paramsMap.put("type", "25");
			break;
		case R.id.radio_button_for_to_receive_order:
			paramsMap.put("type", "50");
			break;
		case R.id.radio_button_for_received_order:
			paramsMap.put("type", "100");
			break;
		default:
			break;
		}
		// The activity is passed as both arguments, so the reply comes back to onSuccess or
		// onError.
		TaskMethod.API_NO_V1_ORDERS_ORDER_LIST.newRequest(paramsMap, this, this).execute();

	}

	/**
	 * The list is emptied and handed to the adapter at once, so the old tab's rows disappear
	 * before the new reply arrives.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		refreshRadioGroup(radioGroup, checkedId);
		mCheckedId = checkedId;
		mPage = 1;
		mOrderListInfoList.clear();
		mOrderListAdapter.setData(mOrderListInfoList);
		
		requestData(checkedId, mPage);
	}

	/**
	 * Every child is cast to RadioButton, so the group must hold nothing else.
	 */
	private void refreshRadioGroup(RadioGroup radioGroup, int checkedId) {
		int count = radioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
			if (checkedId == radioButton.getId()) {
				radioButton.setTextColor(getResources().getColor(R.color.text_color_for_checked_radio_button));
			} else {
				radioButton.setTextColor(getResources().getColor(R.color.text_color_for_unchecked_radio_button));
			}
		}
	}

	@Override
	public void onPreExe(TaskMethod taskMethod) {

	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object data) {
		switch (taskMethod) {
		case API_NO_V1_ORDERS_ORDER_LIST:
			OrderList orderList = (OrderList) data;
			if (orderList != null) {
				mTotal = orderList.getTotal();
				// 活动信息
				orderList.getActive_info();
				// Rows are appended, not replaced, which is why every reload path clears the list
				// and resets mPage first. The badge that follows shows the pending-comment count
				// as sent, so "3" shows "3"; zero or less hides it.
				mOrderListInfoList.addAll(orderList.getOrder());
				mOrderListAdapter.setData(mOrderListInfoList);
				// 有没有评价的数目
				if (Integer.parseInt(orderList.getStay_comment_order())>0){
					((TextView) findViewById(R.id.cart_img)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.cart_img)).setText(orderList.getStay_comment_order());
				} else {
					((TextView) findViewById(R.id.cart_img)).setVisibility(View.GONE);
				}
			}
			break;

		// Shows the server's message, then reloads page 1 so the cancelled order's new state
		// appears.
		case API_NO_V1_ORDERS_CANCEL:
			String tips = (String) data;
			AppUtils.showToast(this, tips);
			// 清空数据
			mPage = 1;
			mOrderListInfoList.clear();
			requestData(mCheckedId, mPage);
			break;

		// A screen is started for each returned OrderInfo. A goods id is added only when the row
		// saved by onPay has transaction type "1", and it is taken from that row's first goods
		// item.
		case API_NO_V2_ORDERS_ORDER_INFO:
			ListModel<OrderInfo> infoListModel = (ListModel<OrderInfo>) data;
			if (infoListModel != null) {
				List<OrderInfo> orderInfoList = infoListModel.getList();
				if (orderInfoList != null) {
					for (OrderInfo orderInfo : orderInfoList) {
						Intent intent = new Intent(MyOrderActivity.this, OrderSubmitSuccessActivity.class);
						Bundle bundle = new Bundle();
						if (orderListInfo!=null&&"1".equals(orderListInfo.getTransaction_type())){
							bundle.putString("goods_id",((Goods) orderListInfo.getGoods().get(0)).getBu_goods_id()+"");
						}
						bundle.putSerializable("order_info", orderInfo);
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE_ORDER_PAY);
					}
				}
			}
			break;
		// Uses the same request code as the other payment path, so both refresh the list on
		// RESULT_OK.
		case API_NO_V2_ORDERS_PDA_INFO:
			PdaInfo pdaInfo = (PdaInfo) data;
			if (pdaInfo != null) {
				Intent intent = new Intent(MyOrderActivity.this, PDAPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pda_info", pdaInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE_ORDER_PAY);
			}
			break;

		// Only the first non-null donation entry opens DonateActivity; the inner break leaves the
		// loop, and its order_list_id is kept for the status request.
		case API_NO_V2_ORDER_DONATION:
			ListModel<OrderDonation> orderDonationListModel = (ListModel<OrderDonation>) data;
			if (orderDonationListModel != null) {
				List<OrderDonation> orderDonationList = orderDonationListModel.getList();
				if (orderDonationList != null) {
					for (OrderDonation orderDonation : orderDonationList) {
						if (orderDonation != null) {
							Intent intent = new Intent(MyOrderActivity.this, DonateActivity.class);
							intent.putExtra("content", orderDonation.getInfo());
							mDonateOrderListId = orderDonation.getOrder_list_id();
							startActivityForResult(intent, REQUEST_CODE_FOR_DONATE);
							break;
						}
					}
				}
			}
			break;

		// Once the donation status is recorded, the list reloads from page 1.
		case API_NO_V2_ORDER_DONATION_STATUS:
			mPage = 1;
			mOrderListInfoList.clear();
			requestData(mCheckedId, mPage);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int errorcoode, String msg) {
		switch (taskMethod) {
		case API_NO_V1_ORDERS_ORDER_LIST:
			// A failed later page keeps the rows already shown and steps mPage back so that page
			// is requested again; a failed first page clears only the adapter's rows.
			if (mPage > 1) {
				mPage--;
			} else {
				mOrderListAdapter.setData(null);
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * The row is saved before the request because the reply handler reads it. Order type "1"
	 * fetches order info by id, "2" fetches payment info by order number, and any other type does
	 * nothing.
	 */
	@Override
	public void onPay(OrderListInfo orderListInfo) {
		if (orderListInfo != null) {
			this.orderListInfo = orderListInfo;
			if ("1".equals(orderListInfo.getOrder_type())) {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("order_list_id", orderListInfo.getId());
				TaskMethod.API_NO_V2_ORDERS_ORDER_INFO.newRequest(paramsMap, this, this).execute();
			} else if ("2".equals(orderListInfo.getOrder_type())) {
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("order_list_no", orderListInfo.getOrder_list_no());
				TaskMethod.API_NO_V2_ORDERS_PDA_INFO.newRequest(paramsMap, this, this).execute();
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap. Only the positive button sends the
	 * cancel request, and the negative button just closes it.
	 */
	@Override
	public void onCancel(final String order_list_id) {
		new AlertDialog.Builder(this).setMessage("确定要取消该订单吗?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Map<String, String> params = new HashMap<>();
				params.put("order_list_id", order_list_id);
				TaskMethod.API_NO_V1_ORDERS_CANCEL.newRequest(params, MyOrderActivity.this, MyOrderActivity.this).execute();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		}).create().show();
	}

	/**
	 * For each handled request code the list is reloaded only on RESULT_OK; any other result
	 * leaves it unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_ORDER_PAY:
			if (resultCode == RESULT_OK) {
				// 清空数据
				mPage = 1;
				mOrderListInfoList.clear();
				requestData(mCheckedId, mPage);

			}
			break;

		case REQUEST_CODE_FOR_DONATE:
			if (resultCode == RESULT_OK) {
				//捐赠统计事件
				AppMethod.trackCustomKVEvent("present_donate","present","donate",this);
				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put("order_list_id", mDonateOrderListId);
				// The request is cast to BaseRequest so setAlwaysShow can be called before it
				// runs.
				BaseRequest<String> baseRequest = (BaseRequest) TaskMethod.API_NO_V2_ORDER_DONATION_STATUS.newRequest(paramsMap, this, this);
				baseRequest.setAlwaysShow(true);
				baseRequest.execute();
			}
			break;

		case  10://手动刷新
			if (resultCode==RESULT_OK){
				mPage = 1;
				mOrderListInfoList.clear();
				requestData(mCheckedId, mPage);
			}break;

		case REQUEST_CODE_FOR_GOTOEVALUTE://去评论页面处理的结果
			if (resultCode==RESULT_OK){
				//刷新当前页面
				mPage = 1;
				mOrderListInfoList.clear();
				requestData(mCheckedId, mPage);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When opened with an entrance equal to MineFragment's simple name, back behaves normally.
	 * Otherwise MainActivity is started with CLEAR_TOP, which removes activities above an existing
	 * instance, and this screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if (MineFragment.class.getSimpleName().equals(mEntrance)) {
			super.onBackPressed();
		} else {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * The donation content comes back in onSuccess, which opens DonateActivity.
	 */
	@Override
	public void onDonate(String order_list_no) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_list_no", order_list_no);
		TaskMethod.API_NO_V2_ORDER_DONATION.newRequest(paramsMap, this, this).execute();
	}

	/**
	 * Only a stop in scrolling is checked. If the last visible row is the adapter's last row and
	 * fewer rows than mTotal are loaded, the next page is requested. For example, with mTotal 25
	 * and 10 rows, stopping on row index 9 requests page 2.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1)) {
				if (view.getAdapter().getCount() < mTotal) {
					mPage++;
					requestData(mCheckedId, mPage);
				}
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * The evaluate screen gets the order id and its comment message, and a RESULT_OK from it
	 * reloads the list.
	 */
	@Override
	public void onEnaluteListner(OrderListInfo orderListInfo) {
		Intent intent = new Intent(this, GotoEvaluteActivity.class);
		intent.putExtra("id", orderListInfo.getId());
		intent.putExtra("title", orderListInfo.getComment_message());
		startActivityForResult(intent, REQUEST_CODE_FOR_GOTOEVALUTE);
	}

}
