/*
 * Shows a paged list of return applications, split into four tabs by a RadioGroup, and maps each
 * tab to a numeric "type" sent with the return-apply-list request. Tab changes and refreshes reset
 * mPage to 1 and clear the shared mApplyLists before requesting. Each list response appends its
 * items and gives the whole list to the adapter; a null or empty page sets mNoMore, which stops
 * further loading. Stopping a scroll with the last row visible requests the next page. The adapter
 * calls back through onJump and onReturn to open detail, apply or express-input screens, and
 * onActivityResult then switches tabs or reloads.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.ReturnListAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 退货服务页面 */
public class ReturnServiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IRequestCallback,
        ReturnListAdapter.OnJumpListener, ReturnListAdapter.OnReturnListener, AbsListView.OnScrollListener {

    /** 本地常量 */
    private final static int requestcode_for_ReturnOrderDetailActivity = 10; // 订单详情
    private final static int requestcode_for_ReturnOrderDetailActivity1 = 20; // 订单详情
    private final static int requestcode_for_ApplyreRurnActivity = 30; // 申请退货
    private final static int requestcode_for_ApplyReturnActivity1 = 40; // 申请退货
    /**
     * The HTML5 order detail page is opened with this code, but onActivityResult has no case for
     * it, so its result changes nothing here.
     */
    private final static int requestcode_for_OrderDetail = 50; // 订单详情

    /** 本地数据 */
    private int mCheckedId;
    /**
     * Holds items from every page loaded so far for the current tab. It is cleared whenever the
     * page resets to 1, and the adapter receives the whole list after each response.
     */
    private List<ApplyList> mApplyLists;
    private ReturnListAdapter mReturnListAdapter;
    private TextView mEmptyTextView;
    /**
     * 1-based page number of the latest list request; the scroll listener increments it and resets
     * set it back to 1.
     */
    private int mPage;
    /**
     * Starts false and changes only when a list response arrives: true when the page was null or
     * empty, otherwise false. A reset to page 1 does not clear it by itself.
     */
    private boolean mNoMore;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        init();
    }

    /** 初始化 */
    private void init() {
        setLeft();
        setTitle("退货服务");
        setContentView(R.layout.activity_for_return_service);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        ListView listView = (ListView) findViewById(R.id.listview_for_return);
        mEmptyTextView = (TextView) findViewById(R.id.textview_for_empty);
        // The ListView shows this view whenever the adapter has no rows, including before the
        // first response arrives.
        listView.setEmptyView(mEmptyTextView);
        mReturnListAdapter = new ReturnListAdapter(this);
        listView.setAdapter(mReturnListAdapter);
        listView.setOnScrollListener(this);
        mApplyLists = new ArrayList<ApplyList>();
        // The first load uses the apply-return tab directly, without going through
        // onCheckedChanged.
        mCheckedId = R.id.radiobutton_for_apply_return;
        mPage = 1;
        requestData(mCheckedId, mPage);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Order matters: the list is cleared and the adapter reset before the request, so rows
        // from the previous tab are not shown while page 1 loads and the response is appended to
        // an empty list.
        updateRadioGroup(group, checkedId);
        mApplyLists.clear();
        mCheckedId = checkedId;
        mPage = 1;
        mReturnListAdapter.set(checkedId, mApplyLists);
        requestData(checkedId, mPage);
    }

    /** 更新RadioGroup */
    private void updateRadioGroup(RadioGroup radioGroup, int checkedId) {
        int childCount = radioGroup.getChildCount();
        // Every child of the group is cast to RadioButton, so any other kind of child view would
        // throw ClassCastException.
        for (int index = 0; index < childCount; index++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
            if (checkedId == radioButton.getId()) {
                radioButton.setTextColor(getResources().getColor(R.color.text_color_for_checked_radio_button));
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.text_color_for_unchecked_radio_button));
            }
        }
    }

    /** 请求数据 */
    private void requestData(int id, int page) {
        Map<String, String> params = new HashMap<String, String>();
        // The page goes out as a decimal string, e.g. page 2 becomes "2".
        params.put("page", "" + page);
        // Tab to type: apply-return 0, returning 50, returned 100, canceled 10. An id matching
        // none of these sends only the page.
        switch (id) {
        case R.id.radiobutton_for_apply_return: // 申请退货
            params.put("type", "0");
            break;

        case R.id.radiobutton_for_returning: // 退货中
            params.put("type", "50");
            break;

        case R.id.radiobutton_for_returned: // 已退货
            params.put("type", "100");
            break;

        case R.id.radiobutton_for_return_canceled: // 取消的退货
            params.put("type", "10");
            break;
        }
        // The activity fills both argument slots; replies come back through onSuccess, or through
        // onError on failure.
        TaskMethod.API_NO_V1_RETURN_APPLY_LIST.newRequest(params, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object obj) {
        switch (taskMethod) {
        case API_NO_V1_RETURN_APPLY_LIST: // 退/补货申请列表
            // Unchecked cast: the list request is expected to deliver a ListModel of ApplyList
            // items.
            ListModel<ApplyList> listModel = (ListModel<ApplyList>) obj;
            if (listModel != null) {
                mApplyLists.addAll(listModel.getList());
                mReturnListAdapter.set(mCheckedId, mApplyLists);
                // A page with no items marks the end. For example, page 3 returning 0 rows sets
                // mNoMore, so later idle stops at the bottom request nothing.
                List<ApplyList> lists = listModel.getList();
                if (lists == null) {
                    mNoMore = true;
                } else {
                    int size = lists.size();
                    if (size == 0) {
                        mNoMore = true;
                    } else {
                        mNoMore = false;
                    }
                }
            }
            break;

        case API_NO_V1_RETURN_INPUT_EXPRESS: // 填写快递信息
            // Express info was accepted. The server message is shown, then page 1 of the current
            // tab reloads so the item's new state appears.
            String message = (String) obj;
            AppUtils.showToast(this, message);
            mPage = 1;
            mApplyLists.clear();
            requestData(mCheckedId, mPage);
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int errorcoode, String message) {
        // Returns false for every error and changes no activity state, so the list keeps its
        // current content.
        return false;
    }

    @Override
    public void onJump(final int checkedId, final int position) {
        // The item is looked up by its adapter position; a null item makes either branch do
        // nothing.
        ApplyList applyList = (ApplyList) mReturnListAdapter.getItem(position);
        switch (checkedId) {
        case R.id.radiobutton_for_apply_return: // 申请退货
            if (applyList != null) {
                Bundle bundle = new Bundle();
                bundle.putString("region_id", applyList.getRegion_id());
                bundle.putString("title", "订单详情");
                bundle.putString("target_page", "order_detail_page");
                bundle.putString("order_list_id", applyList.getId());
                bundle.putString("order_list_no", applyList.getOrder_list_no());
                bundle.putString("pay_method", applyList.getPay_method());
                // The session id is appended directly to ORDER_DETAIL, then region_id,
                // order_list_id and bu_code are joined with "&". Here region_id comes from
                // Storage, while the bundle's region_id comes from the item.
                bundle.putString("url", Html5Constants.ORDER_DETAIL + Config.getSessionId(this) + "&" + "region_id=" + Storage.getRegionId(this) + "&" + "order_list_id=" + applyList.getId() + "&" + "bu_code=" + Storage.getBuCode(this));
                Intent intent = new Intent(this, Html5Page.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestcode_for_OrderDetail);
            }
            break;

        default:
            if (applyList != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("apply_list", applyList);
                // carry_or_not "0" or "2" opens ReturnOrderDetailActivity, and "1" or "3" opens
                // ReturnOrderDetailActivity1. Any other value opens nothing.
                if ("0".equals(applyList.getCarry_or_not()) || "2".equals(applyList.getCarry_or_not())) {
                    Intent intent = new Intent(this, ReturnOrderDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestcode_for_ReturnOrderDetailActivity);
                } else if ("1".equals(applyList.getCarry_or_not()) || "3".equals(applyList.getCarry_or_not())) {
                    Intent intent = new Intent(this, ReturnOrderDetailActivity1.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, requestcode_for_ReturnOrderDetailActivity1);
                }
            }
            break;
        }
    }

    @Override
    public void onReturn(final int checkedId, final int position, final int total_state, String text) {
        // Only the apply-return and returning tabs respond; taps from the other two tabs are
        // ignored.
        switch (checkedId) {
        case R.id.radiobutton_for_apply_return: // 申请退货
            // A text of "1" starts a return application, and "2" offers a call to customer
            // service.
            if ("1".equals(text)) {
                // total_state -1 opens nothing. Below 100 opens ApplyReturnActivity and 100 or
                // more opens ApplyReturnActivity1; e.g. 50 goes to the first and 100 to the
                // second.
                if (total_state != -1) {
                    if (total_state < 100) {
                        Intent intent = new Intent(this, ApplyReturnActivity.class);
                        Bundle bundle = new Bundle();
                        // The adapter item must be Serializable to go into the bundle.
                        bundle.putSerializable("key_for_ApplyReturnActivity", (Serializable) mReturnListAdapter.getItem(position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, requestcode_for_ApplyreRurnActivity);
                    } else if (total_state >= 100) {
                        Intent intent = new Intent(this, ApplyReturnActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_for_ApplyReturnActivity1", (Serializable) mReturnListAdapter.getItem(position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, requestcode_for_ApplyReturnActivity1);
                    }
                }
            } else if ("2".equals(text)) {
                // The positive button is labeled as cancel and only dismisses; the negative button
                // places the call.
                new AlertDialog.Builder(this).setTitle("拨打客服电话").setMessage("拨打4000000000联系客服,\n客服工作时间:每日7:00-21:00").setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        try {
                            // ACTION_CALL needs call permission. Without it a SecurityException is
                            // caught, so the tap only closes the dialog.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                        } catch (SecurityException e) {
                            // Permission not granted: nothing happens.
                        }
                    }
                }).create().show();
            }
            break;

        case R.id.radiobutton_for_returning: // 退货中
            // Falls back to an empty id when the adapter has no item at this position.
            String salesReturnId = "";
            ApplyList applyList = (ApplyList) mReturnListAdapter.getItem(position);
            if (applyList != null) {
                salesReturnId = applyList.getSales_return_id();
            }
            // Final copy so the anonymous click listener can read it.
            final String fSalesReturnId = salesReturnId;
            final View view = View.inflate(this, R.layout.dialog_for_input_express, null);
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(view);
            view.findViewById(R.id.Button_for_confirm).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sales_return_id", fSalesReturnId);
                    EditText editText1 = (EditText) view.findViewById(R.id.EditText_for_company);
                    String fExpressName = editText1.getText().toString().trim();
                    // The company is checked first, then the number. On blank input the dialog
                    // stays open with a toast so the user can correct it.
                    if (TextUtils.isEmpty(fExpressName)) {
                        AppUtils.showToast(ReturnServiceActivity.this, "请输入快递公司");
                    } else {
                        params.put("express_name", fExpressName);
                        EditText editText2 = (EditText) view.findViewById(R.id.EditText_for_number);
                        String fExpressNum = editText2.getText().toString().trim();
                        if (TextUtils.isEmpty(fExpressNum)) {
                            AppUtils.showToast(ReturnServiceActivity.this, "请输入快递单号");
                        } else {
                            // The dialog closes only once both fields are non-empty. The request's
                            // reply reaches onSuccess, which reloads the list.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            params.put("express_num", fExpressNum);
                            TaskMethod.API_NO_V1_RETURN_INPUT_EXPRESS.newRequest(params, ReturnServiceActivity.this, ReturnServiceActivity.this).execute();
                        }
                    }
                }
            });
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
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Checking another tab fires onCheckedChanged, which clears the list and requests page 1
        // of that tab.
        case requestcode_for_ReturnOrderDetailActivity:
            if (RESULT_OK == resultCode) {
                RadioButton radioButton = (RadioButton) findViewById(R.id.radiobutton_for_return_canceled);
                radioButton.setChecked(true);
            }
            break;

        case requestcode_for_ReturnOrderDetailActivity1:
            if (RESULT_OK == resultCode) {
                RadioButton radioButton = (RadioButton) findViewById(R.id.radiobutton_for_return_canceled);
                radioButton.setChecked(true);
            } else if (RESULT_FIRST_USER == resultCode) { // 填写了快递信息
                mPage = 1;
                mApplyLists.clear();
                requestData(mCheckedId, mPage);
            }
            break;

        // A successful return request moves the user to the "退货中" tab. A cancel on either detail
        // screen moves to the canceled tab.
        case requestcode_for_ApplyreRurnActivity:
            if (RESULT_OK == resultCode) {
                RadioButton radioButton = (RadioButton) findViewById(R.id.radiobutton_for_returning);
                radioButton.setChecked(true);
            }
            break;

        case requestcode_for_ApplyReturnActivity1:
            if (RESULT_OK == resultCode) {
                RadioButton radioButton = (RadioButton) findViewById(R.id.radiobutton_for_returning);
                radioButton.setChecked(true);
            }
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Loads more only when scrolling stops and the last adapter row is visible. For
            // example, with 20 rows the last visible position 19 equals 20 - 1, so mPage goes from
            // 1 to 2.
            if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1 && !mNoMore) {
                mPage++;
                requestData(mCheckedId, mPage);
            }
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
