/*
 * Shows the summary of a submitted order, lets the user change its payment method and carries the
 * payment through to a result screen. init reads either an OrderSubmitInfo or an order_info extra
 * into the views and into the fields that later requests use: order id, order number, pay method
 * code and the amount for the password dialog. The pay button sends API_NO_V1_ORDERS_PAY, and
 * onSuccess picks UnionPay, AliPay or a password dialog from the returned method code; a finished
 * password then goes out as API_NO_V2_ORDERS_PAY through onFinished. Error replies open dialogs
 * that lead to other screens, and those screens report back through onActivityResult, which may
 * reload the order or re-price it. Every payment path that succeeds ends by opening
 * OrderPaySuccessActivity with the order id.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.custom.CustomTextWatcher;
import cn.com.dalvotix.datastructure.OrderInfo;
import cn.com.dalvotix.datastructure.OrderSubmitInfo;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.ResetOrderPay;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.OrderPay;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.ModifyTakeTimeActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单提交成功
 */
public class OrderSubmitSuccessActivity extends BaseActivity implements IRequestCallback, AliPay.OnAliPayResultListener, CustomTextWatcher.Listener {
    /**
     * 卡支付结果请求码
     */
    private static final int REQUEST_CODE_CARD_PAY = 40;
    /**
     * Sent as order_list_id in every request and passed to each follow-up screen. It is set in
     * init, and when both extras are present the order_info value wins because that block runs
     * second.
     */
    private String mOrderListId;
    /**
     * Used by the reset-pay request and by the order detail page bundle, not by the pay requests.
     */
    private String mOrderListNo;
    private TextView mPayMethodTextView;
    /**
     * Payment method code sent with both pay requests. It only changes in init and when the user
     * picks a different method in PayMethodListActivity.
     */
    private String mPayMethod;
    private TextView mLmTitleTextView;
    /**
     * 自提/送货时间
     */
    private TextView mLmTimeTitleTextView;
    /**
     * 立即购买的总计
     */
    private String mBuyImmediatelyTotal;
    /**
     * 从订单确认页面跳转过来的标识
     */
    private boolean mFromConfirmOrder;
    /**
     * 立即购买的商品ID
     */
    private String mGoodsId;
    /**
     * Built on the first error-4 reply to a password payment and then kept for the life of the
     * activity.
     */
    private CustomDialog mCustomDialog;
    /**
     * Handed to CustomTextWatcher.refreshAmount each time the password dialog opens. It stays null
     * if neither order extra was supplied and no reload or re-price has answered yet.
     */
    private String mCustomDialogShowMoney;
    /**
     * Created on the first "250" pay reply and reused after that, including by the retry button of
     * the password-error dialog.
     */
    private CustomTextWatcher mCustomTextWatcher;
    /**
     * 修改提货时间
     */
    private static final int REQUEST_CODE_FOR_MODIFY_TAKE_TIME = 20;
    /**
     * 修改送货方式
     */
    private static final int REQUEST_CODE_FOR_MODIFY_SEND_TIME = 30;
    /**
     * 支付方式选择请求码
     */
    private static final int REQUEST_CODE_FOR_SELECT_PAY_METHOD = 110;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // All setup happens in init, so the state below comes only from the launching intent.
        init();
    }

    void init() {
        // This flag chooses the title and left label, and it also decides whether back is ignored
        // and whether the left button opens the order detail page.
        mFromConfirmOrder = getIntent().getBooleanExtra("from_confirm_order", false);
        if (mFromConfirmOrder) {
            setLeft("订单\n详情");
            setTitle("订单提交成功");
        } else {
            setLeft();
            setTitle("订单支付");
        }
        // The layout must be set before any findViewById call below, otherwise those lookups would
        // find no views.
        setContentView(R.layout.activity_order_submit_success);
        mLmTitleTextView = (TextView) findViewById(R.id.text_view_for_lm_title);
        mLmTimeTitleTextView = (TextView) findViewById(R.id.text_view_for_lm_time_title);
        mPayMethodTextView = (TextView) findViewById(R.id.tv_pay_method);
        OrderSubmitInfo orderSubmitInfo = (OrderSubmitInfo) getIntent().getSerializableExtra("OrderSubmitInfo");
        // May be null. The delivery-change dialog only forwards goods_id and total when it is
        // present.
        mGoodsId = getIntent().getExtras().getString("goods_id");
        mBuyImmediatelyTotal = getIntent().getExtras().getString("total");
        // Both blocks are independent. If both extras are given, the order_info block below
        // overwrites every view and field this one sets.
        if (null != orderSubmitInfo) {
            ((TextView) findViewById(R.id.text_view_for_order_number)).setText
                    ("订单编号：" + orderSubmitInfo.getOrder_list_no());
            ((TextView) findViewById(R.id.text_view_for_goods_number)).setText
                    ("商品数：" + orderSubmitInfo.getGoods_count());
            ((TextView) findViewById(R.id.text_view_for_pay_money)).setText(
                    "￥" + orderSubmitInfo.getTotal_amount());
            ((TextView) findViewById(R.id.text_view_for_delivery_name)).setText
                    ("配送方式：" + orderSubmitInfo.getDelivery_name());
            // This is the amount shown in the password dialog. It is set here, at the matching
            // line for order_info, and again when the order is re-priced or reloaded.
            mCustomDialogShowMoney = orderSubmitInfo.getTotal_amount();
            String deliveryId = orderSubmitInfo.getDelivery_id();
            // Delivery id "1" fills the store, pickup time and address and reveals the hidden
            // address view. "2" fills the method and time only. Any other id leaves these views as
            // the layout defines them.
            if ("1".equals(deliveryId)) {
                mLmTitleTextView.setText
                        ("自提门店：" + orderSubmitInfo.getBu_name());
                mLmTimeTitleTextView.setText
                        ("自提时间：" + orderSubmitInfo.getPick_up_time());
                ((TextView) findViewById(R.id.text_view_for_address)).setText
                        ("自提地址：" + orderSubmitInfo.getAddress());
                ((TextView) findViewById(R.id.text_view_for_address)).setVisibility(View.VISIBLE);
            } else if ("2".equals(deliveryId)) {
                mLmTitleTextView.setText
                        ("送货方式：" + orderSubmitInfo.getLm_title());
                mLmTimeTitleTextView.setText
                        ("送货时间：" + orderSubmitInfo.getLm_time_title());
            }
            // The code feeds the pay request, while the separate display string only goes to the
            // label.
            mPayMethod = orderSubmitInfo.getPay_method();
            mPayMethodTextView.setText("支付方式：" + orderSubmitInfo.getPay_method_str());
            mOrderListId = orderSubmitInfo.getOrder_list_id();
            mOrderListNo = orderSubmitInfo.getOrder_list_no();
        }
        // Second possible source. It has the same layout mapping but different getters:
        // getGoods_num, getBu_address, and getId for the order id.
        OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("order_info");
        mGoodsId = getIntent().getExtras().getString("goods_id");
        if (null != orderInfo) {
            ((TextView) findViewById(R.id.text_view_for_order_number)).setText
                    ("订单编号：" + orderInfo.getOrder_list_no());
            ((TextView) findViewById(R.id.text_view_for_goods_number)).setText
                    ("商品数：" + orderInfo.getGoods_num());
            ((TextView) findViewById(R.id.text_view_for_pay_money)).setText
                    ("￥" + orderInfo.getTotal_amount());
            ((TextView) findViewById(R.id.text_view_for_delivery_name)).setText
                    ("配送方式：" + orderInfo.getDelivery_name());
            mCustomDialogShowMoney = orderInfo.getTotal_amount();
            String deliveryId = orderInfo.getDelivery_id();
            if ("1".equals(deliveryId)) {
                mLmTitleTextView.setText
                        ("自提门店：" + orderInfo.getBu_name());
                mLmTimeTitleTextView.setText
                        ("自提时间：" + orderInfo.getPick_up_time());
                ((TextView) findViewById(R.id.text_view_for_address)).setText
                        ("自提地址：" + orderInfo.getBu_address());
                ((TextView) findViewById(R.id.text_view_for_address)).setVisibility(View.VISIBLE);
            } else if ("2".equals(deliveryId)) {
                mLmTitleTextView.setText
                        ("送货方式：" + orderInfo.getLm_title());
                mLmTimeTitleTextView.setText
                        ("送货时间：" + orderInfo.getLm_time_title());
            }
            mPayMethodTextView.setText("支付方式：" + orderInfo.getPay_method_name());
            // The order id comes from getId here, but from getOrder_list_id in the OrderSubmitInfo
            // block.
            mOrderListId = orderInfo.getId();
            mOrderListNo = orderInfo.getOrder_list_no();
            mPayMethod = orderInfo.getPay_method();
        }
    }

    @Override
    protected boolean onLeftClick(View view) {
        // Returns true for every view without doing any work here; navigation is handled in
        // onLeftButtonClick.
        return true;
    }

    /**
     * Dispatches on the clicked view id. Ids other than the two below do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_modify:
                // The current code is passed so the list can start from it. The choice returns
                // under REQUEST_CODE_FOR_SELECT_PAY_METHOD.
                Intent intent = new Intent(this, PayMethodListActivity.class);
                intent.putExtra("pay_method", mPayMethod);
                startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PAY_METHOD);
                break;
            case R.id.pay_button:
                // No request is sent while the order id is empty, for example when neither extra
                // was supplied. pay_method can still be null here.
                if (!TextUtils.isEmpty(mOrderListId)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("order_list_id", mOrderListId);
                    params.put("pay_method", mPayMethod);
                    // The reply arrives in onSuccess or onError under API_NO_V1_ORDERS_PAY.
                    TaskMethod.API_NO_V1_ORDERS_PAY.newRequest(params, this, this)
                            .execute();
                }
                break;
        }
    }

    /**
     * 返回上一步的处理
     */
    @Override
    protected void onLeftButtonClick(View v) {
        // super runs first, then the optional navigation, and finish runs on both branches.
        super.onLeftButtonClick(v);
        // Only an order that has just been confirmed gets sent on to its H5 detail page. Otherwise
        // the left button just closes this screen.
        if (mFromConfirmOrder) {
            Bundle bundle = new Bundle();
            bundle.putString("entrance", OrderSubmitSuccessActivity.class.getSimpleName());
            bundle.putString("title", "订单详情");
            bundle.putString("target_page", "order_detail_page");
            bundle.putString("order_type", "1");

            bundle.putString("order_list_no", mOrderListNo);
            bundle.putString("order_list_id", mOrderListId);
            bundle.putString("pay_method", mPayMethod);

            // The session id is appended straight after ORDER_DETAIL, so that constant must end
            // where the session value begins. Example: ORDER_DETAIL + "s1" +
            // "&region_id=5&order_list_id=9&bu_code=B2".
            String url = Html5Constants.ORDER_DETAIL + Config.getSessionId(this) + "&"
                    + "region_id=" + Storage.getRegionId(this) + "&"
                    + "order_list_id=" + mOrderListId + "&"
                    + "bu_code=" + Storage.getBuCode(this);
            // The region id and bu_code come from Storage, not from the order, so they reflect the
            // user's current stored values.
            bundle.putString("url", url);

            // The detail page is started before finish, so it replaces this screen in the back
            // stack.
            Intent intent = new Intent(this, Html5Page.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // Closes this screen whether or not the detail page was opened.
        finish();
    }


    /**
     * Nothing is done before requests start.
     */
    @Override
    public void onPreExe(TaskMethod taskMethod) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object object) {
        // Each reply type is cast to the model of its own task, and tasks not listed here are
        // ignored.
        switch (taskMethod) {
            case API_NO_V1_ORDERS_PAY:
                final OrderPay orderpay = (OrderPay) object;
                if (null != orderpay) {
                    String pay_mothod = orderpay.getPay_method();
                    String pay_str = orderpay.getPay_str();
                    // "100" hands pay_str to the UnionPay SDK. Its outcome is read in
                    // onActivityResult, where unmatched request codes fall through to the
                    // pay_result check.
                    if ("100".equals(pay_mothod)) {
                        //银联支付
                        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, pay_str, "00");
                    } else if ("200".equals(pay_mothod)) {
                        //支付宝
                        AliPay aliPay = new AliPay(this, pay_str);
                        // This activity implements OnAliPayResultListener, and the outcome shown
                        // to the user comes through OnAliPayResult.
                        aliPay.pay();
                    } else if ("250".equals(pay_mothod)) {
                        // "250" is the password payment. The watcher collects the password and
                        // calls onFinished. Any other method code returned here does nothing.
                        if (null == mCustomTextWatcher) {
                            mCustomTextWatcher = new CustomTextWatcher(this);
                        }
                        mCustomTextWatcher.showDialog(false);
                        // The amount shown is the latest one from init, an order reload or a
                        // re-price.
                        mCustomTextWatcher.refreshAmount(mCustomDialogShowMoney);
                    }
                }
                break;
            // Reply to the reload sent after a delivery change. Each non-null entry rewrites the
            // same views, so with several entries the last one wins.
            case API_NO_V2_ORDERS_ORDER_INFO:
                ListModel<OrderInfo> pay_list = (ListModel<OrderInfo>) object;
                if (null != pay_list) {
                    List<OrderInfo> orderInfo = pay_list.getList();
                    if (null != orderInfo) {
                        for (OrderInfo order_info : orderInfo) {
                            if (null != order_info) {
                                ((TextView) findViewById(R.id.text_view_for_order_number)).setText
                                        ("订单编号：" + order_info.getOrder_list_no());
                                ((TextView) findViewById(R.id.text_view_for_goods_number)).setText
                                        ("商品数：" + order_info.getGoods_num());
                                ((TextView) findViewById(R.id.text_view_for_pay_money)).setText
                                        ("￥" + order_info.getTotal_amount());
                                // The reloaded total also becomes the amount for the next password
                                // dialog.
                                mCustomDialogShowMoney = order_info.getTotal_amount();
                                ((TextView) findViewById(R.id.text_view_for_delivery_name)).setText
                                        ("配送方式：" + order_info.getDelivery_name());
                                // The same "1"/"2" delivery branching as in init.
                                String deliveryId = order_info.getDelivery_id();
                                if ("1".equals(deliveryId)) {
                                    mLmTitleTextView.setText
                                            ("自提门店：" + order_info.getBu_name());
                                    mLmTimeTitleTextView.setText
                                            ("自提时间：" + order_info.getPick_up_time());
                                    ((TextView) findViewById(R.id.text_view_for_address)).setText
                                            ("自提地址：" + order_info.getBu_address());
                                    ((TextView) findViewById(R.id.text_view_for_address)).setVisibility(View.VISIBLE);
                                } else if ("2".equals(deliveryId)) {
                                    mLmTitleTextView.setText
                                            ("送货方式：" + order_info.getLm_title());
                                    mLmTimeTitleTextView.setText
                                            ("送货时间：" + order_info.getLm_time_title());
                                }
                                // Only the label is refreshed; mPayMethod and mOrderListId keep
                                // their earlier values.
                                mPayMethodTextView.setText("支付方式：" + order_info.getPay_method_name());
                            }
                        }
                    }
                }
                break;
            // The reply body is the server's message string. This screen stays open under the
            // success page.
            case API_NO_V2_ORDERS_PAY:
                String message = (String) object;
                AppUtils.showToast(this, message);
                Intent intent = new Intent(this, OrderPaySuccessActivity.class);
                intent.putExtra("order_list_id", mOrderListId);
                startActivity(intent);
                break;
            // Reply to a pay-method change. The server may re-price the order, so the shown total
            // and the dialog amount are both replaced.
            case API_NO_V2_ORDERS_RESET_ORDER_PAY:
                ResetOrderPay resetOrderPay = (ResetOrderPay) object;
                if (null != resetOrderPay) {
                    String msg = resetOrderPay.getMsg();
                    // A toast appears only when the server sent a non-empty message.
                    if (!TextUtils.isEmpty(msg)) {
                        AppUtils.showToast(this, msg);
                    }
                    ((TextView) findViewById(R.id.text_view_for_pay_money)).setText
                            ("￥" + resetOrderPay.getTotal_amount());
                    mCustomDialogShowMoney = resetOrderPay.getTotal_amount();
                }
                break;
        }
    }

    /**
     * Returns true only for the task and error-code pairs matched below; every other combination
     * returns false.
     */
    @Override
    public boolean onError(TaskMethod taskMethod, int errorCode, String message) {
        boolean performAuto = false;
        switch (taskMethod) {
            case API_NO_V1_ORDERS_PAY:
                switch (errorCode) {
                    // Code 2 from the first pay request shows the server message. Confirming opens
                    // ModifyTakeTimeActivity, and cancelling only closes the dialog.
                    case 2:
                        performAuto = true;
                        new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Bundle take_bundle = new Bundle();
                                        take_bundle.putString("order_list_id", mOrderListId);
                                        Intent take_intent = new Intent(OrderSubmitSuccessActivity.this, ModifyTakeTimeActivity.class);
                                        take_intent.putExtras(take_bundle);
                                        startActivityForResult(take_intent, REQUEST_CODE_FOR_MODIFY_TAKE_TIME);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        break;
                    // Code 3 leads to ExpressListActivity. goods_id and total are added only on
                    // the buy-immediately path where goods_id is non-null, and the order id is
                    // always sent.
                    case 3:
                        performAuto = true;
                        new AlertDialog.Builder(this)
                                .setCancelable(false)
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent send_intent = new Intent(OrderSubmitSuccessActivity.this, ExpressListActivity.class);
                                        if (null != mGoodsId) {
                                            send_intent.putExtra("goods_id", mGoodsId);
                                            send_intent.putExtra("total", mBuyImmediatelyTotal);
                                        }
                                        send_intent.putExtra("order_list_id", mOrderListId);
                                        startActivityForResult(send_intent, REQUEST_CODE_FOR_MODIFY_SEND_TIME);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        break;
                }
                break;
            case API_NO_V2_ORDERS_PAY:
                switch (errorCode) {
                    // Code 4 from the password payment shows the password-error dialog.
                    case 4:
                        performAuto = true;
                        // The dialog is built once and reused. Its prompt text is refreshed with
                        // each error-4 reply.
                        if (mCustomDialog == null) {
                            mCustomDialog = new CustomDialog(this);
                            View dialog = View.inflate(this, R.layout.dialog_pwd_error, null);
                            ((TextView) dialog.findViewById(R.id.tv_prompt)).setText(message);
                            mCustomDialog.setContentView(dialog);
                            // Dismiss only hides the dialog; the password watcher is left alone.
                            dialog.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    mCustomDialog.dismiss();
                                }
                            });
                            // Retry hides this dialog and reopens the password input, whose next
                            // finish sends a new V2 pay request.
                            dialog.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mCustomDialog != null) {
                                        mCustomDialog.dismiss();
                                    }
                                    if (mCustomTextWatcher != null) {
                                        mCustomTextWatcher.showDialog(false);
                                    }
                                }
                            });
                            // Forgot opens the password reset screen; no pay request is made.
                            dialog.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (mCustomDialog != null) {
                                        mCustomDialog.dismiss();
                                    }
                                    startActivity(new Intent(OrderSubmitSuccessActivity.this, ForgetPasswordActivity.class));
                                }
                            });
                        }
                        ((TextView) mCustomDialog.findViewById(R.id.tv_prompt)).setText(message);
                        // The prompt is rewritten before showing, because the text set at build
                        // time is only that of the first error.
                        mCustomDialog.show();
                        break;
                }
                break;
            case API_NO_V2_ORDERS_RESET_ORDER_PAY:
                switch (errorCode) {
                    // Code 2 on a re-price is marked handled, with no dialog or UI change.
                    case 2:
                        performAuto = true;
                        break;
                }
                break;
        }
        return performAuto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty if pay_result is none of success, fail or cancel. The result dialog then
        // shows no message.
        String msg = "";
        switch (requestCode) {
            // RESULT_OK shows a success dialog that leads to the success page. Any other result
            // falls through to the pay_result check.
            case REQUEST_CODE_CARD_PAY:
                if (RESULT_OK == resultCode) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("支付结果通知")
                            .setMessage("支付成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(OrderSubmitSuccessActivity.this, OrderPaySuccessActivity.class);
                                    intent.putExtra("order_list_id", mOrderListId);
                                    startActivity(intent);
                                }
                            }).create().show();
                    // Returning skips the pay_result handling at the end.
                    return;
                }
                break;
            case REQUEST_CODE_FOR_MODIFY_TAKE_TIME:
                // Only the time label is updated, with no reload. setResult marks the order as
                // changed for whoever started this screen.
                if (RESULT_OK == resultCode) {
                    if (null != data) {
                        mLmTimeTitleTextView.setText
                                ("自提时间：" + data.getStringExtra("take_time_display"));
                        setResult(RESULT_OK);
                    }
                    // A RESULT_OK with no data still returns, so nothing below runs.
                    return;
                }
                break;
            case REQUEST_CODE_FOR_MODIFY_SEND_TIME:
                if (RESULT_OK == resultCode) {
                    if (null != data) {
                        mLmTitleTextView.setText
                                ("送货方式：" + data.getStringExtra("lm_title"));
                        mLmTimeTitleTextView.setText
                                ("送货时间：" + data.getStringExtra("lm_time_title"));
                        // The reload answers in onSuccess under API_NO_V2_ORDERS_ORDER_INFO and
                        // refreshes the total and the dialog amount.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("order_list_id", mOrderListId);
                        BaseRequest<OrderInfo> request = (BaseRequest<OrderInfo>) TaskMethod.API_NO_V2_ORDERS_ORDER_INFO.newRequest(params, this, this);
                        request.setAlwaysShow(true);
                        request.execute();
                        setResult(RESULT_OK);
                    }
                    return;
                }
                break;
            // A request is sent only when a new, non-empty code differs from the current one. With
            // mPayMethod "200", picking "100" relabels, stores "100" and asks the server to
            // re-price; picking "200" again does nothing.
            case REQUEST_CODE_FOR_SELECT_PAY_METHOD:
                if (RESULT_OK == resultCode) {
                    if (null != data) {
                        OrdersPayMethod orderPayMethod = (OrdersPayMethod) data.getSerializableExtra("pay_method");
                        if (null != orderPayMethod) {
                            String payMethod = orderPayMethod.getId();
                            if (!TextUtils.isEmpty(payMethod) && !payMethod.equals(mPayMethod)) {
                                mPayMethodTextView.setText("支付方式：" + orderPayMethod.getName());
                                mPayMethod = payMethod;
                                Map<String, String> paramMapForResetPay = new HashMap<String, String>();
                                // Re-pricing identifies the order by its number, not its id.
                                paramMapForResetPay.put("order_list_no", mOrderListNo);
                                paramMapForResetPay.put("pay_method", mPayMethod);
                                BaseRequest<ResetOrderPay> requestForResetPay = (BaseRequest<ResetOrderPay>)
                                        TaskMethod.API_NO_V2_ORDERS_RESET_ORDER_PAY.newRequest(paramMapForResetPay, this, this);
                                requestForResetPay.setAlwaysShow(true);
                                requestForResetPay.execute();
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;
        }
        // Non-OK results from the four codes above, and every other request code, reach here.
        // Without data there is nothing to report.
        if (null == data) {
            return;
        }
        // Each pay_result value is matched case-insensitively below, so "SUCCESS" also counts as
        // success.
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)) {
            boolean paySuccess = false;
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功!";
                paySuccess = true;
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败!";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付!";
            }
            // The anonymous listener needs a final copy of the flag.
            final boolean pay_success = paySuccess;
            new AlertDialog.Builder(OrderSubmitSuccessActivity.this)
                    .setCancelable(false)
                    .setTitle("支付结果通知")
                    .setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only success is tracked and moves on. Fail and cancel just close the
                            // dialog and leave the user here to pay again.
                            if (pay_success) {
                                AppMethod.trackCustomKVEvent("pay_success", "pay", "success", OrderSubmitSuccessActivity.this);
                                Intent intent = new Intent(OrderSubmitSuccessActivity.this, OrderPaySuccessActivity.class);
                                intent.putExtra("order_list_id", mOrderListId);
                                startActivity(intent);
                            }
                        }
                    }).create().show();
        }
    }

    @Override
    public void OnAliPayResult(final boolean pay_success, String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("支付结果通知")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pay_success) {
                            AppMethod.trackCustomKVEvent("pay_success", "pay", "success", OrderSubmitSuccessActivity.this);
                            Intent intent = new Intent(OrderSubmitSuccessActivity.this, OrderPaySuccessActivity.class);
                            intent.putExtra("order_list_id", mOrderListId);
                            startActivity(intent);
                        }
                    }
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        // When the order has just been confirmed, the system back key is ignored. Leaving goes
        // through the left button, which opens the order detail page.
        if (!mFromConfirmOrder) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinished(String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_list_id", mOrderListId);
        params.put("pay_method", mPayMethod);
        params.put("pay_pwd", password);
        TaskMethod.API_NO_V2_ORDERS_PAY.newRequest(params, this, this)
                .execute();
    }
}
