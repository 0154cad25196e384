/*
 * Shows a quick-pay screen for one order that arrives in the launching intent as scanned-code data
 * or as PDA info, and lets the user pick a coupon and a payment method. init fills the views from
 * the intent and requests the payment methods. onSuccess turns that reply into a chooser dialog,
 * which the pay button opens. Picking a method sends a pay request, and its pay_method value sends
 * the flow to the UnionPay plugin, to AliPay or to a password entry that onFinished submits.
 * Choosing a coupon goes through CouponListActivity and onActivityResult, then a scan-code request
 * whose reply refreshes the amounts. Every successful route opens OrderPaySuccessActivity with
 * mOrderListId, which is shared with all the pay requests.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.custom.CustomTextWatcher;
import cn.com.dalvotix.datastructure.CouponInfo;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.PdaInfo;
import cn.com.dalvotix.datastructure.ScanCode;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.OrderPay;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.CouponListActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for its own network requests, for the AliPay result and for the finished
 * password entry.
 */
public class PDAPayActivity extends BaseActivity implements IRequestCallback, 
AliPay.OnAliPayResultListener, CustomTextWatcher.Listener {

	/**
	 * Request code handled in onActivityResult; on RESULT_OK it shows a fixed success dialog. It
	 * is separate from code 110, which the coupon picker uses.
	 */
	private static final int REQUEST_CODE_CARD_PAY = 40;
	
	/**
	 * Payment-method chooser. It stays null until the pay-method request succeeds, so the pay
	 * button does nothing before then.
	 */
	private Dialog mDialog;

	/** 订单编号 **/
	private String mOrderListNo;

	/** 订单ID **/
	private String mOrderListId;

	/** 订单总金额 **/
	private String mTotalMoney;

	/**
	 * Starts as the list from the intent data. It is then replaced by the list the coupon screen
	 * returns, and it is passed back to that screen each time so the selection flags carry over.
	 */
	private List<CouponInfo> mCouponInfoList;

	/**
	 * Reply from the last pay request. onFinished reads its pay_method, and it is set before the
	 * password branch opens the entry dialog.
	 */
	private OrderPay orderPay;

	/**
	 * Index of the coupon last returned by the picker. It starts at 0 and can become -1 when a
	 * result has no position.
	 */
	private int mCouponPosition;

	/**
	 * Password-error dialog, built on the first code-4 error and reused after that.
	 */
	private CustomDialog mCustomDialog;

	/**
	 * Created on the first password-route pay reply and reused. Its listener is this activity, so
	 * the entered password arrives in onFinished.
	 */
	private CustomTextWatcher mCustomTextWatcher;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		// 初始化title
		setLeft();
		setTitle("PDA快速支付");
		setContentView(R.layout.activity_for_pda_pay);
		/* 扫码付款的数据 */
		ScanCode scanCode = (ScanCode) getIntent().getSerializableExtra("scan_code");
		// If both extras are present, the pda_info block below runs afterwards and its values
		// overwrite these.
		if (scanCode != null) {
			mTotalMoney= scanCode.getTotal_amount();
			((TextView) findViewById(R.id.textview_for_order_number)).setText("订单编号：" + scanCode.getOrder_list_no());
			((TextView) findViewById(R.id.textview_for_store_name)).setText("自提门店：" + scanCode.getBu_name());
			((TextView) findViewById(R.id.textview_for_store_address)).setText("门店地址：" + scanCode.getAddress());
			((TextView) findViewById(R.id.textview_for_store_telphone)).setText("服务电话：" + scanCode.getTel());
			((TextView) findViewById(R.id.textview_for_total_amount)).setText("￥" + scanCode.getTotal_amount());
			((TextView) findViewById(R.id.textview_for_goods_amount)).setText("￥" + scanCode.getGoods_amount());
			/* 没有选择优惠券的时候才会去刷新 优惠券数量 */
			if(mCouponInfoList == null) {
				// mCouponInfoList is null on the first pass, so this runs once. A count of 0 hides
				// the arrow and makes the coupon row unclickable. A negative count leaves the row
				// as the layout defines it.
				int couponNum = scanCode.getCoupon_num();
				if (couponNum == 0) {
					((TextView) findViewById(R.id.textview_for_coupon_info)).setText("暂无优惠券");
					findViewById(R.id.imageview_for_jump_tag).setVisibility(View.GONE);
					findViewById(R.id.linearlayout_for_select_coupon).setClickable(false);
				} else if (couponNum > 0) {
					((TextView) findViewById(R.id.textview_for_coupon_info)).setText("有" + couponNum + "张优惠券可用");
					findViewById(R.id.imageview_for_jump_tag).setVisibility(View.VISIBLE);
					findViewById(R.id.linearlayout_for_select_coupon).setClickable(true);
				}
				// The list is kept even when the count is zero, and it may be null.
				mCouponInfoList = scanCode.getCoupon_list();
			}
			((TextView) findViewById(R.id.textview_for_coupon_amount)).setText("-￥" + scanCode.getCoupon_amount());
			/* 选择优惠券 刷新数据 */
			if(mCouponInfoList != null && mCouponPosition < mCouponInfoList.size()) {
				// At first init mCouponPosition is 0, so the first coupon decides the label. For
				// example, with 3 coupons and the first one unselected, the label shows the count
				// of 3 rather than a title.
				CouponInfo couponInfo = mCouponInfoList.get(mCouponPosition);
				if(couponInfo != null) {
					if(couponInfo.isSelected()) {
						((TextView) findViewById(R.id.textview_for_coupon_info)).setText(couponInfo.getTitle());
					} else {
						((TextView) findViewById(R.id.textview_for_coupon_info)).setText("有" + mCouponInfoList.size() + "张优惠券可用");
					}
				}
			}
			// The id drives the pay requests and the success page. The number is sent with the
			// coupon refresh request.
			mOrderListId = scanCode.getOrder_list_id();
			mOrderListNo = scanCode.getOrder_list_no();
		}
		
		/* 号码解析付款的数据 */
		PdaInfo pdaInfo = (PdaInfo) getIntent().getSerializableExtra("pda_info");
		// Same handling as the scanned-code block. Because it runs second, its values win.
		if (pdaInfo != null) {
			mTotalMoney= pdaInfo.getTotal_amount();
			((TextView) findViewById(R.id.textview_for_order_number)).setText("订单编号：" + pdaInfo.getOrder_list_no());
			((TextView) findViewById(R.id.textview_for_store_name)).setText("自提门店：" + pdaInfo.getBu_name());
			((TextView) findViewById(R.id.textview_for_store_address)).setText("门店地址：" + pdaInfo.getAddress());
			((TextView) findViewById(R.id.textview_for_store_telphone)).setText("服务电话：" + pdaInfo.getTel());
			((TextView) findViewById(R.id.textview_for_total_amount)).setText("￥" + pdaInfo.getTotal_amount());
			((TextView) findViewById(R.id.textview_for_goods_amount)).setText("￥" + pdaInfo.getGoods_amount());
			/* 没有选择优惠券的时候才会去刷新 优惠券数量 */
			if(mCouponInfoList == null) {
				int couponNum = pdaInfo.getCoupon_num();
				if (couponNum == 0) {
					((TextView) findViewById(R.id.textview_for_coupon_info)).setText("暂无优惠券");
					findViewById(R.id.imageview_for_jump_tag).setVisibility(View.GONE);
					findViewById(R.id.linearlayout_for_select_coupon).setClickable(false);
				} else if (couponNum > 0) {
					((TextView) findViewById(R.id.textview_for_coupon_info)).setText("有" + couponNum + "张优惠券可用");
					findViewById(R.id.imageview_for_jump_tag).setVisibility(View.VISIBLE);
					findViewById(R.id.linearlayout_for_select_coupon).setClickable(true);
				}
				mCouponInfoList = pdaInfo.getCoupon_list();
			}
			((TextView) findViewById(R.id.textview_for_coupon_amount)).setText("-￥" + pdaInfo.getCoupon_amount());
			/* 选择优惠券 刷新数据 */
			if(mCouponInfoList != null && mCouponPosition < mCouponInfoList.size()) {
				CouponInfo couponInfo = mCouponInfoList.get(mCouponPosition);
				if(couponInfo != null) {
					if(couponInfo.isSelected()) {
						((TextView) findViewById(R.id.textview_for_coupon_info)).setText(couponInfo.getTitle());
					} else {
						((TextView) findViewById(R.id.textview_for_coupon_info)).setText("有" + mCouponInfoList.size() + "张优惠券可用");
					}
				}
			}
			mOrderListId = pdaInfo.getOrder_list_id();
			mOrderListNo = pdaInfo.getOrder_list_no();
		}
		/* 获取支付方式 */
		Map<String, String> parmes = new HashMap<String, String>();
		parmes.put("type", "1");
		// Payment methods are fetched only here. The reply is handled by the
		// API_NO_V1_ORDERS_PAY_METHOD case of onSuccess, which builds mDialog.
		BaseRequest<ListModel<OrdersPayMethod>> request = (BaseRequest<ListModel<OrdersPayMethod>>) TaskMethod.API_NO_V1_ORDERS_PAY_METHOD
				.newRequest(parmes, this, this);
		request.execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		switch (taskMethod) {
		case API_NO_V1_ORDERS_PAY:
			// Kept in a field because onFinished later reuses its pay_method.
			orderPay = (OrderPay) object;
			if (orderPay != null) {
				String pay_method = orderPay.getPay_method();
				String pay_str = orderPay.getPay_str();
				// "100" passes pay_str to the UnionPay plugin, and its outcome comes back through
				// onActivityResult. "200" runs AliPay, whose outcome arrives in OnAliPayResult.
				// "250" opens password entry. Any other value does nothing.
				if ("100".equals(pay_method)) {
					UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, pay_str, "00");
				} else if ("200".equals(pay_method)) {
					AliPay aliPay = new AliPay(this, pay_str);
					aliPay.pay();
				} else if ("250".equals(pay_method)) {
					if (mCustomTextWatcher == null) {
						mCustomTextWatcher = new CustomTextWatcher(this);
					}
					// Shows mTotalMoney, which holds the total from the latest coupon refresh.
					mCustomTextWatcher.showDialog(false);
					// 刷新金额
					mCustomTextWatcher.refreshAmount(mTotalMoney);
				}
			}
			break;

		case API_NO_V1_ORDERS_PAY_METHOD:
			ListModel<OrdersPayMethod> listModel = (ListModel<OrdersPayMethod>) object;
			if (listModel != null) {
				final List<OrdersPayMethod> list = listModel.getList();
				if (list != null) {
					// The array has one slot per method. Each name goes to the index of its entry,
					// so the labels line up with list.get(which) in the click handler, and a null
					// entry leaves its slot null.
					String[] items = new String[list.size()];
					for (OrdersPayMethod ordersPayMethod : list) {
						if (ordersPayMethod != null) {
							items[list.indexOf(ordersPayMethod)] = ordersPayMethod.getName();
						}
					}
					/* 支付方式选择 对话框 */
					mDialog = new AlertDialog.Builder(this)
							.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
								// Item 0 is preselected. Tapping any item sends the pay request
								// for that method straight away.
								public void onClick(DialogInterface dialog, int which) {
									// 用户选择的支付方式
									OrdersPayMethod ordersPayMethod = list.get(which);
									if (ordersPayMethod != null) {
										// 请求支付接口
										Map<String, String> params = new HashMap<String, String>();
										params.put("order_list_id", mOrderListId);
										params.put("pay_method", ordersPayMethod.getId());
										// The outer instance is named because this code runs
										// inside the anonymous listener.
										BaseRequest<OrderPay> request = (BaseRequest<OrderPay>) TaskMethod.API_NO_V1_ORDERS_PAY
												.newRequest(params, PDAPayActivity.this, PDAPayActivity.this);
										request.execute();
									}
								}
							}).create();
				}
			}
			break;
		// Password-pay success: the server text is shown as a toast, then the success page opens
		// for the same order.
		case API_NO_V2_ORDERS_PAY:
			String payContent = (String) object;
			AppUtils.showToast(this, payContent);
			/* 支付成功页面 */
			Intent intent = new Intent(this, OrderPaySuccessActivity.class);
			intent.putExtra("order_list_id", mOrderListId);
			startActivity(intent);
			break;
		// Reply to the coupon refresh. mTotalMoney is updated so that a later password dialog
		// shows the new amount.
		case API_NO_V1_ORDERS_SCAN_CODE:
			/* 按所选优惠券刷新金额 */
			ScanCode scanCode = (ScanCode) object;
			mTotalMoney = scanCode.getTotal_amount();
			((TextView) findViewById(R.id.textview_for_total_amount)).setText("￥" + mTotalMoney);
			((TextView) findViewById(R.id.textview_for_coupon_amount)).setText("-￥" + scanCode.getCoupon_amount());
			// Relies on mCouponPosition having been set in onActivityResult before this request
			// was sent.
			CouponInfo chosen = mCouponInfoList.get(mCouponPosition);
			((TextView) findViewById(R.id.textview_for_coupon_info)).setText(chosen.isSelected() ? chosen.getTitle() : "有" + mCouponInfoList.size() + "张优惠券可用");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Only error code 4 from the password pay is handled here, and it returns true. Every
		// other case returns false.
		switch (method) {
			case API_NO_V2_ORDERS_PAY:
				switch (errorCode) {
					case 4:
						// The dialog is built only the first time. Its text is refreshed with each
						// code-4 error.
						if (mCustomDialog == null) {
							mCustomDialog = new CustomDialog(this);
							View view = View.inflate(this, R.layout.dialog_pwd_error, null);
							((TextView) view.findViewById(R.id.tv_prompt)).setText(errorMessage);
							mCustomDialog.setContentView(view);
							view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							});
							// Retry reopens the password entry, and its onFinished sends a new
							// password pay.
							view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mCustomDialog != null) {
										mCustomDialog.dismiss();
									}
									if (mCustomTextWatcher != null) {
										mCustomTextWatcher.showDialog(false);
									}
								}
							});
							view.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mCustomDialog != null) {
										mCustomDialog.dismiss();
									}
									startActivity(new Intent(PDAPayActivity.this, ForgetPasswordActivity.class));
								}
							});
						}
						((TextView) mCustomDialog.findViewById(R.id.tv_prompt)).setText(errorMessage);
						mCustomDialog.show();
						return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Dispatches clicks by view id: the coupon row opens the picker, and the pay button opens the
	 * method chooser.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_for_select_coupon:
			/* 跳转到优惠券选择的界面 */
			Bundle bundle = new Bundle();
			bundle.putSerializable("coupon_list", (Serializable) mCouponInfoList);
			Intent intent = new Intent(this, CouponListActivity.class);
			intent.putExtras(bundle);
			// 110 must match the coupon case in onActivityResult.
			startActivityForResult(intent, 110);
			break;
		case R.id.button_for_pay:
			/* 支付方式对话框 */
			if (mDialog != null) {
				// If the pay-method reply has not arrived, mDialog is null and the tap is ignored.
				mDialog.show();
			}
			break;
		}

	}

	/**
	 * 收到Activity返回的结果<br>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					/* 保存当前选中的位置 */
					int position = data.getIntExtra("position", -1);
					mCouponPosition = position;
					Bundle extras = data.getExtras();
					if (position != -1 && extras != null) {
						// A valid position replaces the coupon list with the one the picker
						// returned, flags included.
						mCouponInfoList = (List<CouponInfo>) extras.getSerializable("coupon_list");
						/* 根据选中的位置判断选中的是哪个优惠券 */
						if (mCouponInfoList != null && position < mCouponInfoList.size()) {
							CouponInfo selectedCoupon = mCouponInfoList.get(position);
							if (selectedCoupon != null) {
								/* 请求优惠券选择界面的参数 */
								Map<String, String> params = new HashMap<String, String>();
								params.put("order_list_no", mOrderListNo);
								/* 如果选中优惠券 那么传优惠券ID */
								if (selectedCoupon.isSelected()) {
									params.put("coupon_id", selectedCoupon.getId());
								}
								/* 按所选优惠券重新获取订单数据 */
								BaseRequest<ScanCode> request = (BaseRequest<ScanCode>) TaskMethod.API_NO_V1_ORDERS_SCAN_CODE
										.newRequest(params, this, this);
								request.setAlwaysShow(true);
								request.execute();
								// Returning here skips the pay_result handling at the end of this
								// method.
								return;
							}
						}
					}
				}
				// An OK result for 110 that carries no usable data also returns here without any
				// request.
				return;
			}
			// A non-OK result for 110 breaks out and continues to the pay_result check below.
			break;
			// Any result other than OK breaks out and reaches the pay_result check below.
			case REQUEST_CODE_CARD_PAY:
				if (resultCode == Activity.RESULT_OK) {
					new AlertDialog.Builder(this).setCancelable(false).setTitle("支付结果通知").setMessage("支付成功")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									/* 支付成功页面 */
									Intent intent = new Intent(PDAPayActivity.this, OrderPaySuccessActivity.class);
									intent.putExtra("order_list_id", mOrderListId);
									startActivity(intent);
								}
							}).create().show();
					return;
				}
			break;
		}

		// UnionPay results are handled here, and the strings are compared case-insensitively. For
		// example, "CANCEL" shows the cancel message and nothing follows. An unrecognised string
		// still shows the dialog, with an empty message.
		if (data != null) {
			/*
			 * 支付控件返回字符串:success、fail、cancel
			 * 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(str)) {
				String msg = "";
				boolean pay_success = false;
				if (str.equalsIgnoreCase("success")) {
					msg = "支付成功!";
					pay_success = true;
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败!";
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付!";
				}

				// A final copy is needed so the anonymous listener can capture it.
				final boolean paySuccess = pay_success;
				new AlertDialog.Builder(this).setCancelable(false).setTitle("支付结果通知").setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/* 支付成功的时候 */
								if (paySuccess) {
									/* 支付成功页面 */
									Intent intent = new Intent(PDAPayActivity.this, OrderPaySuccessActivity.class);
									intent.putExtra("order_list_id", mOrderListId);
									startActivity(intent);
								}
							}
						}).create().show();
			}
		}
	}

	@Override
	public void OnAliPayResult(final boolean pay_success, String msg) {
		new AlertDialog.Builder(this).setCancelable(false).setTitle("支付结果通知").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/* 支付成功的时候 */
						if (pay_success) {
							/* 支付成功页面 */
							Intent intent = new Intent(PDAPayActivity.this, OrderPaySuccessActivity.class);
							intent.putExtra("order_list_id", mOrderListId);
							startActivity(intent);
						}
					}
				}).create().show();
	}

	@Override
	public void onFinished(String password) {
		Map<String, String> parmes = new HashMap<String, String>();
		parmes.put("order_list_id", mOrderListId);
		parmes.put("pay_method", orderPay.getPay_method());
		parmes.put("pay_pwd", password);
		BaseRequest<String> request = (BaseRequest<String>) TaskMethod.API_NO_V2_ORDERS_PAY.newRequest(parmes, this, this);
		request.execute();
	}
}
