/*
 * Sells shipping-free cards. On start it asks the server for the card list and shows it in a grid,
 * with the first card preselected. Tapping a card records its goods code. The buy button opens a
 * pay-method picker for a result. A chosen method of "100" or "200" sends a buy request with that
 * method and the selected code. The response's pay string goes to the UnionPay plugin or to
 * AliPay, and a successful payment from either path opens the purchase record screen.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.PostMethodAdapter;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.PostCardBuyBean;
import cn.com.dalvotix.fragment.PostCardList;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 包邮卡
 * 
 */
public class PackagePostCard extends BaseActivity implements View.OnClickListener,
		PostMethodAdapter.PostCardMethodClickListenr, IRequestCallback, AliPay.OnAliPayResultListener {
	private GridView mGridView;
	private PostMethodAdapter adapter;
	private ArrayList<PostCardList> mList = new ArrayList<PostCardList>();
	/**
	 * Request code (10) that ties the picker's answer to its branch in onActivityResult.
	 */
	private static final int RESULT_CODE_FOR_PAYMETHOD = 0x0000000A;
	private TextView mPayMoney;
	/**
	 * Goods code of the selected card, sent as ppc_goods_code when buying. It is set from the
	 * first item when the list loads and again on each grid click, and stays null until one of
	 * those happens.
	 */
	private String mPostCardCode;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		Init();
	}

	/**
	 * Builds the screen and then fires the list request. Its result arrives in onSuccess, which
	 * fills the adapter.
	 */
	private void Init() {
		setLeft();
		setTitle("购买星级包邮卡");
		setRight("记录");
		setContentView(R.layout.activity_for_packagepost_card);
		mPayMoney = (TextView) findViewById(R.id.pay_money);
		// 加钥监听
		mPayMoney.setOnClickListener(this);
		findViewById(R.id.packagepostcard_what_textView).setOnClickListener(
				this);
		findViewById(R.id.go_to_buy).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.post_gridview);
		adapter = new PostMethodAdapter(this);
		mGridView.setAdapter(adapter);
		// A transparent selector, so the highlighted cell comes only from the adapter's selected
		// item.
		mGridView.setSelector(new ColorDrawable(0));
		// The list request carries no extra parameters.
		Map<String, String> params = new HashMap<String, String>();
		TaskMethod.API_NO_V3_SHOW_POSTCARD_LIST.newRequest(params, this, this)
				.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.packagepostcard_what_textView:
			Bundle bundle = new Bundle();
			bundle.putString("target_page", "service_info");
			bundle.putString("title", "星级包邮卡说明");
			// The session id is appended directly after POST_CARD, followed by region_id and
			// bu_code query pairs.
			bundle.putString("url", Html5Constants.POST_CARD
					+ Config.getSessionId(this) + "&" + "region_id="
					+ Storage.getRegionId(this) + "&" + "bu_code="
					+ Storage.getBuCode(this));
			System.out.println(Html5Constants.POST_CARD
					+ Config.getSessionId(this) + "&" + "region_id="
					+ Storage.getRegionId(this) + "&" + "bu_code="
					+ Storage.getBuCode(this));
			Intent intent = new Intent(this, Html5Page.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.go_to_buy:
			Intent intent2 = new Intent(this, PostCardPayMethodListActivity.class);
			// The chosen method comes back in onActivityResult under RESULT_CODE_FOR_PAYMETHOD.
			startActivityForResult(intent2, RESULT_CODE_FOR_PAYMETHOD);
			break;
		}
	}

	/**
	 * Adapter callback for a grid tap. The tapped card becomes both the highlighted cell and the
	 * code used for buying.
	 */
	@Override
	public void onPostCardMethodClickListenr(PostCardList postCardList, int pos) {
		mPostCardCode = postCardList.getPpc_goods_code();
		adapter.setSelectItem(pos);
		adapter.notifyDataSetChanged();
		// The label is built from the goods code, so a code of 30 shows ￥30.00.
		mPayMoney.setText("￥" + mPostCardCode + ".00");
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(this, PackagePostCardRecordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPreExe(TaskMethod action) {
	}

	@Override
	public void onSuccess(TaskMethod action, Object result) {
		// Both requests use this activity as their callback, so the action says which one
		// finished.
		switch (action) {
		case API_NO_V3_SHOW_POSTCARD_LIST:
			ListModel<PostCardList> listModel = (ListModel<PostCardList>) result;
			if (listModel != null) {
				ArrayList<PostCardList> list = listModel.getList();
				// A null or empty list leaves the grid, the label and mPostCardCode as they were.
				if (list != null && list.size() > 0) {
					mList = list;
					// Preselecting the first card lets the user buy without tapping a card first.
					mPostCardCode = mList.get(0).getPpc_goods_code();
					adapter.setDate(mList);
					adapter.setSelectItem(0);
					adapter.notifyDataSetChanged();
					mPayMoney.setText("￥" + mPostCardCode + ".00");
				}
			}
			break;
		case API_NO_V3_BUY_POSTCARD:
			PostCardBuyBean postCardBuyBean = (PostCardBuyBean) result;
			if (postCardBuyBean != null) {
				// "100": UnionPay, "200": Alipay
				if ("100".equals(postCardBuyBean.getPay_method())) {
					// The plugin's outcome returns through onActivityResult as the pay_result
					// extra.
					UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
							postCardBuyBean.getPay_str(), "00");
				}else if("200".equals(postCardBuyBean.getPay_method())){
					// The outcome arrives asynchronously in OnAliPayResult.
					AliPay alipay = new AliPay(this, postCardBuyBean.getPay_str());
					alipay.pay();
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod action, int errorcode, String msg) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_CODE_FOR_PAYMETHOD:
			// A cancelled picker, or one that returns no data, starts no purchase.
			if (resultCode == RESULT_OK && data != null) {
				OrdersPayMethod ordersPayMethod = (OrdersPayMethod) data
						.getSerializableExtra("pay_method");
				if (ordersPayMethod != null) {
					String payMethod = ordersPayMethod.getId();
					// Only ids "100" and "200" start a purchase. Both send the same two
					// parameters, so the server's response decides which payment SDK runs.
					if ("100".equals(payMethod)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("pay_method", payMethod);
						params.put("ppc_goods_code", mPostCardCode);
						BaseRequest<PostCardBuyBean> request = (BaseRequest<PostCardBuyBean>) TaskMethod.API_NO_V3_BUY_POSTCARD
								.newRequest(params, this, this);
						request.setAlwaysShow(true);
						request.execute();
					}else if("200".equals(payMethod)){
						Map<String, String> params = new HashMap<String, String>();
						params.put("pay_method", payMethod);
						params.put("ppc_goods_code", mPostCardCode);
						BaseRequest<PostCardBuyBean> request = (BaseRequest<PostCardBuyBean>) TaskMethod.API_NO_V3_BUY_POSTCARD
								.newRequest(params, this, this);
						request.setAlwaysShow(true);
						request.execute();
					}
				}
			}
			break;
		}
		// This check runs for every request code, including the picker's reply. That reply carries
		// no pay_result, so it falls through the isEmpty test.
		if (data != null) {
			// UnionPay plugin result
			String pay_result = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(pay_result)) {
				// Values are compared ignoring case. Only success navigates, and unknown values
				// are ignored silently.
				if (pay_result.equalsIgnoreCase("success")) {
					AppUtils.showToast(this, "支付成功");
					Intent intent = new Intent(this,PackagePostCardRecordActivity.class);
					startActivity(intent);
				} else if (pay_result.equalsIgnoreCase("fail")) {
					AppUtils.showToast(this, "支付失败");
				} else if (pay_result.equalsIgnoreCase("cancel")) {
					AppUtils.showToast(this, "支付取消");
				}
			}
		}
	}
	/**
	 * Only a successful AliPay payment acts here, by opening the record screen. A failure shows
	 * nothing.
	 */
	@Override
	public void OnAliPayResult(boolean payResult, String msg) {
		if(payResult){
			Intent intent = new Intent(this,PackagePostCardRecordActivity.class);
			startActivity(intent);
		}
	}
}
