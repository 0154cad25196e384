/*
 * Shows one return application, passed in the launching Intent as a serialized ApplyList, as a
 * header view above a list of its returned goods. Header lines are filled and shown or hidden by
 * the application's state code, return method, reason id and pay method. When the state is "0", a
 * cancel button asks for confirmation and sends a cancel request with this activity as callback.
 * onSuccess for that request shows the returned message, hides the button, sets RESULT_OK and
 * finishes, using the header kept in mHeaderView.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.GoodsListAdapter1;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.Goods;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnOrderDetailActivity extends BaseActivity implements IRequestCallback{

	/**
	 * Set in init only when an ApplyList arrived; a cancel request can only start from that
	 * header, so onSuccess never sees it unset.
	 */
	private View mHeaderView;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setLeft();
		setTitle("退货单详情");
		// The layout must be set before the ListView lookup further down, which searches this
		// content view.
		setContentView(R.layout.activity_for_return_order_detail);
		// Without the extra, nothing below runs and the screen shows only the bare layout with an
		// empty list.
		final ApplyList applyList = (ApplyList) getIntent().getSerializableExtra("apply_list");
		if (applyList != null) {
			// Inflated without a parent because addHeaderView attaches it to the list later.
			mHeaderView = View.inflate(this, R.layout.header_for_goods_list, null);
			View headerView = mHeaderView;
			
			((TextView) headerView.findViewById(R.id.TextView_for_number)).setText("退款单号：" + applyList.getSales_return_no());
			((TextView) headerView.findViewById(R.id.TextView_for_time)).setText("申请时间：" + applyList.getSdate());
			// The apply amount line keeps the layout's own visibility unless a non-empty amount is
			// present.
			if (!TextUtils.isEmpty(applyList.getApply_retamt())) {
				((TextView) headerView.findViewById(R.id.TextView_for_apply_amount)).setText("申请金额：￥" + applyList.getApply_retamt());
				((TextView) headerView.findViewById(R.id.TextView_for_apply_amount)).setVisibility(View.VISIBLE);
			}
			((TextView) headerView.findViewById(R.id.TextView_for_amount)).setText("实退金额：￥" + applyList.getRetamt());
			// The refund amount text is always filled, but made visible only for states "60" and
			// "100".
			if ("60".equals(applyList.getTotal_state()) || "100".equals(applyList.getTotal_state())) {
				headerView.findViewById(R.id.TextView_for_amount).setVisibility(View.VISIBLE);
			}
			// Return methods "2" and "3" each reveal a different fee line; any other method shows
			// neither.
			if ("2".equals(applyList.getReturns_method())) {
				((TextView) headerView.findViewById(R.id.TextView_for_get_fee)).setText("上门取货费：￥" + applyList.getReturns_logistics_amount());
				((TextView) headerView.findViewById(R.id.TextView_for_get_fee)).setVisibility(View.VISIBLE);
			}
			if ("3".equals(applyList.getReturns_method())) {
				((TextView) headerView.findViewById(R.id.TextView_for_freight)).setText("运费险：￥" + applyList.getFc_amt());
				((TextView) headerView.findViewById(R.id.TextView_for_freight)).setVisibility(View.VISIBLE);
			}
			((TextView) headerView.findViewById(R.id.TextView_for_method)).setText("申请方式：" + applyList.getHow_to_apply_str());
			((TextView) headerView.findViewById(R.id.TextView_for_status)).setText(applyList.getTotal_state_str());
			if ("100".equals(applyList.getTotal_state())) {
				((TextView) headerView.findViewById(R.id.TextView_for_prompt)).setVisibility(View.VISIBLE);
			}
			
			// Cancelling is offered only while the state is "0"; the request runs only after the
			// user picks the positive button.
			if ("0".equals(applyList.getTotal_state())) {
				headerView.findViewById(R.id.Button_for_cancel_return).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.Button_for_cancel_return).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						new AlertDialog.Builder(ReturnOrderDetailActivity.this).setTitle("提示").setMessage("确定要取消退货吗?")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("sales_return_id", applyList.getSales_return_id());
								// This activity implements IRequestCallback and is handed to the
								// request, so the outcome comes back through onSuccess or onError.
								TaskMethod.API_NO_V1_RETURN_CANCEL.newRequest(map, ReturnOrderDetailActivity.this, ReturnOrderDetailActivity.this).execute();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do nothing
							}
						}).create().show();
					}
				});
			}
			final String returns_reject_info = applyList.getReturns_reject_info();
			// The reject reason block needs both state "10" and non-empty reject text.
			if ("10".equals(applyList.getTotal_state()) && !TextUtils.isEmpty(returns_reject_info)) {
				headerView.findViewById(R.id.LinearLayout_for_cancel_reason).setVisibility(View.VISIBLE);
				((TextView) headerView.findViewById(R.id.TextView_for_cancel_reason)).setText(returns_reject_info);
			}
			final String reason_id = applyList.getReturns_reason_id();
			// Reason id "8" shows a fixed label plus the free text in a separate detail view;
			// every other id shows the reason text in the main reason line.
			if ("8".equals(reason_id)) {
				((TextView) headerView.findViewById(R.id.TextView_for_reason)).setText("其它");
				TextView for_reason_detail = (TextView) headerView.findViewById(R.id.TextView_for_reason_detail);
				for_reason_detail.setText(applyList.getReturns_reason_info());
				for_reason_detail.setVisibility(View.VISIBLE);
			} else {
				((TextView) headerView.findViewById(R.id.TextView_for_reason)).setText(applyList.getReturns_reason_info());
			}
			final String pay_method = applyList.getPay_method();
			// Name and account lines are revealed only for pay method "200".
			if ("200".equals(pay_method)) {
				((TextView) headerView.findViewById(R.id.TextView_for_pay_method)).setText(applyList.getPay_method_str());
				((TextView) headerView.findViewById(R.id.TextView_for_name)).setText("姓名：" + applyList.getReturns_name());
				((TextView) headerView.findViewById(R.id.TextView_for_number_2)).setText("账号：" + applyList.getReturns_account());
				headerView.findViewById(R.id.LinearLayout_for_alipay).setVisibility(View.VISIBLE);
			}
			final List<Goods> goodsList = applyList.getReturn_goods();
			// With a null goods list the goods count line keeps its layout text.
			if (goodsList != null) {
				// Goods counts "2" and "1.5" sum to 3.5, shown as "共3.5个商品"; "2" and "1" sum to
				// 3.0, shown as "共3个商品".
				float total = 0;
				for (Goods goods : goodsList) {
					if (goods != null) {
						// Float.parseFloat throws on a null or non-numeric goods_num, so one bad
						// item aborts the whole header setup. Null entries are skipped. The sum
						// stays a float, but a whole sum is shown without a decimal part.
						total += Float.parseFloat(goods.getGoods_num());
					}
				}
				((TextView) headerView.findViewById(R.id.TextView_for_goods_number)).setText("共" + (total == (int) total ? String.valueOf((int) total) : String.valueOf(total)) +"个商品");
			}
			
			ListView listView = (ListView) findViewById(R.id.ListView_for_goods);
			// The header is added before setAdapter, which older Android versions require for
			// ListView headers.
			listView.addHeaderView(headerView);
			GoodsListAdapter1 goodsListAdapter1 = new GoodsListAdapter1(this);
			listView.setAdapter(goodsListAdapter1);
			// The adapter is filled after it is attached, so notifyDataSetChanged makes the list
			// redraw with the goods.
			goodsListAdapter1.set(goodsList);
			goodsListAdapter1.notifyDataSetChanged();
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		// Only the cancel request's success is handled; any other task's success is ignored.
		switch (taskMethod) {
		case API_NO_V1_RETURN_CANCEL:
			// The cancel task's result object is shown as the toast message text.
			AppUtils.showToast(this, (String) object);
			mHeaderView.findViewById(R.id.Button_for_cancel_return).setVisibility(View.GONE);
			// RESULT_OK tells the launching screen the return was cancelled before this screen
			// closes.
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Errors get no handling here: the screen stays open and the cancel button remains visible
		// for another try.
		return false;
	}
}
