/*
 * Shows one return request, passed in as a serializable intent extra, as a list header over the
 * list of returned goods. init builds the header and shows or hides its rows according to the
 * request's state code, return method, reason id and pay method. It lays out the uploaded photos
 * in rows sized to the screen, then attaches the header and a goods adapter to the list view. The
 * header can start two requests: cancelling the return in state "0", or sending courier details
 * when the method is "3", the state is "20" and no tracking number exists yet. Both requests
 * report back to this activity's callback methods, which finish it with a result code.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Acts as its own request callback, so both requests started from header buttons come back to
 * onSuccess or onError on this instance.
 */
public class ReturnOrderDetailActivity1 extends BaseActivity implements IRequestCallback {

    /**
     * Set only when the intent carries an apply list. onSuccess reads it to hide a button, and
     * that works because the requests can only start from buttons inside this header.
     */
    private View mHeaderView;

    /**
     * BaseActivity hook that stands in for onCreate here, and all setup runs in init.
     */
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        init();
    }

    private void init() {
        setLeft();
        setTitle("退货单详情");
        setContentView(R.layout.activity_for_return_order_detail_1);
        // If the extra is absent, the whole block below is skipped and only the bare layout with
        // its title remains. The variable is final because the button listeners below capture it.
        final ApplyList applyList = (ApplyList) getIntent().getSerializableExtra("apply_list");
        if (applyList != null) {

            // Inflated with no parent, and only attached to the list once every row has been
            // filled, at the end of this block.
            mHeaderView = View.inflate(this, R.layout.header_for_goods_list_1, null);
            ((TextView) (mHeaderView.findViewById(R.id.TextView_for_number))).setText("退款单号：" + applyList.getSales_return_no());
            ((TextView) (mHeaderView.findViewById(R.id.TextView_for_time))).setText("申请时间：" + applyList.getSdate());
            // The requested amount row is shown only when a value exists. The actual refund amount
            // below is always written but made visible only in states "60" and "100".
            if (!TextUtils.isEmpty(applyList.getApply_retamt())) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_apply_amount))).setText("申请金额：￥" + applyList.getApply_retamt());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_apply_amount))).setVisibility(View.VISIBLE);
            }
            ((TextView) (mHeaderView.findViewById(R.id.TextView_for_amount))).setText("实退金额：￥" + applyList.getRetamt());
            if ("60".equals(applyList.getTotal_state()) || "100".equals(applyList.getTotal_state())) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_amount))).setVisibility(View.VISIBLE);
            }
            // Only one fee row can be shown, because the return method holds a single value: "2"
            // shows the pickup fee and "3" the freight insurance amount.
            if ("2".equals(applyList.getReturns_method())) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_get_fee))).setText("上门取货费：￥" + applyList.getReturns_logistics_amount());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_get_fee))).setVisibility(View.VISIBLE);
            }
            if ("3".equals(applyList.getReturns_method())) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_freight))).setText("运费险：￥" + applyList.getFc_amt());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_freight))).setVisibility(View.VISIBLE);
            }
            ((TextView) (mHeaderView.findViewById(R.id.TextView_for_method))).setText("申请方式：" + applyList.getHow_to_apply_str());
            ((TextView) (mHeaderView.findViewById(R.id.TextView_for_status))).setText(applyList.getTotal_state_str());
            // The extra prompt row appears only in state "100".
            if ("100".equals(applyList.getTotal_state())) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_prompt))).setVisibility(View.VISIBLE);
            }
            // The two action buttons exclude each other through the else-if. The courier button
            // also needs returns_method_g to be empty, and that same field is later shown as the
            // tracking number, so the button vanishes once a number has been recorded.
            if ("0".equals(applyList.getTotal_state())) {
                mHeaderView.findViewById(R.id.Button_for_cancel_return).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.Button_for_cancel_return).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for confirmation first. Only the positive button sends
                                // anything, and the negative listener does nothing beyond letting
                                // the dialog close.
                                new AlertDialog.Builder(ReturnOrderDetailActivity1.this)
                                        .setTitle("提示")
                                        .setMessage("确定要取消退货吗?")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The cancel request carries only sales_return_id.
                                                // This activity is passed both as the context and as
                                                // the callback that receives the result.
                                                Map<String, String> map = new HashMap<>();
                                                map.put("sales_return_id", applyList.getSales_return_id());
                                                TaskMethod.API_NO_V1_RETURN_CANCEL.newRequest(map, ReturnOrderDetailActivity1.this, ReturnOrderDetailActivity1.this).execute();
                                            }
                                        })
                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }

                );
            } else if ("3".equals(applyList.getReturns_method()) && "20".equals(applyList.getTotal_state()) && TextUtils.isEmpty(applyList.getReturns_method_g())) {
                mHeaderView.findViewById(R.id.Button_for_express).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.Button_for_express).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fSalesReturnId = "";
                        if (applyList != null) {
                            fSalesReturnId = applyList.getSales_return_id();
                        }
                        // A final copy is needed because the confirm listener below captures it.
                        final String fSalesReturnId1 = fSalesReturnId;
                        final Dialog dialog;
                        // A new input dialog is built on every tap, so fields typed earlier do not
                        // carry over after a cancel.
                        final View view = View.inflate(ReturnOrderDetailActivity1.this, R.layout.dialog_for_input_express, null);
                        dialog = new Dialog(ReturnOrderDetailActivity1.this, R.style.dialog);
                        dialog.setContentView(view);
                        view.findViewById(R.id.Button_for_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Validates in order, company first and then number. Both inputs
                                // are trimmed, so text made only of spaces counts as empty. An
                                // empty field shows a toast and leaves the dialog open.
                                Map<String, String> map = new HashMap<>();
                                map.put("sales_return_id", fSalesReturnId1);
                                String express_name = ((EditText) view.findViewById(R.id.EditText_for_company)).getText().toString().trim();
                                if (TextUtils.isEmpty(express_name)) {
                                    AppUtils.showToast(ReturnOrderDetailActivity1.this, "请输入快递公司");
                                } else {
                                    map.put("express_name", express_name);
                                    String express_num = ((EditText) view.findViewById(R.id.EditText_for_number)).getText().toString().trim();
                                    if (TextUtils.isEmpty(express_num)) {
                                        AppUtils.showToast(ReturnOrderDetailActivity1.this, "请输入快递单号");
                                    } else {
                                        // The dialog is closed only once both fields are filled,
                                        // and before the request is sent. If the request fails,
                                        // the header button is still visible and the details can
                                        // be entered again.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        map.put("express_num", express_num);
                                        // Sends sales_return_id, express_name and express_num
                                        // together, and onSuccess handles the reply.
                                        TaskMethod.API_NO_V1_RETURN_INPUT_EXPRESS.newRequest(map, ReturnOrderDetailActivity1.this, ReturnOrderDetailActivity1.this).execute();
                                    }
                                }

                            }
                        });
                        // Closing through this button sends nothing.
                        view.findViewById(R.id.Button_for_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        if (dialog != null) {
                            dialog.show();
                        }
                    }
                });
            }
            // The rejection reason is shown only in state "10" and only when its text is
            // non-empty.
            String returns_reject_info = applyList.getReturns_reject_info();
            if ("10".equals(applyList.getTotal_state()) && !TextUtils.isEmpty(returns_reject_info)) {
                mHeaderView.findViewById(R.id.LinearLayout_for_cancel_reason).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.TextView_for_cancel_reason)).setText(returns_reject_info);
            }
            // Reason id "3" shows just the reason text, with no explanation or upload rows. Id "8"
            // shows the fixed label "other", moves the reason text into a separate detail row, and
            // shows the explanation and uploads. Any other id shows the reason text plus the
            // explanation and uploads.
            String reason_id = applyList.getReturns_reason_id();
            if ("3".equals(reason_id)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_reason))).setText(applyList.getReturns_reason_info());
            } else if ("8".equals(reason_id)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_reason))).setText("其它");
                (((TextView) (mHeaderView.findViewById(R.id.TextView_for_reason_detail)))).setText(applyList.getReturns_reason_info());
                (((TextView) (mHeaderView.findViewById(R.id.TextView_for_reason_detail)))).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.TextView_for_explain)).setText(applyList.getReturns_reason_explanation());
                mHeaderView.findViewById(R.id.LinearLayout_for_explain).setVisibility(View.VISIBLE);
                (((LinearLayout) (mHeaderView.findViewById(R.id.LinearLayout_for_upload)))).setVisibility(View.VISIBLE);
            } else {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_reason))).setText(applyList.getReturns_reason_info());
                (((LinearLayout) (mHeaderView.findViewById(R.id.LinearLayout_for_upload)))).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.TextView_for_explain)).setText(applyList.getReturns_reason_explanation());
                mHeaderView.findViewById(R.id.LinearLayout_for_explain).setVisibility(View.VISIBLE);
            }
            // The width is read in pixels and converted to dp below, so the column count does not
            // depend on screen density.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // As many images per row as fit the screen width less the header's 10 dp padding on
            // each side, at 70 dp each (60 dp image, 10 dp margin). A new horizontal row starts
            // whenever an item's index is a multiple of it: every 4 images on a 360 dp wide screen.
            int columnNumber = (AppUtils.px2dp(this, displayMetrics.widthPixels) - 20) / 70;
            // When the list is null, no photo rows are added at all.
            List<Goods> goodsList1 = applyList.getReturns_goods_images();
            if (goodsList1 != null) {
                LinearLayout linearLayout1 = (LinearLayout) mHeaderView.findViewById(R.id.LinearLayout_for_uploaded_goods);
                LinearLayout linearLayout = null;
                for (Goods goods : goodsList1) {
                    // indexOf gives the position of the first matching element. With 5 photos and
                    // 4 columns, indices 0 and 4 start rows, giving rows of 4 and 1. If the same
                    // object appears twice, its second occurrence reuses the first one's index and
                    // the row breaks shift. Null entries still take part in this row check, but
                    // they add no image.
                    if (goodsList1.indexOf(goods) % columnNumber == 0) {
                        linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayout.setLayoutParams(params);
                        linearLayout1.addView(linearLayout);
                    }
                    if (goods != null) {
                        ImageView imageView = new ImageView(this);
                        // The 60 dp square, the 10 dp left margin and the 1 dp padding are the
                        // sizes the 70 dp column width above is based on.
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(AppUtils.dp2px(this, 60),
                                AppUtils.dp2px(this, 60));
                        linearLayoutParams.setMargins(AppUtils.dp2px(this, 10), 0, 0, 0);
                        imageView.setPadding(AppUtils.dp2px(this, 1), AppUtils.dp2px(this, 1), AppUtils.dp2px(this, 1), AppUtils.dp2px(this, 1));
                        imageView.setLayoutParams(linearLayoutParams);
                        loadImage(goods.getPhoto(), imageView, R.drawable.bgnone);
                        if (linearLayout != null) {
                            linearLayout.addView(imageView);
                        }
                    }
                }
            }
            // Pay method "200" fills in the payee name and account and reveals the account block.
            // Other methods leave that block as the layout defines it.
            String pay_method = applyList.getPay_method();
            if ("200".equals(pay_method)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_pay_method))).setText(applyList.getPay_method_str());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_name))).setText("姓名：" + applyList.getReturns_name());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_number_2))).setText("账号：" + applyList.getReturns_account());
                mHeaderView.findViewById(R.id.LinearLayout_for_alipay).setVisibility(View.VISIBLE);
            }

            // Translates the return method into its label and fills the two shared rows. "1"
            // (deliver to store) uses fields a and b as store name and address. "2" (home pickup)
            // puts a and b into the name and mobile rows and c and d into the shared rows. "3"
            // (courier) uses a and b for the store, f for the company and g for the tracking
            // number. Any other value leaves these rows untouched.
            String returns_method = applyList.getReturns_method();
            if ("1".equals(returns_method)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_return_method))).setText("送货到门店");
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_1))).setText("办理门店：" + applyList.getReturns_method_a());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_2))).setText("门店地址：" + applyList.getReturns_method_b());
            } else if ("2".equals(returns_method)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_return_method))).setText("上门取货");
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_name_1))).setText(applyList.getReturns_method_a());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_mobile))).setText(applyList.getReturns_method_b());
                mHeaderView.findViewById(R.id.LinearLayout_for_name_and_mobile).setVisibility(View.VISIBLE);
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_1))).setText(applyList.getReturns_method_c());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_2))).setText(applyList.getReturns_method_d());
            } else if ("3".equals(returns_method)) {
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_return_method))).setText("快递送货");
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_1))).setText("办理门店：" + applyList.getReturns_method_a());
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_public_2))).setText("门店地址：" + applyList.getReturns_method_b());
                // An empty company or tracking number is shown as "not entered" and is never left
                // blank.
                if (TextUtils.isEmpty(applyList.getReturns_method_f())) {
                    ((TextView) (mHeaderView.findViewById(R.id.TextView_for_company))).setText("快递公司：未输入");
                } else {
                    ((TextView) (mHeaderView.findViewById(R.id.TextView_for_company))).setText("快递公司：" + applyList.getReturns_method_f());
                }
                if (TextUtils.isEmpty(applyList.getReturns_method_g())) {
                    ((TextView) (mHeaderView.findViewById(R.id.TextView_for_number_1))).setText("快递单号：未输入");
                } else {
                    ((TextView) (mHeaderView.findViewById(R.id.TextView_for_number_1))).setText("快递单号：" + applyList.getReturns_method_g());
                }
                mHeaderView.findViewById(R.id.LinearLayout_for_express).setVisibility(View.VISIBLE);
            }
            List<Goods> goodsList = applyList.getReturn_goods();
            if (goodsList != null) {
                // Worked example: quantities "1" and "2" add up to 3.0, shown as "共3个商品", while
                // "1" and "2.5" add up to 3.5, shown as "共3.5个商品".
                float number = 0;
                for (Goods goods : goodsList) {
                    if (goods != null) {
                        // Each goods_num must parse as a number. A null or non-numeric value
                        // throws and aborts the whole header setup. The sum is a float, shown
                        // without a fraction when it is a whole number.
                        number += Float.parseFloat(goods.getGoods_num());
                    }
                }
                ((TextView) (mHeaderView.findViewById(R.id.TextView_for_number_3))).setText("共" + (number == (int) number ? String.valueOf((int) number) : String.valueOf(number)) + "个商品");
            }
            // The header is added before setAdapter because older ListView versions reject
            // addHeaderView once an adapter is set.
            ListView listView = (ListView) findViewById(R.id.ListView_for_goods);
            listView.addHeaderView(mHeaderView);
            GoodsListAdapter1 goodsListAdapter = new GoodsListAdapter1(this);
            listView.setAdapter(goodsListAdapter);
            // The adapter receives the same goodsList that was counted above, which may be null
            // when the request has no goods.
            goodsListAdapter.set(goodsList);
            goodsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is shown while a request is running.
     */
    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object object) {
        // The success payload is cast to String, and any other type throws ClassCastException.
        // Both cases hide the button that was used, then finish: RESULT_OK tells the caller the
        // return was cancelled, RESULT_FIRST_USER that it changed.
        switch (taskMethod) {
            // Each case matches one of the two requests started from the header, and any other
            // TaskMethod is ignored.
            case API_NO_V1_RETURN_INPUT_EXPRESS:
                AppUtils.showToast(this, (String) object);
                mHeaderView.findViewById(R.id.Button_for_express).setVisibility(View.GONE);
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case API_NO_V1_RETURN_CANCEL:
                AppUtils.showToast(this, (String) object);
                mHeaderView.findViewById(R.id.Button_for_cancel_return).setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
                break;

        }

    }

    /**
     * Always returns false and does nothing else. A failed request therefore leaves the screen
     * open with its button still visible, so the user can try again.
     */
    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

}
