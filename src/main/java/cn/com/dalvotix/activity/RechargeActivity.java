/*
 * Runs the wallet recharge screen, which offers either online payment of a typed amount or a
 * transfer from a card the user picks. init loads the card's recharge info (only when an open_info
 * extra is present) and the list of recharge methods; every server reply returns through onSuccess
 * or onError. The radio buttons built from the method list set mRechargeType, and that value
 * decides whether the recharge button validates the amount and opens the pay-method picker, or
 * asks for a pay password. A chosen pay method leads to a pay request, then to UnionPay or AliPay;
 * success on either path, or a finished transfer, sets RESULT_OK and reloads the balance.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.custom.CustomTextWatcher;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.Recharge;
import cn.com.dalvotix.datastructure.RechargeMethods;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.OrderPay;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.tencent.stat.StatService;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements IRequestCallback,AliPay.OnAliPayResultListener,TextWatcher,RadioGroup.OnCheckedChangeListener, CustomTextWatcher.Listener,View.OnClickListener{
	/**
	 * Request codes that onActivityResult uses to tell the pay-method picker and the card picker
	 * apart.
	 */
	private static final int REQUEST_CODE_SELECT_PAY_METHOD = 10;
	private static final int REQUEST_CODE_SELECT_YH_CARD = 20;
	
	/**交易密码校验错误 */
	private static final int ERROR_CHECK_PAY_PASSWORD = 4;

	/**访问=充值余额*/
	private static final int TYPE_ONLINE = 1;
	/**访问=永辉转账*/
	private static final int TYPE_TRANSFER = 2;
	/**充值判断可访问充值余额INFO*/
	private static final int RECHARGE_YES = 0;
	/**充值判断不可访问充值余额INFO*/
	private static final int RECHARGE_NO = 1;
	/**充值选择类型*/
	private int mRechargeType;
	/**充值金额String*/
	private String mAmountString;
	/**交易密码窗口*/
	private CustomDialog mCustomDialog;
	/**交易密码键盘*/
	private CustomTextWatcher mCustomTextWatcher;
	/**充值卡参数key*/
	public final static String EXAMPLESCARD = "examplescard";
	/**充值卡信息*/
	private ExamplesCard mExamplesCard;
	/**充值下标,用做辅助项,确认是否选择充值卡*/
	private int mPosition;
	/**充值界面实体*/
	private Recharge mRecharge;
	/**充值访问=充值余额*/
	private LinearLayout mOnlineLinearLayout;
	/**充值访问=永辉转账*/
	private LinearLayout mTransferLinearLayout;
	/**充值上限*/
	private float mLimit;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}
	/**
	 * setContentView must run before the findViewById calls, or the panel fields would be null.
	 * Both requests share this activity as callback, so their replies are told apart by TaskMethod
	 * in onSuccess.
	 */
	private void init() {
		setTitle("永辉钱包充值");
		setLeft();
		setContentView(R.layout.activity_recharge);
		mOnlineLinearLayout = (LinearLayout) findViewById(R.id.ll_online);
		mTransferLinearLayout = (LinearLayout) findViewById(R.id.ll_transfer);
		// Without this extra no card info is loaded, so mRecharge stays null: online recharge then
		// does nothing and the balance refreshes are skipped.
		OpenInfo openInfo = (OpenInfo) getIntent().getSerializableExtra("open_info");
		if(openInfo!=null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("card_no", openInfo.getCard_no());
			BaseRequest<Recharge> recharge = (BaseRequest<Recharge>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE
					.newRequest(params, this, this);
			recharge.execute();
		}
		// The method list is always requested with empty params. Its reply builds the radio group
		// that sets mRechargeType.
		Map<String, String> params = new HashMap<String, String>();
		BaseRequest<ListModel<RechargeMethods>> rechargeMethods = (BaseRequest<ListModel<RechargeMethods>>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE_METHODS
				.newRequest(params, this, this);
		rechargeMethods.execute();
		findViewById(R.id.btn_recharge).setOnClickListener(this);
		findViewById(R.id.ll_transfer).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking begins here and ends in onPause, so each visible period is counted once.
		StatService.trackBeginPage(this, "钱包充值页面");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "钱包充值页面");
	}
	/**
	 * 充值按钮监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_transfer:
			Bundle bundle = new Bundle();
			// Passes the current selection to the picker: a null card and position 0 before any
			// pick, and -1 after a transfer or a result without a position.
			bundle.putSerializable(EXAMPLESCARD, mExamplesCard);
			Intent it_select_yh_card = new Intent(this,SelectYHCardActivity.class);
			it_select_yh_card.putExtras(bundle);
			it_select_yh_card.putExtra("position", mPosition);
			startActivityForResult(it_select_yh_card, REQUEST_CODE_SELECT_YH_CARD);
			break;
		case R.id.btn_recharge:
			// mRechargeType is 0 until the method list arrives, so the button does nothing before
			// then.
			switch (mRechargeType) {
			case TYPE_ONLINE:
				if(mRecharge != null){
					int type = mRecharge.getType();
					switch (type) {
					case RECHARGE_YES:// 可充值,转跳到选择支付方式页面
						String string = ((EditText)findViewById(R.id.et_amount)).getText().toString().trim();
						if(TextUtils.isEmpty(string)){
							AppUtils.showToast(this, "请输入充值金额");
							return;
						}
						// Normalizes the amount to exactly two decimals before checking it: "50"
						// becomes "50.00"; a leading dot such as ".5" and a second dot such as
						// "5.0.1" are both rejected.
						int indexOf = string.indexOf(".");
						switch (indexOf) {
						case 0:
							AppUtils.showToast(this, "充值金额数值错误");
							return;
						case -1:
							StringBuilder sb_1 = new StringBuilder(string);
							sb_1.append(".00");
							mAmountString = sb_1.toString();
							checkAmout(mAmountString);
							return;
						default:
							int lastIndexOf = string.lastIndexOf(".");
							if(indexOf == lastIndexOf){
								int length = string.length();
								// Counts the digits after the only dot, e.g. "50.5": length 4,
								// index 2, so 4-2-1 = 1 and one "0" is appended to give "50.50".
								// "50." gets "00", and three or more decimals are rejected.
								int compare = length - indexOf - 1;
								switch (compare) {
								case 0:
									StringBuilder sb_0 = new StringBuilder(string);
									sb_0.append("00");
									mAmountString = sb_0.toString();
									checkAmout(mAmountString);
									return ;
								case 1:
									StringBuilder sb_2 = new StringBuilder(string);
									sb_2.append("0");
									mAmountString = sb_2.toString();
									checkAmout(mAmountString);
									return ;
								case 2:
									mAmountString = string;
									checkAmout(mAmountString);
									return ;
								default:
									AppUtils.showToast(this, "充值金额不能超过2位小数");
									return ;
								}
							}else{
								AppUtils.showToast(this, "充值金额数值错误");
								return ;
							}
						}
					// A type of RECHARGE_NO only shows the limit toast; any other type value is
					// ignored.
					case RECHARGE_NO:// 不可充值,提示已达上限
						AppUtils.showToast(this, "充值已达上限");
						break;
					}
				}
				break;
			case TYPE_TRANSFER:
				//输入交易密码
				if(mCustomTextWatcher == null){
					mCustomTextWatcher = new CustomTextWatcher(this);
				}
				mCustomTextWatcher.showDialog(false);
				if(mExamplesCard != null){
					// Shows the selected card's amount in the password dialog; with no card picked
					// the dialog opens without it, and onFinished then sends nothing.
					String amount = mExamplesCard.getCard_amount();
					mCustomTextWatcher.refreshAmount(amount);
				}
				break;
			}
			break;
		}
	}
	/**
	 * 充值金额比较
	 * @param string
	 */
	private void checkAmout(String string) {
		// Accepts 50 up to mLimit, both inclusive: "80.00" with a ceiling of 1000 opens the
		// picker, while "49.99" is rejected. mLimit stays 0 until a ceiling is parsed, so before
		// that every amount of 50 or more gets the over-limit toast.
		float amount = Float.parseFloat(string);
		if(amount >= 50f){
			if(amount <= mLimit){
				Intent intent = new Intent(this,PayMethodListActivity.class);
				// Tells the pay-method picker that this screen started it.
				intent.putExtra("entrance", RechargeActivity.class.getSimpleName());
				startActivityForResult(intent, REQUEST_CODE_SELECT_PAY_METHOD);
			}else{
				AppUtils.showToast(this, "充值金额大于充值上限");
			}
		}else if(amount < 50f){
			AppUtils.showToast(this, "充值金额不能小于50");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PAY_METHOD:
			// mAmountString was set by onClick before the picker opened, so the amount sent is the
			// normalized one.
			if(resultCode == RESULT_OK&&data != null){
				OrdersPayMethod pay_method = (OrdersPayMethod) data.getSerializableExtra("pay_method");
				if (pay_method != null) {
					if (mRecharge != null) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("card_no", mRecharge.getCard_no());
						params.put("money", mAmountString);
						params.put("pay_method", pay_method.getId());
						BaseRequest<OrderPay> order_pay = (BaseRequest<OrderPay>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE_PAY
								.newRequest(params, this, this);
						order_pay.setAlwaysShow(true);
						order_pay.execute();
					}
				}
			}
			break;
		case REQUEST_CODE_SELECT_YH_CARD:
			if(resultCode == RESULT_OK&&data != null){
				// The position falls back to -1 when the picker returns no position.
				mExamplesCard = (ExamplesCard) data.getSerializableExtra(EXAMPLESCARD);
				mPosition = data.getIntExtra("position", -1);
				if(mExamplesCard != null){
					((TextView) findViewById(R.id.tv_amount)).setText("￥"+mExamplesCard.getCard_amount());
				}
			}
			break;
		}
		// This runs for every request code, so a pay_result extra is handled whichever activity
		// returned it, including the UnionPay payment screen.
		if (data != null) {
			// msg stays empty for values other than success, fail or cancel, so the toast then has
			// no text.
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(str)) {
				if (str.equalsIgnoreCase("success")) {
					msg = "充值成功!";
					// Marks the screen's result as OK so the caller can see the balance changed,
					// then reloads the card info to refresh it.
					setResult(RESULT_OK);
					//刷新充值余额
					if (mRecharge != null) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("card_no", mRecharge.getCard_no());
						BaseRequest<Recharge> recharge = (BaseRequest<Recharge>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE
								.newRequest(params, this, this);
						recharge.execute();
					}
				} else if (str.equalsIgnoreCase("fail")) {
					msg = "充值失败!";

				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "充值取消!";

				}
				AppUtils.showToast(this, msg);
			}
		}
	
	}
	
	@Override
	public void onPreExe(TaskMethod taskMethod) {
		
	}
	
	@Override
	public void onSuccess(TaskMethod taskMethod, Object obj) {
		// Each reply is cast to the type its request was built for, so each case must match its
		// TaskMethod.
		switch (taskMethod) {
		case API_NO_V2_STORED_VALUE_CARD_RECHARGE://充值信息
			Recharge recharge = (Recharge) obj;
			if (recharge != null) {
				((TextView) findViewById(R.id.tv_account)).setText(recharge.getCard_no());
				((TextView) findViewById(R.id.tv_balance)).setText("￥"+recharge.getBalance());
				// Storing the card info enables online recharge and the later refreshes. An empty
				// ceiling keeps the earlier limit (0 at first).
				mRecharge = recharge;
				String string = recharge.getCeiling();
				if(!TextUtils.isEmpty(string)){
					mLimit = Float.parseFloat(string);
				}
			}
			break;
		case API_NO_V2_STORED_VALUE_CARD_RECHARGE_PAY://支付结果
			OrderPay order_pay = (OrderPay) obj;
			if (order_pay != null) {
				String pay_method = order_pay.getPay_method();
				// Pay method "100" hands the pay string to UnionPay and "200" hands it to AliPay,
				// whose outcome arrives in OnAliPayResult; other values start nothing.
				if ("100".equals(pay_method)) {
					String pay_str = order_pay.getPay_str();
					UPPayAssistEx
							.startPayByJAR(this, PayActivity.class, null, null, pay_str, "00");
				} else if ("200".equals(pay_method)) {
					String orderInfo = order_pay.getPay_str();
					AliPay aliPay = new AliPay(this, orderInfo);
					aliPay.pay();
				}
			}
			break;
		case API_NO_V2_STORED_VALUE_CARD_RECHARGE_METHODS:
			//充值方式
			ListModel<RechargeMethods> listModel = (ListModel<RechargeMethods>) obj;
			refreshRechargeMethods(listModel);
			break;
		case API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY:
			// Clears the picked card and its shown amount, so a new transfer needs a new pick,
			// then reloads the balance.
			AppUtils.showToast(this, "转账成功");
			((TextView) findViewById(R.id.tv_amount)).setText("￥0.00");
			mExamplesCard = null;
			mPosition = -1;
			setResult(RESULT_OK);
			//刷新余额
			if (mRecharge != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("card_no", mRecharge.getCard_no());
				BaseRequest<Recharge> rechargeRequest = (BaseRequest<Recharge>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE
						.newRequest(params, this, this);
				rechargeRequest.execute();
			}
			break;
		}
	}
	
	@Override
	public boolean onError(TaskMethod taskMethod, int errorCode,
			String errorMessage) {
		// Returns true only for a pay-password error from a transfer request, and false for every
		// other case.
		switch (taskMethod) {
		case API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY:
			switch (errorCode) {
			case ERROR_CHECK_PAY_PASSWORD:// 密码错误
				// The dialog is built only once; its prompt is updated with each password error.
				if (mCustomDialog == null) {
					mCustomDialog = new CustomDialog(this);
					View inflate = View.inflate(this, R.layout.dialog_pwd_error,
							null);
					TextView tv = (TextView) inflate
							.findViewById(R.id.tv_prompt);
					tv.setText(errorMessage);
					mCustomDialog.setContentView(inflate);
					inflate.findViewById(R.id.iv_dismiss).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomDialog.dismiss();
								}
							});
					inflate.findViewById(R.id.tv_retry).setOnClickListener(
							new View.OnClickListener() {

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
					inflate.findViewById(R.id.tv_forget).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mCustomDialog != null) {
										mCustomDialog.dismiss();
									}
									Intent intent = new Intent(
											RechargeActivity.this,
											ForgetPasswordActivity.class);
									startActivity(intent);
								}
							});
				}
				((TextView) mCustomDialog.findViewById(R.id.tv_prompt)).setText(errorMessage);
				mCustomDialog.show();
				// Retry reopens the password input, and forget opens ForgetPasswordActivity.
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * 充值方式选择
	 * @param listModel
	 */
	private void refreshRechargeMethods(ListModel<RechargeMethods> listModel) {
		// A null model or list leaves the group empty and mRechargeType at 0.
		if (listModel != null) {
			List<RechargeMethods> list = listModel.getList();
			if (list != null) {
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.gr);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0
						, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(AppUtils.dp2px(this, 10), 0, 0, 0);
				RechargeMethods methods = null;
				for (int i = 0, len = list.size(); i < len; i++) {
					methods = list.get(i);
					if (methods != null) {
						View inflate = View.inflate(this, R.layout.radio_button,
								null);
						RadioButton rb = (RadioButton) inflate;
						// The button id is the method id, so checkedId in onCheckedChanged can be
						// compared with TYPE_ONLINE and TYPE_TRANSFER.
						rb.setId(methods.getId());
						rb.setText(methods.getName());
						rb.setLayoutParams(params);
						radioGroup.addView(rb);
						// Only the method at index 0 is pre-checked and becomes the current type;
						// if it is null, nothing is checked.
						if (list.indexOf(methods) == 0) {
							rb.setChecked(true);
							mRechargeType = methods.getId();
						}
					}
				}
				// Only shows the initial panel; hiding the other one is left to onCheckedChanged.
				switch (mRechargeType) {
				case TYPE_ONLINE:
					mOnlineLinearLayout.setVisibility(View.VISIBLE);
					break;
				case TYPE_TRANSFER:
					mTransferLinearLayout.setVisibility(View.VISIBLE);
					break;
				}
				// The listener is attached after the pre-check, so building the group does not
				// trigger onCheckedChanged.
				radioGroup.setOnCheckedChangeListener(this);

			}
		}
	}
	
	/**
	 * 活动跳转充值从支付宝页面返回结果
	 */
	@Override
	public void OnAliPayResult(boolean pay_success, String errorMessage) {
		// On success the balance is reloaded, as on the UnionPay success path.
		if (pay_success) {
			setResult(RESULT_OK);
			// 刷新余额
			if (mRecharge != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("card_no", mRecharge.getCard_no());
				BaseRequest<Recharge> recharge = (BaseRequest<Recharge>) TaskMethod.API_NO_V2_STORED_VALUE_CARD_RECHARGE
						.newRequest(params, this, this);
				recharge.execute();
			}
		}
		// The message is shown on success as well as on failure.
		AppUtils.showToast(this, errorMessage);
	}
	
	/**
	 * 金额文本内容改变监听
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * 充值类型监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id other than the two type constants changes mRechargeType but leaves both panels as
		// they were.
		mRechargeType = checkedId;
		switch (mRechargeType) {
		case TYPE_ONLINE:
			mOnlineLinearLayout.setVisibility(View.VISIBLE);
			mTransferLinearLayout.setVisibility(View.GONE);
			break;
		case TYPE_TRANSFER:
			mOnlineLinearLayout.setVisibility(View.GONE);
			mTransferLinearLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 支付密码点完成回调
	 */
	@Override
	public void onFinished(String pay_password) {
		// 转账请求
		if (mExamplesCard != null) {
			// Sends the selected card's number with the entered password. A wrong password comes
			// back as error code 4 in onError, and success returns to onSuccess.
			Map<String, String> params = new HashMap<String, String>();
			params.put("card_no", mExamplesCard.getCard_no());
			params.put("pay_the_password", pay_password);
			TaskMethod.API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY
					.newRequest(params, this, this).execute();
		}
	}
}
