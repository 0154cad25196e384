/*
 * Shows the summary of a paid order. On create it builds the layout and, when the launching intent
 * carries a non-empty order_list_id, sends one pay-success request for that id with this activity
 * as the callback. onSuccess then fills in the order number, goods count, amount and delivery
 * details from the returned OrderSubmitInfo. The order-list button opens MyOrderActivity, the left
 * header button goes to MainActivity, and the back key does nothing.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.OrderSubmitInfo;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderPaySuccessActivity extends BaseActivity implements
		IRequestCallback {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// The content view is set first so that the findViewById calls in onSuccess find the order
		// views.
		initUI();
		String order_list_id = getIntent().getStringExtra("order_list_id");
		// With a missing or empty id no request is sent, and the views keep their layout defaults.
		if (!TextUtils.isEmpty(order_list_id)) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("order_list_id", order_list_id);
			TaskMethod.API_NO_V1_ORDERS_PAY_SUCC.newRequest(paramsMap, this,
					this).execute();
		}
	}

	void initUI() {
		setLeft("首页");
		setTitle("订单支付成功");
		setContentView(R.layout.activity_order_pay_success);
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		switch (taskMethod) {
		case API_NO_V1_ORDERS_PAY_SUCC:
			// A null result leaves the screen unchanged.
			OrderSubmitInfo orderSubmitInfo = (OrderSubmitInfo) object;
			if (orderSubmitInfo != null) {
				((TextView) findViewById(R.id.text_view_for_order_number))
						.setText("订单编号："+orderSubmitInfo.getOrder_list_no());
				((TextView) findViewById(R.id.text_view_for_goods_number))
						.setText("商品数："+orderSubmitInfo.getGoods_count());
				((TextView) findViewById(R.id.text_view_for_pay_money))
						.setText("￥"+orderSubmitInfo.getTotal_amount());
				((TextView) findViewById(R.id.text_view_for_delivery_way))
						.setText("配送方式："
								+ orderSubmitInfo.getDelivery_name());
				TextView lmTitleTextView = (TextView) findViewById(R.id.text_view_for_lm_title) ;
				TextView lmTimeTitleTextView = (TextView) findViewById(R.id.text_view_for_lm_time_title) ;
				TextView addressTextView = (TextView) findViewById(R.id.text_view_for_address) ;
				String deliveryId = orderSubmitInfo.getDelivery_id();
				// Delivery id "1" fills the pick-up store, time and address and makes the address
				// visible. "2" fills only the delivery method and time. Any other id leaves these
				// three views as laid out.
				if("1".equals(deliveryId)){
					lmTitleTextView.setText("自提门店："+orderSubmitInfo.getBu_name());
					lmTimeTitleTextView.setText("自提时间："+orderSubmitInfo.getPick_up_time());
					addressTextView.setText("自提地址："+orderSubmitInfo.getAddress());
					addressTextView.setVisibility(View.VISIBLE);
				}else if("2".equals(deliveryId)){
					lmTitleTextView.setText("送货方式："+orderSubmitInfo.getLm_title());
					lmTimeTitleTextView.setText("送货时间："+orderSubmitInfo.getLm_time_title());
				}
				// A non-empty coupon prompt opens a dialog whose single button only dismisses it.
				if(!TextUtils.isEmpty(orderSubmitInfo.getCoupon_prompt())){
					new AlertDialog.Builder(this).setMessage(orderSubmitInfo.getCoupon_prompt()).setNeutralButton("知道了", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the order-list button is handled; other ids fall through.
		case R.id.button_for_order_list:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;

		default:
			break;
		}
	};

	@Override
	protected boolean onLeftClick(View v) {
		return true;
	}
	
	@Override
	protected void onLeftButtonClick(View v) {
		super.onLeftButtonClick(v);
		Intent intent = new Intent(this,MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
		// new copy, and finish() also removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The empty override swallows the back key, so the left header button is the way back to home.
	 */
	@Override
	public void onBackPressed() {
	}
}
