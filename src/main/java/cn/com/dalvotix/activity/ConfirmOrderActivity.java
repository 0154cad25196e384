/*
 * Drives the order confirmation screen, from loading the options to submitting the order. On
 * creation it fires four requests: delivery modes, addresses, pick-up time info and coupons. Each
 * response comes back through onSuccess or onError with this activity as the callback. The user
 * then picks a store, pick-up time, courier, address, pay method and coupon in child screens, and
 * onActivityResult routes each result by request code. Most of those results send a fresh confirm
 * request for the totals, a coupon request, or both. Submitting reads shared fields such as
 * mDeliveryModeId, mCouponId, mLmId and mOrderAddressId, which these callbacks keep up to date,
 * and the result is written back into Storage.
 */
package cn.com.dalvotix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.datastructure.AddressAdd;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.CouponInfo;
import cn.com.dalvotix.datastructure.DeliveryMode;
import cn.com.dalvotix.datastructure.OrderSubmitInfo;
import cn.com.dalvotix.datastructure.OrderTime;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.PickUpTimeInfo;
import cn.com.dalvotix.datastructure.Time;
import cn.com.dalvotix.datastructure.UpDateLocalFile;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.BuList;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.CouponListActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen where the user reviews and submits an order; it implements IRequestCallback so every
 * TaskMethod request it starts reports back to onSuccess and onError here.
 */
