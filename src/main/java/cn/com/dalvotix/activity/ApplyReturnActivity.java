/*
 * Shows one order's summary and lets the user file a return request for it. On creation, the order
 * passed in the intent fills the header, then a reasons request is sent, and its success callback
 * turns the returned list into a pick dialog. Picking a reason stores its code and name; code "8"
 * reveals a free-text field whose text replaces the name on submit. The submit click validates the
 * reason and, when the account section is shown, name and account, then sends the request; its
 * success toasts the server message, sets RESULT_OK and finishes.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.ReturnsReason;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyReturnActivity extends BaseActivity implements
		IRequestCallback {
	/**
	 * Stays empty when no order extra was passed; sent as order_list_id.
	 */
	private String mOrderListId = "";
	private TextView mReasonTextView;
	private EditText mReasonEditText;
	private LinearLayout mAlipayLinearLayout;
	/**
	 * Built only after the reasons request succeeds, so tapping the reason before then does
	 * nothing.
	 */
	private Dialog mDialog;
	/**
	 * Code of the picked reason; empty until a dialog item is chosen.
	 */
	private String mReasonCode = "";
	/**
	 * Picked reason name, or the typed text when the manual field is visible; null until set,
	 * which TextUtils.isEmpty treats as empty.
	 */
	private String mReasonName;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setLeft();
		setTitle("申请退货");
		setContentView(R.layout.activity_for_apply_return);

		ApplyList list = (ApplyList) getIntent().getSerializableExtra(
				"key_for_ApplyReturnActivity");
		if (list != null) {
			String delivery_id = list.getDelivery_id();
			TextView takeTextView = (TextView) findViewById(R.id.textview_for_order_type);
			// A delivery id other than "1" or "2" leaves the label as the layout defines it.
			if ("1".equals(delivery_id)) {
				takeTextView.setText("提");
				takeTextView.setBackgroundColor(getResources().getColor(
						R.color.background_for_take_order));

			} else if ("2".equals(delivery_id)) {
				takeTextView.setText("送");
				takeTextView.setBackgroundColor(getResources().getColor(
						R.color.background_for_delivery_order));
			}

			TextView orderNumberTextView = (TextView) findViewById(R.id.textview_for_order_number);
			orderNumberTextView
					.setText("订单编号：" + list.getOrder_list_no());
			TextView orderAmountTextView = (TextView) findViewById(R.id.textview_for_order_amount);
			orderAmountTextView.setText("订单金额：￥" + list.getTotal_amount());

			TextView orderTimeTextView = (TextView) findViewById(R.id.textview_for_order_time);
			orderTimeTextView.setText("下单时间：" + list.getCreate_date());

			TextView orderStatusTextView = (TextView) findViewById(R.id.textview_for_order_status);
			orderStatusTextView.setText(list.getTotal_state_name());

			mAlipayLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_for_alipay);
			String pay_method = list.getPay_method();
			// Any other pay method keeps the layout's own visibility, and that visibility later
			// decides whether name and account are required.
			if ("100".equals(pay_method)) {
				mAlipayLinearLayout.setVisibility(View.GONE);
			} else if ("200".equals(pay_method)) {
				mAlipayLinearLayout.setVisibility(View.VISIBLE);
			}

			mOrderListId = list.getId();

		}

		mReasonTextView = (TextView) findViewById(R.id.textview_for_reason);
		mReasonEditText = (EditText) findViewById(R.id.edittext_for_reason);

		// The reasons list arrives in onSuccess under API_NO_V1_RETURN_RETURNS_REASON.
		Map<String, String> params = new HashMap<>();
		params.put("type", "1");
		TaskMethod.API_NO_V1_RETURN_RETURNS_REASON
				.newRequest(params, this, this).execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V1_RETURN_RETURNS_SUBMIT://提交申请单成功
			AppUtils.showToast(ApplyReturnActivity.this, (String) result);
			setResult(Activity.RESULT_OK);//设置结果：退货成功
			finish();
			break;
		case API_NO_V1_RETURN_RETURNS_REASON://获取退货原因成功
			@SuppressWarnings("unchecked")
			ListModel<ReturnsReason> listModel = (ListModel<ReturnsReason>) result;
			if (listModel != null) {
				final List<ReturnsReason> list = listModel.getList();
				// A null or empty list builds no dialog.
				if (list != null && list.size() > 0) {
					String[] reasonStrings = new String[list.size()];
					// Each non-null reason fills the slot at its list position so a dialog index
					// maps back to the same list entry; a null element leaves its slot null.
					for (ReturnsReason element : list) {
						if (element != null) {
							reasonStrings[list.indexOf(element)] = element
									.getReason_name();
						}
					}
					mDialog = new AlertDialog.Builder(this).setItems(reasonStrings, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Keeps the index within the list captured when the dialog was
									// built.
									if(which<list.size()){
										ReturnsReason item = list.get(which);
										if (item != null) {
											ApplyReturnActivity.this.mReasonTextView.setText(item.getReason_name());
											if("8".equals(item.getReason_code())){//需手动输入原因
												mReasonEditText.setVisibility(View.VISIBLE);
											}else{
												mReasonEditText.setVisibility(View.GONE);
											}
											ApplyReturnActivity.this.mReasonCode = item.getReason_code();
											ApplyReturnActivity.this.mReasonName = item.getReason_name();
										}
									}
									
								}
							}).create();

				}
			}
			break;
		
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod taskMethod, int errorcoode,
			String errorMessage) {
		// Every error returns false without any handling here.
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_for_reason://退货原因
			if (mDialog != null) {
				mDialog.show();
			}
			break;
		case R.id.button_for_submit_apply://提交申请
			Map<String, String> params = new HashMap<>();
			params.put("order_list_id", mOrderListId);
			params.put("reason_code", mReasonCode);
			
			// The visible manual field wins: its trimmed text replaces the picked name, so for
			// code "8" the name sent is what the user typed.
			if (mReasonEditText.getVisibility() == View.VISIBLE) {//手动输入的原因
				mReasonName = mReasonEditText.getText().toString().trim();
				if(TextUtils.isEmpty(mReasonName)){
					AppUtils.showToast(this, "请输入退货原因");
					// Breaking out of the switch skips the request; each failed check stops at the
					// first missing value.
					break;
				}
				
			}else{//退货原因
				if(TextUtils.isEmpty(mReasonName)){
					AppUtils.showToast(this, "请选择退货原因");
					break;
				}
			}
			String returns_name = "";
			String returns_account = "";
			// Both values stay empty strings when the account section is hidden, and are still
			// sent.
			if(mAlipayLinearLayout.getVisibility()==View.VISIBLE){
				returns_name = ((EditText)findViewById(R.id.edittext_for_name)).getText().toString().trim();
				if(TextUtils.isEmpty(returns_name)){
					AppUtils.showToast(this, "请输入姓名");
					break;
				}
				returns_account = ((EditText)findViewById(R.id.edittext_for_account)).getText().toString().trim();
				if(TextUtils.isEmpty(returns_account)){
					AppUtils.showToast(this, "请输入账号");
					break;
				}
			}
			params.put("reason_name", mReasonName);
			params.put("returns_name", returns_name);
			params.put("returns_account", returns_account);
			
			// The result comes back through onSuccess, which closes this screen.
			TaskMethod.API_NO_V1_RETURN_RETURNS_SUBMIT.newRequest(params, this, this).execute();
			
			break;
		default:
			break;
		}
	}

}