public class ConfirmOrderActivity extends BaseActivity implements
		IRequestCallback {
	/**
	 * Request codes for the child screens; each value is distinct so onActivityResult can tell
	 * which screen returned.
	 */
	private static final int REQUEST_CODE_FOR_SELECT_STORE = 10;
	private static final int REQUEST_CODE_FOR_SEKECT_TIME = 100;
	private static final int REQUEST_CODE_FOR_SELECT_EXPRESS = 20;
	private static final int REQUEST_CODE_FOR_SELECT_ADRESS = 30;
	private static final int REQUEST_CODE_FOR_SELECT_PAY_METHOD = 40;
	private static final int REQUEST_CODE_FOR_SELECT_COUPON = 50;
	private static final int REQUEST_CODE_FOR_ADD_ADRESS = 60;
	/**
	 * Delivery mode ids as the server sends them in DeliveryMode.getId(): 1 selects self pick-up
	 * at a store, 2 selects delivery to an address.
	 */
	private static final int DELIVERY_MODE_ID_FOR_TAKE = 1;
	private static final int DELIVERY_MODE_ID_FOR_SEND = 2;
	/**
	 * Pay method id, loaded from Storage at start; it is sent as pay_method, used to filter
	 * coupons and saved back after a successful submit.
	 */
	private String mPayMethod;
	private String mPayMethodName;
	private LinearLayout mDeliveryModeLinearLayout;
	/**
	 * Id of the chosen delivery mode, set from the first entry of the delivery-mode response;
	 * until that arrives it stays 0, which matches neither mode case in submit or the error
	 * handlers.
	 */
	private int mDeliveryModeId;
	private LinearLayout mStoreLinearLayout;
	private TextView mStoreTextView;
	private TextView mAddressTextView;
	/**
	 * Chosen store id, name and address; they start from Storage and are changed by store
	 * selection, by address selection (cleared) and by submit results.
	 */
	private String mBuId;
	private String mBuName;
	/**
	 * Store list returned by the store picker, kept so it can be handed back on the next visit and
	 * unselected when a delivery address is chosen instead.
	 */
	private List<BuList> mBuLists;
	/**
	 * Last pick-up info from the server, passed on to the time picker.
	 */
	private PickUpTimeInfo mPickUpTimeInfo;
	/**
	 * Calendar days built by initTakeTime, with placeholder days around the available ones and
	 * 30-minute slots in each available day.
	 */
	private List<OrderTime> mList;
	/**
	 * Set to true once initTakeTime finds a slot at or after the earliest pick-up time; it is
	 * never reset to false in this class.
	 */
	private boolean mDefault;
	/**
	 * Chosen pick-up time as a long; 0 means none chosen, and submit refuses to send a pick-up
	 * order while it is 0.
	 */
	private long mTakeTime;
	private LinearLayout mSendInfoLinearLayout;
	private LinearLayout mSendDetailLinearLayout;
	private TextView mExpressNameTextView;
	private TextView mExpressTimeTextView;
	private TextView mExpressPhoneTextView;
	private LinearLayout mAddressLinearLayout;
	private TextView mAddressPromptTextView;
	private LinearLayout mAddressDetailLinearLayout;
	private TextView mReceiverNameTextView;
	private TextView mReceiverPhoneTextView;
	private TextView mReceiverAddressTextView;
	private TextView mReceiverDetailAddressTextView;
	private TextView mPayMethodTextView;
	private LinearLayout mSelectCouponLinearLayout;
	private TextView mCouponInfoTextView;
	private ImageView mJumpTagImageView;
	private LinearLayout mReceiptLinearLayout;
	private TextView mYesTextView;
	private TextView mNoTextView;
	private LinearLayout mReceiptInfoLinearLayout;
	private TextView mReceiptTypeTextView;
	private EditText mReceiptContentEditText;
	private EditText mRemarkEditText;
	private LinearLayout mCheckGoodsLinearLayout;
	private TextView mGoodAmountTextView;
	private TextView mLogisticsAmountTextView0;
	private TextView mLogisticsAmountTextView;
	private TextView mCounponAmountTextView;
	private TextView mTotalAmountTextView;
	private LinearLayout mCheckGoodsLinearLayout1;
	// 结算页 下一行展示总额
	private TextView mOrderPriceTextView;
	/**
	 * Courier time id from the courier picker result, sent as lm_time_id on submit.
	 */
	private String mLmTimeId;
	/**
	 * Last result Intent from the courier picker; the confirm success handler reads it again to
	 * fill the courier views once new totals arrive.
	 */
	private Intent mIntent;
	// 优惠券id
	private String mCouponId = "";
	// 优惠券对应的支付方式
	private String mCouponType = "";
	// 优惠券列表
	private List<CouponInfo> mCouponList;
	// 是否有收货地址
	private boolean mHaveAddress;
	// 选择的地址addressId
	private String mOrderAddressId;
	// 是否要发票
	// 0不要 1要个人 2要公司
	private String mReceiptType = "0";
	// 订单提交异常后的弹框
	private CustomDialog mSbumitErrorDialog;
	/**
	 * Goods id and total from the launching intent; when both are non-empty the screen works on
	 * those goods, and most requests then carry goods_id and total.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;
	/**
	 * Phone-before-delivery flag from the courier picker, "0" or "1", shown in the courier block
	 * and sent as is_tel.
	 */
	private String mIsTel;
	/**
	 * Chosen courier id; empty means no courier has been picked yet.
	 */
	private String mLmId;
	/**
	 * Popup for picking the receipt type, created on first use and reused afterwards.
	 */
	private PopupWindow mReceiptTypePopupWindow;
	/**
	 * Index of the coupon last returned by the coupon picker, used by onError to unselect that
	 * coupon when its confirm request fails.
	 */
	private int mCouponPosition;
	private TextView mTakeTimeTextView;
	private LinearLayout mTakeTimeLinearLayout;
	private String mBuAddress;

	/**
	 * Entry point called by BaseActivity; all setup happens in init.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	/**
	 * Binds the views, fills them from Storage and intent extras, then starts the four loading
	 * requests; setContentView must come before any findViewById call or the lookups find nothing.
	 */
	private void init() {
		// Pay method id and name saved by the last successful submit are reused as the default.
		mPayMethod = Storage.getPayMethod(this);
		mPayMethodName = Storage.getPayMethodName(this);
		setLeftBg(R.drawable.button_for_back);
		setTitle(getResources().getString(R.string.confirm_order));
		setContentView(R.layout.activity_confirm_order);
		mDeliveryModeLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_delivery_mode);
		//门店信息
		mBuId = Storage.getBuId(this);
		mBuName = Storage.getBuName(this);
		mBuAddress = Storage.getBuAddress(this);
		mStoreLinearLayout = (LinearLayout) findViewById(R.id.ll_store);
		mStoreTextView = (TextView) findViewById(R.id.tv_store);
		mAddressTextView = (TextView) findViewById(R.id.tv_address);
		// With no stored store, a prompt is shown and the pick-up address line stays hidden;
		// otherwise the name and address are shown.
		if(TextUtils.isEmpty(mBuId)){
			mStoreTextView.setText(getResources().getString(R.string.plz_select_store));
		}else{
			mStoreTextView.setText(mBuName);
			mAddressTextView.setText(getResources().getString(R.string.take_address)+mBuAddress);
			mAddressTextView.setVisibility(View.VISIBLE);
		}
		//选择时间
		mTakeTimeLinearLayout = (LinearLayout) findViewById(R.id.ll_take_time);
		mTakeTimeTextView = (TextView) findViewById(R.id.tv_take_time);
		
		mSendInfoLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_send_info);
		mSendDetailLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_send_detail);
		mExpressNameTextView = (TextView) findViewById(R.id.text_view_for_express_name);
		mExpressTimeTextView = (TextView) findViewById(R.id.text_view_for_express_time);
		mExpressPhoneTextView = (TextView) findViewById(R.id.text_view_for_express_phone);
		mAddressLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_address);
		mAddressPromptTextView = (TextView) findViewById(R.id.text_view_for_address_prompt);
		mAddressDetailLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_address_detail);
		mReceiverNameTextView = (TextView) findViewById(R.id.text_view_for_receiver_name);
		mReceiverPhoneTextView = (TextView) findViewById(R.id.text_view_for_receiver_phone);
		mReceiverAddressTextView = (TextView) findViewById(R.id.text_view_for_receiver_address);
		mReceiverDetailAddressTextView = (TextView) findViewById(R.id.text_view_for_receiver_detail_address);
		mPayMethodTextView = (TextView) findViewById(R.id.text_view_for_pay_method);
		mPayMethodTextView.setText(mPayMethodName);
		mSelectCouponLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_select_coupon);
		mCouponInfoTextView = (TextView) findViewById(R.id.text_view_for_coupon_info);
		mJumpTagImageView = (ImageView) findViewById(R.id.image_view_for_jump_tag);
		mReceiptLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_receipt);
		mYesTextView = (TextView) findViewById(R.id.text_view_for_yes);
		mNoTextView = (TextView) findViewById(R.id.text_view_for_no);
		mReceiptInfoLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_receipt_info);
		mReceiptTypeTextView = (TextView) findViewById(R.id.text_view_for_receipt_type);
		mReceiptContentEditText = (EditText) findViewById(R.id.edit_text_for_receipt_content);
		mRemarkEditText = (EditText) findViewById(R.id.edit_text_for_remark);
		mCheckGoodsLinearLayout = (LinearLayout) findViewById(R.id.linear_layout_for_check_goods);
		mCheckGoodsLinearLayout1 = (LinearLayout) findViewById(R.id.linearlayout_for_check_goods);
		mGoodAmountTextView = (TextView) findViewById(R.id.text_view_for_goods_amount);
		mLogisticsAmountTextView0 = (TextView) findViewById(R.id.textview_for_logistics_amount);
		mLogisticsAmountTextView = (TextView) findViewById(R.id.text_view_for_logistics_amount);
		mCounponAmountTextView = (TextView) findViewById(R.id.text_view_for_coupon_amount);
		mTotalAmountTextView = (TextView) findViewById(R.id.text_view_for_total_amount);
		mOrderPriceTextView = (TextView) findViewById(R.id.order_price);	
		// Buy-now extras; both stay null when the screen is opened without them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGoodsId = bundle.getString("goods_id");
			mBuyImmediatelyTotal = bundle.getString("total");
		}
		// Totals passed in by the caller are shown at once, before any confirm request has
		// returned.
		ConfirmInfo confirmInfo = IntentDataHelper.getOrdersConfirmInfo(getIntent());
		if (confirmInfo != null) {
			((TextView) findViewById(R.id.text_view_for_goods_num)).setText("共" + confirmInfo.getGoods_num() + "个商品");
			((TextView) findViewById(R.id.textview_for_goods_num)).setText("共" + confirmInfo.getGoods_num() + "个商品");
			((TextView) findViewById(R.id.textview_for_goods_weight)).setText("重量总计"+ confirmInfo.getGoods_weight() + "kg");
			mGoodAmountTextView.setText("￥" + confirmInfo.getGoods_amount());
			mLogisticsAmountTextView0.setText("￥"+ confirmInfo.getLogistics_amount());
			mLogisticsAmountTextView.setText("+￥" + confirmInfo.getLogistics_amount());
			mCounponAmountTextView.setText("-￥" + confirmInfo.getCoupon_amount());
			mTotalAmountTextView.setText("￥" + confirmInfo.getTotal_amount());
			mOrderPriceTextView.setText("￥" + confirmInfo.getTotal_amount());
		}
		// 送达方式列表
		Map<String, String> map = new HashMap<String, String>();
		// Marks the delivery-mode request with transaction_type 1 whenever a goods id is present.
		if (!TextUtils.isEmpty(mGoodsId)) {
			map.put("transaction_type", "1");
		}
		TaskMethod.API_NO_V1_ORDERS_DELIVERY.newRequest(map, this, this)
				.execute();
		// 地址列表
		Map<String, String> map1 = new HashMap<String, String>();
		// The non-short-circuit & evaluates all four operands, which is harmless because
		// "".equals(null) is simply false; the test holds only when goods id and total are both
		// non-null and non-empty.
		if (((mGoodsId != null) & (!"".equals(mGoodsId))
				& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
			map1.put("goods_id", mGoodsId);
		}
		TaskMethod.API_NO_V1_ADDRESS_LIST.newRequest(map1, this, this)
				.execute();

		// 自提时间
		Map<String, String> map3 = new HashMap<String, String>();
		// Pick-up time info depends on the stored region id.
		map3.put("region_id", Storage.getRegionId(this));
		TaskMethod.API_NO_V2_PICK_UP_TIME_INFO.newRequest(map3, this, this)
				.execute();
		// 优惠券列表
		Map<String, String> map4 = new HashMap<String, String>();
		// Coupons are listed for the current pay method when one is known.
		if (!TextUtils.isEmpty(mPayMethod)) {
			map4.put("pay_method", mPayMethod);
		}
		if (((mGoodsId != null) & (!"".equals(mGoodsId))
				& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
			map4.put("goods_id", mGoodsId);
			map4.put("total", mBuyImmediatelyTotal);
		}
		TaskMethod.API_NO_V1_ORDERS_USER_COUPON.newRequest(map4, this, this)
				.execute();
	}

	/**
	 * Nothing is needed before a request starts.
	 */
	@Override
	public void onPreExe(TaskMethod method) {
	}

	/**
	 * Handles every successful response, chosen by which TaskMethod it answers; the responses are
	 * handled independently of one another.
	 */
	@Override
	public void onSuccess(TaskMethod method, Object t) {
		switch (method) {
		case API_NO_V1_ORDERS_DELIVERY:
			// The delivery-mode list builds the mode selector and sets mDeliveryModeId from its
			// first entry.
			ListModel<DeliveryMode> listModel = (ListModel<DeliveryMode>) t;
			if (listModel != null) {
				initDeliveryModeLinearLayout(mDeliveryModeLinearLayout,
						listModel.getList());
			}
			break;
		case API_NO_V1_ADDRESS_LIST:
			ListModel<AddressList> listModel3 = (ListModel<AddressList>) t;
			if (listModel3 != null) {
				List<AddressList> list = listModel3.getList();
				if (list != null) {
					// A non-empty list sets the stored have-address flag; an empty list leaves it
					// as it was, so mHaveAddress is read back from Storage rather than from the
					// list.
					if (list.size() >0) {
						Storage.saveHaveAddress(this, true);
					}
					mHaveAddress = Storage.getHaveAddress(this);
					if (mHaveAddress) {
						String id = "";
						AddressList address0 = null;
						String id1 = Storage.getRecentAddressId(this);
						AddressList address1 = null;
						boolean match = false;
						String id2 = "";
						AddressList address2 = null;
						// One pass records three candidates: the address marked default ("1", last
						// such wins), the address whose id matches the most recently used id in
						// Storage, and the first entry.
						for (AddressList address : list) {
							if (address != null) {
								String id3 = address.getId();
								if ("1".equals(address.getIs_default())) {
									id = id3;
									address0 = address;
								}
								if (!TextUtils.isEmpty(id3) && id3.equals(id1)) {
									match = true;
									address1 = address;
								}
								if (list.indexOf(address) == 0) {
									id2 = id3;
									address2 = address;
								}
							}
						}
						// Priority is default, then the recent one, then the first; for example
						// with no default, recent id "7" and ids "3","7" in the list, address "7"
						// is chosen; without a match "3" is chosen.
						if (TextUtils.isEmpty(id)) {
							if (match) {
								mOrderAddressId = id1;
								initAddressUI(true, address1);
							} else {
								mOrderAddressId = id2;
								initAddressUI(true, address2);
							}
						} else {
							mOrderAddressId = id;
							initAddressUI(true, address0);
						}
						// The chosen id is stored as the current address; if no candidate was
						// found the id is "" and initAddressUI with null changes nothing.
						Storage.saveAddressId(this, mOrderAddressId);
					} else {
						// With no address on record the prompt asks the user to create one.
						mAddressPromptTextView.setText("请新建收货地址");
					}
				}
			}
			break;
		case API_NO_V2_PICK_UP_TIME_INFO:
			ListModel<PickUpTimeInfo> listModel4 = (ListModel<PickUpTimeInfo>) t;
			if (listModel4 != null) {
				List<PickUpTimeInfo> list = listModel4.getList();
				if (list != null) {
					// Each entry replaces mPickUpTimeInfo and rebuilds the days, so the last entry
					// wins; the text shows the default slot when one exists, otherwise a
					// no-time-available message.
					for (PickUpTimeInfo pickUpTimeInfo : list) {
						mPickUpTimeInfo = pickUpTimeInfo;
						initTakeTime(pickUpTimeInfo);
						if (mDefault) {
							initPopupWindow();
						} else {
							mTakeTimeTextView.setText("暂无可选时间");
						}
					}
				}
			}
			break;
		case API_NO_V1_ORDERS_CONFIRM:
			// A courier change starts this request, so the courier views are filled from the
			// stored picker result here, together with mLmId and mLmTimeId, at the same moment as
			// the totals.
			if (mIntent != null) {
				mExpressNameTextView.setText(mIntent
						.getStringExtra("lm_title"));
				mExpressTimeTextView.setText("送货时间："
						+ mIntent.getStringExtra("lm_time_title"));
				mSendDetailLinearLayout.setVisibility(View.VISIBLE);
				mIsTel = mIntent.getStringExtra("is_tel");
				if ("0".equals(mIsTel)) {
					mExpressPhoneTextView.setText("是否送货前电话确认：否");
				} else if ("1".equals(mIsTel)) {
					mExpressPhoneTextView.setText("是否送货前电话确认：是");
				}
				mLmId = mIntent.getStringExtra("lm_id");
				mLmTimeId = mIntent.getStringExtra("lm_time_id");
			}
			ListModel<ConfirmInfo> listModel2 = (ListModel<ConfirmInfo>) t;
			if (listModel2 != null) {
				List<ConfirmInfo> list = listModel2.getList();
				if (list != null) {
					// Totals are overwritten by each non-null entry in turn, so the last entry is
					// what stays on screen.
					for (ConfirmInfo confirmInfo : list) {
						if (confirmInfo != null) {
							mGoodAmountTextView.setText("￥"+ confirmInfo.getGoods_amount());
							mLogisticsAmountTextView0.setText("￥"+ confirmInfo.getLogistics_amount());
							mLogisticsAmountTextView.setText("+￥"+ confirmInfo.getLogistics_amount());
							mCounponAmountTextView.setText("-￥"+ confirmInfo.getCoupon_amount());
							mTotalAmountTextView.setText("￥"+ confirmInfo.getTotal_amount());
							mOrderPriceTextView.setText("￥"+ confirmInfo.getTotal_amount());
						}
					}
				}
			}
			break;
		case API_NO_V1_ORDERS_USER_COUPON:
			ListModel<CouponInfo> listModel8 = (ListModel<CouponInfo>) t;
			if (listModel8 != null) {
				mCouponList = listModel8.getList();
				if (mCouponList != null) {
					// With no coupon chosen the row shows how many coupons exist and is clickable
					// only when there is at least one.
					if (TextUtils.isEmpty(mCouponId)) {
						int size = mCouponList.size();
						if (size == 0) {
							mCouponInfoTextView.setText("暂无优惠券");
							mJumpTagImageView.setVisibility(View.GONE);
							mSelectCouponLinearLayout.setClickable(false);
						} else if (size > 0) {
							mCouponInfoTextView.setText("有" + size + "张优惠券可用");
							mJumpTagImageView.setVisibility(View.VISIBLE);
							mSelectCouponLinearLayout.setClickable(true);
						}
					} else {
						// With a coupon already chosen, the matching entry in the new list is
						// marked selected so the coupon picker opens with it ticked.
						for (CouponInfo couponInfo : mCouponList) {
							if (couponInfo != null) {
								if (mCouponId.equals(couponInfo.getId())) {
									couponInfo.setSelected(true);
								}
							}
						}
					}
				}
			}
			break;
		// Totals recomputed after a coupon or pay-method change; same display rule as the plain
		// confirm response.
		case API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON:
			ListModel<ConfirmInfo> listModel5 = (ListModel<ConfirmInfo>) t;
			if (listModel5 != null) {
				List<ConfirmInfo> list = listModel5.getList();
				if (list != null) {
					for (ConfirmInfo confirmInfo : list) {
						if (confirmInfo != null) {
							mGoodAmountTextView.setText("￥"+ confirmInfo.getGoods_amount());
							mLogisticsAmountTextView0.setText("￥"+ confirmInfo.getLogistics_amount());
							mLogisticsAmountTextView.setText("+￥"+ confirmInfo.getLogistics_amount());
							mCounponAmountTextView.setText("-￥"+ confirmInfo.getCoupon_amount());
							mTotalAmountTextView.setText("￥"+ confirmInfo.getTotal_amount());
							mOrderPriceTextView.setText("￥" + confirmInfo.getTotal_amount());
						}
					}
				}
			}
			break;
		case API_NO_V1_ORDERS_ORDER_SUBMIT:
			AppMethod.trackCustomKVEvent("submit_order", "submit", "order", this);
			AppUtils.showToast(this, "订单提交成功");
			// The address used by this order becomes the recent address that the address-list
			// handler falls back to next time.
			Storage.saveRecentAddressId(this, mOrderAddressId);
			OrderSubmitInfo orderSubmitInfo = (OrderSubmitInfo) t;
			UpDateLocalFile updateFileDate = orderSubmitInfo
					.getUpdate_apps_local_file_array();

			// The server reports which location the order used: delivery id "1" stores the store
			// fields and blanks the area and street, "2" stores area and street and blanks every
			// store field, so only one kind of location stays in Storage.
			if (updateFileDate != null && updateFileDate.getDelivery_id() != null) {
				if ("1".equals(updateFileDate.getDelivery_id())) {
					if (updateFileDate.getBu_name() != null) {
						Storage.saveBuName(this, updateFileDate.getBu_name());
					}
					if (updateFileDate.getAddress() != null) {
						Storage.saveBuAddress(this, updateFileDate.getAddress());
					}
					if (updateFileDate.getBu_id() != null) {
						Storage.saveBuId(this, updateFileDate.getBu_id());
					}
					if (updateFileDate.getBu_code() != null) {
						Storage.saveBuCode(this, updateFileDate.getBu_code());
					}
					Storage.saveBuAddressStreet(this, "");
					Storage.saveBuAddressStreetId(this, "");
					Storage.saveBuAddressArea(this, "");
					Storage.saveBuAddressAreaId(this, "");
				} else if ("2".equals(updateFileDate.getDelivery_id())) {
					if (updateFileDate.getArea_name() != null) {
						Storage.saveBuAddressArea(this,
								updateFileDate.getArea_name());
					}
					if (updateFileDate.getArea_code() != null) {
						Storage.saveBuAddressAreaId(this,
								updateFileDate.getArea_code());
					}
					if (updateFileDate.getStreet_name() != null) {
						Storage.saveBuAddressStreet(this,
								updateFileDate.getStreet_name());
					}
					if (updateFileDate.getStreet_code() != null) {
						Storage.saveBuAddressStreetId(this,
								updateFileDate.getStreet_code());
					}
					if (updateFileDate.getBu_code() != null) {
						Storage.saveBuCode(this, updateFileDate.getBu_code());
					}
					Storage.saveTemporaryBuName(this, "");
					Storage.saveTemporaryBuAddress(this, "");
					Storage.saveTemporaryBuId(this, "");
					Storage.saveTemporaryBuCode(this, "");
					Storage.saveBuName(this, "");
					Storage.saveBuAddress(this, "");
					Storage.saveBuId(this, "");
					// Store fields are reloaded from the just-cleared Storage so the store row
					// falls back to its prompt.
					mBuId = Storage.getBuId(this);
					mBuName = Storage.getBuName(this);
					mBuAddress = Storage.getBuAddress(this);
					if(TextUtils.isEmpty(mBuId)){
						mStoreTextView.setText(getResources().getString(R.string.plz_select_store));
						mAddressTextView.setVisibility(View.GONE);
					}else{
						mStoreTextView.setText(mBuName);
						mAddressTextView.setText(getResources().getString(R.string.take_address)+mBuAddress);
						mAddressTextView.setVisibility(View.VISIBLE);
					}
				}
			}

			// 跳转到提交成功界面
			if (orderSubmitInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("OrderSubmitInfo", orderSubmitInfo);
				// The success screen gets the same buy-now extras when both are present.
				if (((mGoodsId != null) & (!"".equals(mGoodsId))
						& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
					bundle.putString("goods_id", mGoodsId);
					bundle.putString("total", mBuyImmediatelyTotal);
				}
				Intent intent = new Intent(this, OrderSubmitSuccessActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("from_confirm_order", true);
				startActivity(intent);
			}
			// For pick-up this runs after the server update above, so the store held in these
			// fields, not the one the server sent, is what ends up stored.
			switch (mDeliveryModeId) {
			case DELIVERY_MODE_ID_FOR_TAKE:
				Storage.saveBuId(this, mBuId);
				Storage.saveBuName(this, mBuName);
				Storage.saveBuAddress(this, mBuAddress);
				break;
			case DELIVERY_MODE_ID_FOR_SEND:
				break;
			}
			// The pay method is kept for the next order, while the current address id is cleared.
			Storage.savePayMethod(this, mPayMethod);
			Storage.savePayMethodName(this, mPayMethodName);
			Storage.saveAddressId(this, "");
			break;
		default:
			break;
		}
	}

	/**
	 * Handles failed requests; returns true for the cases handled here and false for the rest.
	 */
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		switch (method) {
		case API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON:
			// A failed coupon confirm unselects the coupon the user just picked, provided the
			// index is still inside the list.
			if ((mCouponList != null) && (mCouponPosition < mCouponList.size())
					&& (mCouponPosition != -1)) {
				CouponInfo couponInfo = mCouponList.get(mCouponPosition);
				if (couponInfo != null) {
					couponInfo.setSelected(false);
				}
			}
			break;
		case API_NO_V1_ORDERS_CONFIRM:
			// Error code 2 on confirm drops the chosen coupon and asks for totals again without
			// it: pick-up sends an empty lm_id, delivery sends the current courier id.
			if (errorcoode == 2) {
				if (DELIVERY_MODE_ID_FOR_TAKE == mDeliveryModeId) {
					mCouponId = "";
					mCouponType = "";
					Map<String, String> map = new HashMap<String, String>();
					map.put("coupon_id", mCouponId);
					map.put("lm_id", "");
					if (!TextUtils.isEmpty(mGoodsId)) {
						map.put("goods_id", mGoodsId);
						map.put("total", mBuyImmediatelyTotal);
					}
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map,
							ConfirmOrderActivity.this,
							ConfirmOrderActivity.this).execute();
				} else if (DELIVERY_MODE_ID_FOR_SEND == mDeliveryModeId) {
					mCouponId = "";
					mCouponType = "";
					Map<String, String> map = new HashMap<String, String>();
					map.put("lm_id", mLmId);
					map.put("coupon_id", "");
					if (!TextUtils.isEmpty(mGoodsId)) {
						map.put("goods_id", mGoodsId);
						map.put("total", mBuyImmediatelyTotal);
					}
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map,
							ConfirmOrderActivity.this,
							ConfirmOrderActivity.this).execute();
				}
				AppUtils.showToast(this, errorMessage);
				return true;
			}
			break;
		case API_NO_V1_ORDERS_USER_COUPON:
			break;
		case API_NO_V1_ORDERS_ORDER_SUBMIT:
			// Error code 3 carries '&'-separated key:value parts, and the first part must name the
			// delivery id; for example "delivery_id:1&bu_id:…&message:…" takes the store branch.
			if (errorcoode == 3) {
				String mFlag = errorMessage.substring(0,
						errorMessage.indexOf("&"));
				String mName = null;
				// Only the first part is checked, and the test for "1" comes before the one for
				// "2", so a first part holding both digits takes the store branch.
				if (mFlag.contains("delivery_id") & mFlag.contains("1")) {
					String[] split = errorMessage.split("&");
					for (int i = 0; i < split.length; i++) {
						String string = split[i];
						if (string.contains("bu_id")) {
							// split with limit -1 keeps a trailing empty value, so a part like
							// "bu_id:" gives "" and is skipped rather than failing the index; the
							// value itself is then read with a plain split.
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuId(this, string.split(":")[1]);
							}
						}
						if (string.contains("bu_code")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuCode(this, string.split(":")[1]);
							}
						}
						if (string.contains("bu_name")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuName(this, string.split(":")[1]);
							}
						}
						if (string.contains("message")) {
							if (!"".equals(string.split(":", -1)[1])) {
								mName = string.split(":")[1];
							}
						}
						if (string.contains("address")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuAddress(this,string.split(":")[1]);
							}
						}
					}
					// 标记 更新成功后置空
					Storage.saveBuAddressStreet(this, "");
					Storage.saveBuAddressStreetId(this, "");
					Storage.saveBuAddressArea(this, "");
					Storage.saveBuAddressAreaId(this, "");
				} else if (mFlag.contains("delivery_id") & mFlag.contains("2")) {
					String[] split = errorMessage.split("&");
					for (int i = 0; i < split.length; i++) {
						String string = split[i];
						if (string.contains("area_code")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuAddressAreaId(this, string.split(":")[1]);
							}
						}
						if (string.contains("area_name")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuAddressArea(this, string.split(":")[1]);
							}
						}
						if (string.contains("street_code")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuAddressStreetId(this, string.split(":")[1]);
							}
						}
						if (string.contains("street_name")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuAddressStreet(this, string.split(":")[1]);
							}
						}
						if (string.contains("bu_code")) {
							if (!"".equals(string.split(":", -1)[1])) {
								Storage.saveBuCode(this, string.split(":")[1]);
							}
						}
						if (string.contains("message")) {
							if (!"".equals(string.split(":", -1)[1])) {
								mName = string.split(":")[1];
							}
						}	
					}
					// For the delivery branch every store field, temporary ones included, is
					// blanked and the store row is refreshed from Storage.
					Storage.saveTemporaryBuName(this, "");
					Storage.saveTemporaryBuAddress(this, "");
					Storage.saveTemporaryBuId(this, "");
					Storage.saveTemporaryBuCode(this, "");
					Storage.saveBuName(this, "");
					Storage.saveBuAddress(this, "");
					Storage.saveBuId(this, "");
					mBuId = Storage.getBuId(this);
					mBuName = Storage.getBuName(this);
					mBuAddress = Storage.getBuAddress(this);
					if(TextUtils.isEmpty(mBuId)){
						mStoreTextView.setText(getResources().getString(R.string.plz_select_store));
						mAddressTextView.setVisibility(View.GONE);
					}else{
						mStoreTextView.setText(mBuName);
						mAddressTextView.setText(getResources().getString(R.string.take_address)+mBuAddress);
						mAddressTextView.setVisibility(View.VISIBLE);
					}
				}
				// A dialog opens only when the error carried a message part; otherwise nothing is
				// shown for code 3.
				if (null != mName) {
					mSbumitErrorDialog = new CustomDialog(ConfirmOrderActivity.this);
					View mView = View.inflate(ConfirmOrderActivity.this,R.layout.confirm_submiterror, null);
					((TextView) mView.findViewById(R.id.text_for_errormessage)).setText(mName);
					// The back-to-cart button is wired only when neither buy-now extra was given;
					// otherwise its row is hidden.
					if ((mGoodsId == null) & (mBuyImmediatelyTotal == null)) {
						((Button) mView.findViewById(R.id.return_shoppingcart)).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										// The cart opens only for a logged-in user, with CLEAR_TOP
										// so existing screens above it are removed.
										if (Config.getLoginStat(ConfirmOrderActivity.this)) {
											// 购物车界面
											Intent intent = new Intent(ConfirmOrderActivity.this,ShoppingCartHaveDataActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									}
								});
					} else {
						((LinearLayout) mView.findViewById(R.id.return_shoppingcart_linearlayou)).setVisibility(View.GONE);
					}
					((Button) mView.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mSbumitErrorDialog.dismiss();
								}
							});
					mSbumitErrorDialog.setView(mView, 6, 7);
					mSbumitErrorDialog.show();
				}
			} else {
				// Any other submit error code is shown as a toast.
				AppUtils.showToast(this, errorMessage);
			}
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * Fills the receiver block from an address when flag is true and the address is non-null; flag
	 * false only resets the prompt.
	 */
	void initAddressUI(boolean flag, AddressList address) {
		if (flag) {
			if (address != null) {
				// 选择地址 特殊需求：名称显示最多四个字，其余用三个点代替
				String tureName = address.getTrue_name();
				// Names longer than four characters are cut to four plus an ellipsis, for example
				// "ABCDEF" becomes "ABCD···"; shorter or empty names are shown as they are.
				if (!TextUtils.isEmpty(tureName) && tureName.length() > 4) {
					tureName = tureName.substring(0, 4) + "···";
				}
				mAddressPromptTextView.setText(tureName);
				mReceiverNameTextView.setText(tureName);
				mReceiverPhoneTextView.setText(address.getMobile());
				mReceiverAddressTextView.setText(address
						.getLogistics_area_name());
				mReceiverDetailAddressTextView.setText(address
						.getLogistics_address());
				mAddressDetailLinearLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mAddressPromptTextView.setText("请新建收货地址");
		}
	}

	/**
	 * Builds one tab per non-null delivery mode inside the given layout and shows the sections of
	 * the first mode as selected.
	 */
	private void initDeliveryModeLinearLayout(final LinearLayout linearLayout,
			final List<DeliveryMode> list) {
		if (list != null) {
			for (DeliveryMode deliveryMode : list) {
				if (deliveryMode != null) {
					TextView textView = new TextView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins and padding go through dp2px so the spacing scales with screen
					// density.
					params.setMargins(0, 0, dp2px(this, 5), 0);
					textView.setTextColor(getResources().getColor(R.color.white));
					textView.setLayoutParams(params);
					textView.setText(deliveryMode.getName());
					textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					textView.setPadding(0, 0, dp2px(this, 10), 0);
					// indexOf(...) == 0 picks the first entry of the list; that mode becomes
					// mDeliveryModeId and its sections are shown, while the others stay hidden as
					// laid out.
					if (list.indexOf(deliveryMode) == 0) {
						mDeliveryModeId = deliveryMode.getId();
						textView.setBackgroundResource(R.drawable.selected_for_delivery_mode);
						switch (mDeliveryModeId) {
						case DELIVERY_MODE_ID_FOR_TAKE:
							mStoreLinearLayout.setVisibility(View.VISIBLE);
							//选择时间
							mTakeTimeLinearLayout.setVisibility(View.VISIBLE);
							mCheckGoodsLinearLayout.setVisibility(View.VISIBLE);
							break;
						case DELIVERY_MODE_ID_FOR_SEND:
							mSendInfoLinearLayout.setVisibility(View.VISIBLE);
							mAddressLinearLayout.setVisibility(View.VISIBLE);
							mReceiptLinearLayout.setVisibility(View.VISIBLE);
							mCheckGoodsLinearLayout1.setVisibility(View.VISIBLE);
							break;
						}
					} else {
						textView.setBackgroundResource(R.drawable.unselected_for_delivery_mode);
					}
					linearLayout.addView(textView);
				}
			}
			// 全部添加完成后，为每个子项设置切换点击
			final int childCount = linearLayout.getChildCount();
			// Listeners are attached only after every tab exists, because each click repaints all
			// children.
			for (int index = 0; index < childCount; index++) {
				TextView textView = (TextView) linearLayout.getChildAt(index);
				final int i = index;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int k = 0; k < childCount; k++) {
							TextView textView = (TextView) linearLayout.getChildAt(k);
							if (i == k) {
								textView.setBackgroundResource(R.drawable.selected_for_delivery_mode);
								// The child index k is used as the list index, so tabs and modes
								// line up when every list entry was non-null and got a tab.
								DeliveryMode deliveryMode = list.get(k);
								// Clicking the tab that is already active does nothing beyond
								// repainting.
								if ((deliveryMode != null) && (mDeliveryModeId != deliveryMode.getId())) {
									mDeliveryModeId = deliveryMode.getId();
									switch (mDeliveryModeId) {
									case DELIVERY_MODE_ID_FOR_TAKE:
										mSendInfoLinearLayout.setVisibility(View.GONE);
										mReceiptLinearLayout.setVisibility(View.GONE);
										mAddressLinearLayout.setVisibility(View.GONE);
										mCheckGoodsLinearLayout1.setVisibility(View.GONE);
										mStoreLinearLayout.setVisibility(View.VISIBLE);
										mTakeTimeLinearLayout.setVisibility(View.VISIBLE);
										mCheckGoodsLinearLayout.setVisibility(View.VISIBLE);
										// Totals and coupons are re-requested only after a courier
										// has been picked; switching to pick-up sends an empty
										// lm_id so the totals leave out delivery.
										if (!TextUtils.isEmpty(mLmId)) {
											Map<String, String> map1 = new HashMap<String, String>();
											map1.put("coupon_id",mCouponId);
											map1.put("lm_id", "");
											TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map1,ConfirmOrderActivity.this,ConfirmOrderActivity.this).execute();
											Map<String, String> map2 = new HashMap<String, String>();
											if (!TextUtils.isEmpty(mPayMethod)) {
												map2.put("pay_method", mPayMethod);
											}
											if (((mGoodsId != null) & (!"".equals(mGoodsId))
													& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
												map2.put("goods_id", mGoodsId);
												map2.put("total",mBuyImmediatelyTotal);
											}
											TaskMethod.API_NO_V1_ORDERS_USER_COUPON.newRequest(map2,ConfirmOrderActivity.this,ConfirmOrderActivity.this).execute();
										}
										break;
									case DELIVERY_MODE_ID_FOR_SEND:
										mCheckGoodsLinearLayout.setVisibility(View.GONE);
										mStoreLinearLayout.setVisibility(View.GONE);
										mTakeTimeLinearLayout.setVisibility(View.GONE);
										
										mSendInfoLinearLayout.setVisibility(View.VISIBLE);
										mAddressLinearLayout.setVisibility(View.VISIBLE);
										mReceiptLinearLayout.setVisibility(View.VISIBLE);
										mCheckGoodsLinearLayout1.setVisibility(View.VISIBLE);
										
										// Switching back to delivery re-requests totals and
										// coupons with the stored courier id.
										if (!TextUtils.isEmpty(mLmId)) {
											Map<String, String> map3 = new HashMap<String, String>();
											map3.put("coupon_id",mCouponId);
											map3.put("lm_id", mLmId);
											TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map3,ConfirmOrderActivity.this,ConfirmOrderActivity.this).execute();
											Map<String, String> map4 = new HashMap<String, String>();
											if (!TextUtils.isEmpty(mPayMethod)) {
												map4.put("pay_method",mPayMethod);
											}
											map4.put("lm_id", mLmId);
											if (((mGoodsId != null) & (!"".equals(mGoodsId))
													& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
												map4.put("goods_id", mGoodsId);
												map4.put("total",mBuyImmediatelyTotal);
											}
											TaskMethod.API_NO_V1_ORDERS_USER_COUPON.newRequest(map4,ConfirmOrderActivity.this,ConfirmOrderActivity.this).execute();
										}
										break;
									}
								}
							} else {
								textView.setBackgroundResource(R.drawable.unselected_for_delivery_mode);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel; for example 5 dp at density 1.5 gives
	 * 7.5 + 0.5 = 8.0, which becomes 8.
	 */
	int dp2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Click handler for the screen's views, dispatched by view id; it starts child screens,
	 * switches receipt options or submits the order.
	 */
	public void onClick(View v) {
		// Focus is taken off the remark field before any click is handled.
		mRemarkEditText.clearFocus();
		switch (v.getId()) {
		case R.id.linear_layout_for_select_store:
			Intent intent = new Intent(this, SelectStoreActivity.class);
			Bundle bundle1 = new Bundle();
			// The current store id and the cached store list go to the store picker so it can show
			// the present choice.
			bundle1.putString("bu_id", mBuId);
			bundle1.putSerializable("bu_list",
					(Serializable) mBuLists);
			intent.putExtras(bundle1);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_STORE);
			break;
		// 选择自提时间
		case R.id.ll_take_time:
			// The time picker opens only when pick-up info exists and a default slot was found.
			if (mPickUpTimeInfo != null && mDefault) {
				Intent intent2 = new Intent(this, SelfTimeActivity.class);
				intent2.putExtra("pickUpTimeInfo", mPickUpTimeInfo);
				startActivityForResult(intent2, REQUEST_CODE_FOR_SEKECT_TIME);
			} else {
				AppUtils.showToast(this, "暂无可选时间");
			}
			break;
		case R.id.linear_layout_for_select_express:
			Intent i = new Intent(this, ExpressListActivity.class);
			// The courier picker receives the goods id, which may be null.
			i.putExtra("goods_id", mGoodsId);
			startActivityForResult(i, REQUEST_CODE_FOR_SELECT_EXPRESS);
			break;
		case R.id.linear_layout_for_address:
			// With an address on record the user picks one; otherwise the add-address screen
			// opens, told it was opened from here.
			if (mHaveAddress) {
				Intent i0 = new Intent(this, SelectAddressActivity.class);
				if (((mGoodsId != null) & (!"".equals(mGoodsId)) & (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
					i0.putExtra("total", mBuyImmediatelyTotal);
					i0.putExtra("goods_id", mGoodsId);
				}
				startActivityForResult(i0, REQUEST_CODE_FOR_SELECT_ADRESS);
			} else {
				Intent i0 = new Intent(this, AddAddressActivity.class);
				i0.putExtra("from", ConfirmOrderActivity.class.getSimpleName());
				if (((mGoodsId != null) & (!"".equals(mGoodsId))
						& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
					i0.putExtra("total", mBuyImmediatelyTotal);
					i0.putExtra("goods_id", mGoodsId);
				}
				startActivityForResult(i0, REQUEST_CODE_FOR_ADD_ADRESS);
			}
			break;
		case R.id.linear_layout_for_select_pay_method:
			Intent i2 = new Intent(this, PayMethodListActivity.class);
			i2.putExtra("pay_method", mPayMethod);
			startActivityForResult(i2, REQUEST_CODE_FOR_SELECT_PAY_METHOD);
			break;
		case R.id.linear_layout_for_select_coupon:
			Bundle bundle = new Bundle();
			// The current coupon list and chosen id go to the coupon picker, which returns the
			// list with its selection flags.
			bundle.putSerializable("coupon_list",
					(Serializable) mCouponList);
			Intent i3 = new Intent(this, CouponListActivity.class);
			i3.putExtras(bundle);
			i3.putExtra("coupon_id", mCouponId);
			startActivityForResult(i3, REQUEST_CODE_FOR_SELECT_COUPON);
			break;
		case R.id.text_view_for_yes:
			mYesTextView.setBackgroundColor(getResources().getColor(
					R.color.selected));
			mNoTextView.setBackgroundColor(getResources().getColor(
					R.color.unselected));
			mReceiptInfoLinearLayout.setVisibility(View.VISIBLE);
			// The receipt type follows the company-name field: INVISIBLE means personal "1",
			// VISIBLE means company "2"; any other visibility leaves the type as it was.
			if (mReceiptContentEditText.getVisibility() == View.INVISIBLE) {
				mReceiptType = "1";
			} else if (mReceiptContentEditText.getVisibility() == View.VISIBLE) {
				mReceiptType = "2";
			}
			break;
		case R.id.text_view_for_no:
			mNoTextView.setBackgroundColor(getResources().getColor(
					R.color.selected));
			mYesTextView.setBackgroundColor(getResources().getColor(
					R.color.unselected));
			// Choosing no receipt hides the receipt block and sets the type to "0".
			mReceiptInfoLinearLayout.setVisibility(View.GONE);
			mReceiptType = "0";
			break;
//		发票类型选择开始
		case R.id.text_view_for_receipt_type:
			// 发票类型点击 popupwindow
			if ((mReceiptTypePopupWindow == null)) {
				// The popup takes the width of the type field at first click and keeps it for
				// later uses.
				int width = mReceiptTypeTextView.getWidth();
				View contentView = View.inflate(this,
						R.layout.popup_window_invoice_type, null);
				mReceiptTypePopupWindow = new PopupWindow(contentView, width,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mReceiptTypePopupWindow.setFocusable(true);
				mReceiptTypePopupWindow.setOutsideTouchable(true);
				// A background drawable is set so that outside touches can dismiss the focusable
				// popup.
				mReceiptTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			} 
			mReceiptTypePopupWindow.showAsDropDown(mReceiptTypeTextView);
			break;
		case R.id.person_textview:
			if ((mReceiptTypePopupWindow != null)) {
				mReceiptTypePopupWindow.dismiss();
			}
			mReceiptTypeTextView.setText("个人");
			// Personal receipt hides the title field but keeps its space, which is what the
			// yes-handler tests for.
			mReceiptContentEditText.setVisibility(View.INVISIBLE);
			mReceiptType = "1";
			break;
		case R.id.company_textview:
			if ((mReceiptTypePopupWindow != null)) {
				mReceiptTypePopupWindow.dismiss();
			}
			mReceiptTypeTextView.setText("公司");
			// Company receipt shows the title field, which submit then requires.
			mReceiptContentEditText.setVisibility(View.VISIBLE);
			mReceiptType = "2";
			break;
		//		发票类型选择结束
		case R.id.linear_layout_for_check_goods:
			// Goods list for pick-up, limited to the buy-now goods when both extras are present.
			Intent i31 = new Intent(this, GoodsListActivity.class);
			if (((mGoodsId != null) & (!"".equals(mGoodsId))
					& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
				i31.putExtra("goods_id", mGoodsId);
				i31.putExtra("total", mBuyImmediatelyTotal);
			}
			startActivity(i31);
			break;
		case R.id.linearlayout_for_check_goods:
			// Reuses the Intent variable declared in the courier case; switch cases share one
			// scope, so it is assigned anew here.
			i = new Intent(this, GoodsListActivity.class);
			// The delivery goods list gets the count, weight and delivery fee exactly as they are
			// shown on screen.
			i.putExtra("goods_num",(((TextView) findViewById(R.id.textview_for_goods_num)).getText().toString().trim()));
			i.putExtra("goods_weight",(((TextView) findViewById(R.id.textview_for_goods_weight)).getText().toString().trim()));
			i.putExtra("logistics_amount",(((TextView) findViewById(R.id.textview_for_logistics_amount)).getText().toString().trim()));
			if (((mGoodsId != null) & (!"".equals(mGoodsId))
					& (mBuyImmediatelyTotal != null)
					& (!"".equals(mBuyImmediatelyTotal)))) {
				i.putExtra("goods_id", mGoodsId);
				i.putExtra("total", mBuyImmediatelyTotal);
			}
			startActivity(i);
			break;
		case R.id.order_submit:
			// Submit checks run in a fixed order and each failure shows a toast and returns before
			// any request: mode fields, then pay method.
			Map<String, String> map = new HashMap<String, String>();
			map.put("delivery_id", mDeliveryModeId + "");// 加一个送达id
			switch (mDeliveryModeId) {
			// 自提信息
			case DELIVERY_MODE_ID_FOR_TAKE:
				// Pick-up needs a store and a chosen time; mTakeTime of 0 means no time was
				// picked.
				if (TextUtils.isEmpty(mBuId)) {
					AppUtils.showToast(this, "请选择门店");
					return;
				}
				map.put("bu_id", mBuId);
				if (0 == mTakeTime) {
					AppUtils.showToast(this, "请选择自提时间");
					return;
				}
				map.put("time", mTakeTime + "");
				break;
			// 送货信息
			case DELIVERY_MODE_ID_FOR_SEND:
				// Delivery needs a courier and an address; a missing address gives a choose or
				// create message depending on mHaveAddress.
				if (TextUtils.isEmpty(mLmId)) {
					AppUtils.showToast(this, "请选择送货方式");
					return;
				}
				if (TextUtils.isEmpty(mOrderAddressId)) {
					if (mHaveAddress) {
						AppUtils.showToast(this, "请选择收货地址");
						return;
					} else {
						AppUtils.showToast(this, "请新建收货地址");
						return;
					}
				}
				map.put("lm_id", mLmId);
				map.put("lm_time_id", mLmTimeId);
				map.put("is_tel", mIsTel);
				map.put("receipt_type", mReceiptType);
				// 发票提示
				String content = mReceiptContentEditText.getText().toString()
						.trim();
				// Receipt type "1" sends an empty title, "2" needs a non-empty title, and "0"
				// sends no title at all.
				if ("1".equals(mReceiptType)) {
					map.put("receipt_title", "");
				} else if ("2".equals(mReceiptType)) {
					if (TextUtils.isEmpty(content)) {
						AppUtils.showToast(this, "请输入发票内容");
						return;
					}
					map.put("receipt_title", content);
				}
				map.put("order_address_id", mOrderAddressId);
				break;
			}
			// Coupon and remark are optional and are only sent when non-empty.
			if (!TextUtils.isEmpty(mCouponId)) {
				map.put("coupon_id", mCouponId);
			}
			String remark = mRemarkEditText.getText().toString().trim();
			if (!TextUtils.isEmpty(remark)) {
				map.put("remark", remark);
			}
			if (TextUtils.isEmpty(mPayMethod)) {
				AppUtils.showToast(this, "请选择支付方式");
				return;
			} else {
				map.put("pay_method", mPayMethod);
			}
			// Unlike some other requests, this only checks the goods id, so total is sent with
			// whatever value it holds.
			if (!TextUtils.isEmpty(mGoodsId)) {
				map.put("goods_id", mGoodsId);
				map.put("total", mBuyImmediatelyTotal);
			}
			TaskMethod.API_NO_V1_ORDERS_ORDER_SUBMIT.newRequest(map, this, this).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Routes results from the child screens by request code; most cases act only on RESULT_OK with
	 * data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_SELECT_STORE:
			if ((resultCode == RESULT_OK) && (data != null)) {
				List<BuList> list = (List<BuList>) data
						.getSerializableExtra("bu_list");
				// The first store marked selected is taken; its details are shown and stored, and
				// area and street are blanked so the store alone is kept.
				if ((list != null) && (list.size() > 0)) {
					for (BuList buList : list) {
						if ((buList != null) && (buList.isSelected())) {
							mBuId = buList.getBu_id();
							mBuName = buList.getBu_name();
							mBuAddress = buList.getAddress();
							mStoreTextView.setText(mBuName);
							mAddressTextView.setText(getResources().getString(R.string.take_address)+mBuAddress);
							mAddressTextView.setVisibility(View.VISIBLE);
							String mBuCode = buList.getBu_code();
							Storage.saveBuName(this, buList.getBu_name());
							Storage.saveBuAddress(this, buList.getAddress());
							Storage.saveBuId(this, buList.getBu_id());
							Storage.saveBuCode(this, buList.getBu_code());
							Storage.saveBuAddressStreet(this, "");
							Storage.saveBuAddressStreetId(this, "");
							Storage.saveBuAddressArea(this, "");
							Storage.saveBuAddressAreaId(this, "");
							break;
						}
					}
					// The returned list is cached even when no store was marked selected.
					mBuLists = list;
				}
			}
			break;
		case REQUEST_CODE_FOR_SEKECT_TIME:
			if ((resultCode == RESULT_OK) && (data != null)) {
				// A missing time extra falls back to 0, which keeps submit blocked for pick-up.
				mTakeTime = data.getExtras().getLong("mTakeTime", 0L);
				String time = data.getExtras().getString("time");
				mTakeTimeTextView.setText(time);
			}
			break;
		case REQUEST_CODE_FOR_SELECT_EXPRESS:
			if ((resultCode == RESULT_OK) && (data != null)) {
				// The result is kept so the confirm success handler can fill the courier views
				// later.
				mIntent = data;
				String lm_id = data.getStringExtra("lm_id");
				if (TextUtils.isEmpty(lm_id)) {
					return;
				} else {
					// A new courier id sends a confirm request and a coupon request for it; the
					// courier views are filled when the confirm succeeds.
					if (!lm_id.equals(mLmId)) {
						mLmId = lm_id;
						Map<String, String> map = new HashMap<String, String>();
						map.put("lm_id", lm_id);
						if (!TextUtils.isEmpty(mCouponId)) {
							map.put("coupon_id", mCouponId);
						}
						if (!TextUtils.isEmpty(mGoodsId)) {
							map.put("goods_id", mGoodsId);
							map.put("total", mBuyImmediatelyTotal);
						}
						// setAlwaysShow(true) is set on this request before it is executed.
						BaseRequest<DeliveryMode> request = (BaseRequest) TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map,this,this);
						request.setAlwaysShow(true);
						request.execute();
						Map<String, String> map1 = new HashMap<String, String>();
						if (!TextUtils.isEmpty(mPayMethod)) {
							map1.put("pay_method", mPayMethod);
						}
						map1.put("lm_id", lm_id);
						if (((mGoodsId != null) & (!"".equals(mGoodsId))
								& (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal)))) {
							map1.put("goods_id", mGoodsId);
							map1.put("total", mBuyImmediatelyTotal);
						}
						TaskMethod.API_NO_V1_ORDERS_USER_COUPON.newRequest(map1,this,this) .execute();
					} else {
						mExpressNameTextView.setText(mIntent
								.getStringExtra("lm_title"));
						mExpressTimeTextView.setText("送货时间："+ mIntent.getStringExtra("lm_time_title"));
						mSendDetailLinearLayout.setVisibility(View.VISIBLE);
						mIsTel = mIntent.getStringExtra("is_tel");
						if ("0".equals(mIsTel)) {
							mExpressPhoneTextView.setText("是否送货前电话确认：否");
						} else if ("1".equals(mIsTel)) {
							mExpressPhoneTextView.setText("是否送货前电话确认：是");
						}
						mLmId = mIntent.getStringExtra("lm_id");
						mLmTimeId = mIntent.getStringExtra("lm_time_id");
						return;
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_SELECT_ADRESS:
			if ((resultCode == RESULT_OK) && (data != null)) {
				AddressList address = (AddressList) data.getSerializableExtra("AddressList");
				if (address != null) {
					// 选择地址 特殊需求：名称显示最多四个字，其余用三个点代替
					String tureName = address.getTrue_name();
					if (!TextUtils.isEmpty(tureName) && tureName.length() > 4) {
						tureName = tureName.substring(0, 4) + "···";
					}
					mAddressPromptTextView.setText(tureName);
					mReceiverNameTextView.setText(tureName);
					mReceiverPhoneTextView.setText(address.getMobile());
					mReceiverAddressTextView.setText(address.getLogistics_area_name());
					mReceiverDetailAddressTextView.setText(address.getLogistics_address());
					mAddressDetailLinearLayout.setVisibility(View.VISIBLE);
					// The chosen address becomes current, and its area, street and store code are
					// stored while every store field is blanked.
					mOrderAddressId = address.getId();
					Storage.saveAddressId(this, mOrderAddressId);
					Storage.saveBuAddressArea(this, address.getArea_name());
					Storage.saveBuAddressAreaId(this, address.getArea_code());

					Storage.saveBuAddressStreet(this, address.getStreet_name());
					Storage.saveBuAddressStreetId(this, address.getStreet_code());
					Storage.saveBuCode(this, address.getBu_code());
					Storage.saveTemporaryBuName(this, "");
					Storage.saveTemporaryBuAddress(this, "");
					Storage.saveTemporaryBuId(this, "");
					Storage.saveTemporaryBuCode(this, "");
					Storage.saveBuName(this, "");
					Storage.saveBuAddress(this, "");
					Storage.saveBuId(this, "");
					//门店名称赋值
					mBuId = Storage.getBuId(this);
					mBuName = Storage.getBuName(this);
					mBuAddress = Storage.getBuAddress(this);
					if(TextUtils.isEmpty(mBuId)){
						mStoreTextView.setText(getResources().getString(R.string.plz_select_store));
						mAddressTextView.setVisibility(View.GONE);
					}else{
						mStoreTextView.setText(mBuName);
						mAddressTextView.setText(getResources().getString(R.string.take_address)+mBuAddress);
						mAddressTextView.setVisibility(View.VISIBLE);
					}
					// All cached stores are unselected so the store picker opens with none ticked.
					if (mBuLists != null && mBuLists.size() > 0) {
						for (int i = 0; i < mBuLists.size(); i++) {
							mBuLists.get(i).setSelected(false);
						}
					}
				}
			}
			// Runs whatever the result code was: with no stored address id the receiver block is
			// hidden and the prompt depends on the stored have-address flag.
			if (TextUtils.isEmpty(Storage.getAddressId(this))) {
				mAddressDetailLinearLayout.setVisibility(View.GONE);
				mOrderAddressId = "";
				mHaveAddress = Storage.getHaveAddress(this);
				if (mHaveAddress) {
					mAddressPromptTextView.setText("请选择收货地址");
				} else {
					mAddressPromptTextView.setText("请新建收货地址");
				}
			}
			break;
		case REQUEST_CODE_FOR_SELECT_PAY_METHOD:
			if ((resultCode == RESULT_OK) && (data != null)) {
				OrdersPayMethod ordersPayMethod = (OrdersPayMethod) data
						.getSerializableExtra("pay_method");
				if (ordersPayMethod != null) {
					String id = ordersPayMethod.getId();
					// An empty or unchanged pay method returns early, so no coupon or totals
					// request is sent.
					if ((!TextUtils.isEmpty(id)) && (!id.equals(mPayMethod))) {
						mPayMethodName = ordersPayMethod.getName();
						mPayMethodTextView.setText(mPayMethodName);
						mPayMethod = id;
					} else {
						return;
					}
				} else {
					return;
				}
				// A chosen coupon tied to another pay method is dropped and totals recomputed; for
				// example coupon type "2" with new method "1" is dropped, while type "0" fits any
				// method.
				if (!TextUtils.isEmpty(mCouponId)
						&& !TextUtils.isEmpty(mCouponType)
						&& !mCouponType.equals("0")
						&& !mCouponType.equals(mPayMethod)) {
					AppUtils.showToast(this, "优惠券不可用，请重新选择");
					mCouponId = "";
					mCouponType = "";
					Map<String, String> map = new HashMap<String, String>();
					if (DELIVERY_MODE_ID_FOR_SEND == mDeliveryModeId) {
						map.put("lm_id", mLmId);
					}
					if (!TextUtils.isEmpty(mGoodsId)) {
						map.put("goods_id", mGoodsId);
						map.put("total", mBuyImmediatelyTotal);
					}
					BaseRequest<DeliveryMode> request = (BaseRequest) TaskMethod.API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON.newRequest(map, this, this);
					request.setAlwaysShow(true);
					request.execute();
				}
				// The coupon list is always reloaded for the new pay method, with the courier id
				// only in delivery mode.
				Map<String, String> map = new HashMap<String, String>();
				map.put("pay_method", mPayMethod);
				if (DELIVERY_MODE_ID_FOR_SEND == mDeliveryModeId) {
					map.put("lm_id", mLmId);
				}
				if ((mGoodsId != null) & (!"".equals(mGoodsId)) & (mBuyImmediatelyTotal != null) & (!"".equals(mBuyImmediatelyTotal))) {
					map.put("goods_id", mGoodsId);
					map.put("total", mBuyImmediatelyTotal);
				}
				BaseRequest<CouponInfo> request = (BaseRequest) TaskMethod.API_NO_V1_ORDERS_USER_COUPON.newRequest(map, this, this);
				request.setAlwaysShow(true);
				request.execute();
			}
			break;
		case REQUEST_CODE_FOR_SELECT_COUPON:
			if ((resultCode == RESULT_OK) && (data != null)) {
				// Position defaults to -1 when missing, which skips the update below.
				int position = data.getIntExtra("position", -1);
				mCouponPosition = position;
				mCouponList = (List<CouponInfo>) data.getSerializableExtra("coupon_list");
				if (mCouponList != null) {
					if ((position >= 0) && (position < mCouponList.size())) {
						CouponInfo couponInfo = mCouponList.get(position);
						if (couponInfo != null) {
							boolean selected = couponInfo.isSelected();
							// A selected coupon becomes current with its pay-method type; an
							// unselected one clears both and the row goes back to the count.
							if (selected) {
								mCouponInfoTextView.setText(couponInfo.getTitle());
								mCouponId = couponInfo.getId();
								mCouponType = couponInfo.getCoupon_type();
							} else {
								mCouponInfoTextView.setText("有"+ mCouponList.size() + "张优惠券可用");
								mCouponId = "";
								mCouponType = "";
							}
							Map<String, String> map = new HashMap<String, String>();
							// Totals are asked for with the coupon id only while it is selected,
							// so unselecting recomputes without a coupon.
							if (couponInfo.isSelected()) {
								map.put("coupon_id", couponInfo.getId());
							}
							if (mDeliveryModeId == DELIVERY_MODE_ID_FOR_TAKE) {
								map.put("lm_id", "");
							} else if (mDeliveryModeId == DELIVERY_MODE_ID_FOR_SEND) {
								map.put("lm_id", mLmId);
							}
							if (!TextUtils.isEmpty(mGoodsId)) {
								map.put("goods_id", mGoodsId);
								map.put("total", mBuyImmediatelyTotal);
							}
							BaseRequest<DeliveryMode> request = (BaseRequest) TaskMethod.API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON.newRequest(map, this, this);
							request.setAlwaysShow(true);
							request.execute();
						}
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_ADD_ADRESS:
			if ((resultCode == RESULT_OK) && (data != null)) {
				// A newly created address comes back as separate extras rather than an AddressList
				// object.
				String tureName = data.getStringExtra("true_name");
				// 选择地址 特殊需求：名称显示最多四个字，其余用三个点代替
				if (!TextUtils.isEmpty(tureName) && tureName.length() > 4) {
					tureName = tureName.substring(0, 4) + "···";
				}
				mAddressPromptTextView.setText(tureName);
				mReceiverNameTextView.setText(tureName);
				mReceiverPhoneTextView.setText(data.getStringExtra("mobile"));
				mReceiverAddressTextView.setText(data
						.getStringExtra("logistics_area_name"));
				mReceiverDetailAddressTextView.setText(data
						.getStringExtra("logistics_address"));
				mAddressDetailLinearLayout.setVisibility(View.VISIBLE);
				mOrderAddressId = data.getStringExtra("address_id");
				Storage.saveAddressId(this, mOrderAddressId);
				// The have-address flag is read back from Storage here rather than set.
				mHaveAddress = Storage.getHaveAddress(this);
				AddressAdd address = (AddressAdd) data.getExtras()
						.getSerializable("message");
				// Area, street and store code come from the serialized address; as with address
				// selection, store fields are blanked and cached stores unselected.
				if (address != null) {
					Storage.saveBuAddressArea(this, address.getArea_name());
					Storage.saveBuAddressAreaId(this, address.getArea_code());

					Storage.saveBuAddressStreet(this, address.getStreet_name());
					Storage.saveBuAddressStreetId(this,address.getStreet_code());
					Storage.saveBuCode(this, address.getBu_code());
					Storage.saveTemporaryBuName(this, "");
					Storage.saveTemporaryBuAddress(this, "");
					Storage.saveTemporaryBuId(this, "");
					Storage.saveTemporaryBuCode(this, "");
					Storage.saveBuName(this, "");
					Storage.saveBuAddress(this, "");
					Storage.saveBuId(this, "");
					// 门店名称赋值
					mBuId = Storage.getBuId(this);
					mBuName = Storage.getBuName(this);
					mBuAddress = Storage.getBuAddress(this);
					if (TextUtils.isEmpty(mBuId)) {
						mStoreTextView.setText(getResources().getString(R.string.plz_select_store));
						mAddressTextView.setVisibility(View.GONE);
					} else {
						mStoreTextView.setText(mBuName);
						mAddressTextView.setText(getResources().getString(R.string.take_address)
								+ mBuAddress);
						mAddressTextView.setVisibility(View.VISIBLE);
					}
					if (mBuLists != null && mBuLists.size() > 0) {
						for (int i = 0; i < mBuLists.size(); i++) {
							mBuLists.get(i).setSelected(false);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds mList for the time picker from the server's date, earliest pick-up minutes, opening
	 * hours and number of supported days; only a ParseException is caught, and it leaves whatever
	 * was built so far.
	 */
	private void initTakeTime(PickUpTimeInfo pickUpTimeInfo) {
		try {
			if (null == pickUpTimeInfo) {
				return;
			} else {
				// Seconds are zeroed so slot comparisons run on whole minutes; for example server
				// time 10:20:45 plus 60 fastest minutes gives an earliest slot time of 11:20.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date dateFromSDatabase = sdf.parse(pickUpTimeInfo.getDate());
				GregorianCalendar us = new GregorianCalendar();
				us.setTime(dateFromSDatabase);
				us.set(GregorianCalendar.SECOND, 0);// 将秒设置为0
				int suggestTime = Integer.parseInt(pickUpTimeInfo.getFastest_pick_up_time_min());
				GregorianCalendar suggestTimeCalendar = new GregorianCalendar();
				suggestTimeCalendar.setTimeInMillis(us.getTimeInMillis());
				suggestTimeCalendar.add(GregorianCalendar.MINUTE, suggestTime);

				SimpleDateFormat timeOnlyHHmmss = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
				GregorianCalendar temp = new GregorianCalendar();
				// Only the hour and minute of the start time are taken and put onto the server's
				// day, giving the first slot of that day.
				Date start_time = timeOnlyHHmmss.parse(pickUpTimeInfo.getStart_time());
				temp.setTime(start_time);
				int h = temp.get(GregorianCalendar.HOUR_OF_DAY);
				int m = temp.get(GregorianCalendar.MINUTE);
				temp.setTimeInMillis(us.getTimeInMillis());
				temp.set(GregorianCalendar.HOUR_OF_DAY, h);
				temp.set(GregorianCalendar.MINUTE, m);
				// The end time is put onto the server's day the same way; slots run up to and
				// including it.
				Date closeTime = timeOnlyHHmmss.parse(pickUpTimeInfo.getEnd_time());
				GregorianCalendar closeTimeCalendar = new GregorianCalendar();
				closeTimeCalendar.setTime(closeTime);
				int h1 = closeTimeCalendar.get(GregorianCalendar.HOUR_OF_DAY);
				int m1 = closeTimeCalendar.get(GregorianCalendar.MINUTE);
				closeTimeCalendar.setTimeInMillis(us.getTimeInMillis());
				closeTimeCalendar.set(GregorianCalendar.HOUR_OF_DAY, h1);
				closeTimeCalendar.set(GregorianCalendar.MINUTE, m1);
				mList = new ArrayList<OrderTime>();
				int support_days = Integer.parseInt(pickUpTimeInfo.getSupport_days());
				GregorianCalendar g01 = new GregorianCalendar();
				g01.setTimeInMillis(us.getTimeInMillis());
				// Placeholder days before the server day pad the calendar row: 3 days for 1–2
				// supported days, 2 for 3–4, 1 for 5–6, none otherwise.
				switch (support_days) {
				case 1:
				case 2:
					g01.add(GregorianCalendar.DAY_OF_MONTH, -3);
					OrderTime orderTime01 = new OrderTime();
					mList.add(orderTime01);
					orderTime01.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime01.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);
					g01.add(GregorianCalendar.DAY_OF_MONTH, 1);

					OrderTime orderTime02 = new OrderTime();
					mList.add(orderTime02);
					orderTime02.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime02.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);

					g01.add(GregorianCalendar.DAY_OF_MONTH, 1);
					OrderTime orderTime03 = new OrderTime();
					mList.add(orderTime03);
					orderTime03.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime03.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);

					break;
				case 3:
				case 4:
					g01.add(GregorianCalendar.DAY_OF_MONTH, -2);
					OrderTime orderTime001 = new OrderTime();
					mList.add(orderTime001);
					orderTime001.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime001.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);
					g01.add(GregorianCalendar.DAY_OF_MONTH, 1);

					OrderTime orderTime002 = new OrderTime();
					mList.add(orderTime002);
					orderTime002.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime002.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);

					break;
				case 5:
				case 6:
					g01.add(GregorianCalendar.DAY_OF_MONTH, -1);
					OrderTime orderTime003 = new OrderTime();
					mList.add(orderTime003);
					orderTime003.weekday = g01.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime003.monthday = g01.get(GregorianCalendar.DAY_OF_MONTH);
					break;
				default:
					break;
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"HH:mm", Locale.CHINA);
				SimpleDateFormat simpleDateFormatPopup = new SimpleDateFormat(
						"yyyy年M月d日", Locale.CHINA);
				SimpleDateFormat simpleDateFormatPopup1 = new SimpleDateFormat(
						"M月d日", Locale.CHINA);
				boolean flag = false;
				// One entry per supported day, starting on the server's day and marked available;
				// the first two get the today and tomorrow labels.
				for (int i = 1; i <= support_days; i++) {
					OrderTime time = new OrderTime();
					mList.add(time);
					time.available = true;
					time.weekday = closeTimeCalendar.get(GregorianCalendar.DAY_OF_WEEK);
					time.monthday = closeTimeCalendar.get(GregorianCalendar.DAY_OF_MONTH);
					String date = simpleDateFormatPopup.format(closeTimeCalendar.getTime());
					time.date = date;
					String date1 = simpleDateFormatPopup1.format(closeTimeCalendar.getTime());
					switch (time.weekday) {
					case GregorianCalendar.SUNDAY:
						date += " 星期日";
						break;
					case GregorianCalendar.MONDAY:
						date += " 星期一";
						break;
					case GregorianCalendar.TUESDAY:
						date += " 星期二";
						break;
					case GregorianCalendar.WEDNESDAY:
						date += " 星期三";
						break;
					case GregorianCalendar.THURSDAY:
						date += " 星期四";
						break;
					case GregorianCalendar.FRIDAY:
						date += " 星期五";
						break;
					case GregorianCalendar.SATURDAY:
						date += " 星期六";
						break;
					}
					switch (i) {
					case 1:
						date += " 今天";
						date1 = "今天(" + date1 + ")";
						break;
					case 2:
						date += " 明天";
						date1 = "明天(" + date1 + ")";
						break;
					}
					time.display = date;
					time.display1 = date1;
					List<Time> list = new ArrayList<Time>();
					time.list = list;
					// Slots every 30 minutes from start to end inclusive; for example 09:00 to
					// 18:00 gives 19 slots, and with earliest 11:20 the first available one is
					// 11:30.
					while (temp.getTimeInMillis() <= closeTimeCalendar.getTimeInMillis()) {
						Time tempTime = new Time();
						tempTime.time = simpleDateFormat
								.format(temp.getTime());
						list.add(tempTime);
						if (temp.getTimeInMillis() >= suggestTimeCalendar.getTimeInMillis()) {
							tempTime.available = true;
							// Only the first available slot across all days is preselected,
							// together with its day, and it sets mDefault.
							if (!flag) {
								tempTime.selected = true;
								time.selected = true;
								mDefault = true;
								flag = true;
							}
						}
						temp.add(GregorianCalendar.MINUTE, 30);
					}
					// Adding one DAY_OF_WEEK moves the calendar one day forward; the next day's
					// first slot is then rebuilt from the start hour and minute.
					closeTimeCalendar.add(GregorianCalendar.DAY_OF_WEEK, 1);
					temp.setTimeInMillis(closeTimeCalendar.getTimeInMillis());
					temp.set(GregorianCalendar.HOUR_OF_DAY, h);
					temp.set(GregorianCalendar.MINUTE, m);
				}
				GregorianCalendar g02 = new GregorianCalendar();
				g02.setTimeInMillis(us.getTimeInMillis());
				// g02 starts on the last supported day, so the trailing placeholders follow it.
				g02.add(GregorianCalendar.DAY_OF_MONTH, support_days - 1);

				// Trailing padding is 3 for 1 day, 2 for 2–3, 1 for 4–5, none otherwise, so with
				// the leading padding mList holds 7 days for any count from 1 to 7.
				switch (support_days) {
				case 1:
					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);
					OrderTime orderTime01 = new OrderTime();
					mList.add(orderTime01);
					orderTime01.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime01.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);
					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);

					OrderTime orderTime02 = new OrderTime();
					mList.add(orderTime02);
					orderTime02.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime02.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);

					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);
					OrderTime orderTime03 = new OrderTime();
					mList.add(orderTime03);
					orderTime03.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime03.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);

					break;
				case 2:
				case 3:
					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);
					OrderTime orderTime001 = new OrderTime();
					mList.add(orderTime001);
					orderTime001.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime001.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);
					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);

					OrderTime orderTime002 = new OrderTime();
					mList.add(orderTime002); 
					orderTime002.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime002.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);
					break;
				case 4:
				case 5:
					g02.add(GregorianCalendar.DAY_OF_MONTH, 1);
					OrderTime orderTime003 = new OrderTime();
					mList.add(orderTime003);
					orderTime003.weekday = g02.get(GregorianCalendar.DAY_OF_WEEK);
					orderTime003.monthday = g02.get(GregorianCalendar.DAY_OF_MONTH);
					break;
				default:
					break;
				}
			}
		} catch (ParseException e) {
		}
	}

	// 默认 选中最近的一项
	private void initPopupWindow() {
		// Finds the first day that is both available and selected and shows its preselected slot
		// as label plus time; placeholder days are never marked available here.
		if ((mList != null) && (mList.size() > 0)) {
			for (OrderTime orderTime : mList) {
				if ((orderTime != null) && (orderTime.available)
						&& (orderTime.selected)) {
					String date = orderTime.date;
					List<Time> list = orderTime.list;
					if (list != null) {
						for (Time time : list) {
							if ((time != null) && (time.available)
									&& (time.selected)) {
								mTakeTimeTextView
										.setText(orderTime.display1
												+ " "
												+ time.time);
								String time2 = time.time;
								// The date and slot text are converted by
								// AppMethod.formatTakeTime1, and that value is what submit sends
								// as time.
								mTakeTime = AppMethod.formatTakeTime1(date,
										time2);
							}
						}
					}
					// Stops after the first selected day, so later days are not looked at.
					return;
				}
			}
		}
	}
}
