/*
 * Shows the payment methods fetched from the server as a list, marks the one the calling screen
 * passed in, and returns the tapped one to that screen. localOnCreate builds the page and then
 * requests the list. onSuccess marks the matching entry and gives the list to the adapter.
 * onItemClick moves the selection to the tapped row, puts that item in the result and finishes.
 * The list field is shared between the success callback and the click handler.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.PayMethodListAdapter;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：支付方式列表
 */
public class PayMethodListActivity extends BaseActivity implements IRequestCallback, AdapterView.OnItemClickListener {

    private PayMethodListAdapter mPayMethodListAdapter;

    /**
     * Compared with each entry's id in onSuccess; if it is null or matches no id, nothing starts
     * selected.
     */
    private String mPayMethod; // 来自上页面携带的支付方式

    private List<OrdersPayMethod> mOrdersPayMethodList; // 支付方式数据源

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // Runs first so the adapter exists before the request's success callback hands it data.
        initPage();
        Map<String, String> param = new HashMap<String, String>();
        String name = RechargeActivity.class.getSimpleName();
        // The "type" = "1" parameter is sent unless the "entrance" extra names RechargeActivity or
        // BuyActivity; for example, entrance "BuyActivity" sends an empty parameter map.
        if (!name.equals(getIntent().getStringExtra("entrance"))
                && !BuyActivity.class.getSimpleName().equals(getIntent().getStringExtra("entrance"))) {
            param.put("type", "1");
        }
        TaskMethod.API_NO_V1_ORDERS_PAY_METHOD.newRequest(param, this, this).execute();
    }

    /**
     * 初始化页面布局
     */
    void initPage() {
        mPayMethod = getIntent().getStringExtra("pay_method");
        setLeft();
        setTitle("支付方式");
        setContentView(R.layout.activity_pay_method);
        ListView payMethodListView = (ListView) findViewById(R.id.list_view_for_pay_method);
        mPayMethodListAdapter = new PayMethodListAdapter(PayMethodListActivity.this);
        payMethodListView.setAdapter(mPayMethodListAdapter);
        payMethodListView.setOnItemClickListener(this);
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {
    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object obj) {
        switch (taskMethod) {
        case API_NO_V1_ORDERS_PAY_METHOD:
            // 支付方式
            ListModel<OrdersPayMethod> ordersPayMethodListModel = (ListModel<OrdersPayMethod>) obj;
            if (ordersPayMethodListModel != null) {
                List<OrdersPayMethod> ordersPayMethodList = ordersPayMethodListModel.getList();
                if (ordersPayMethodList != null) {
                    for (OrdersPayMethod ordersPayMethod : ordersPayMethodList) {
                        if (ordersPayMethod != null) {
                            String id = ordersPayMethod.getId();
                            if (!TextUtils.isEmpty(id)) {
                                // Every entry whose id equals the passed-in method is marked;
                                // entries with empty ids are skipped.
                                if (id.equals(mPayMethod)) {
                                    ordersPayMethod.setSelected(true);
                                }
                            }
                        }
                    }
                }
                // Stored even when the inner list is null, so the click handler must check it
                // before use.
                mOrdersPayMethodList = ordersPayMethodList;
                mPayMethodListAdapter.setList(mOrdersPayMethodList);
                mPayMethodListAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod taskMethod, int ret, String msg) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选中状态的切换
        if (mOrdersPayMethodList != null) {
            for (OrdersPayMethod ordersPayMethod : mOrdersPayMethodList) {
                if (ordersPayMethod != null) {
                    // The loop sets selected only on the entry whose list index equals the tapped
                    // position and clears all others.
                    int index = mOrdersPayMethodList.indexOf(ordersPayMethod);
                    if (position == index) {
                        ordersPayMethod.setSelected(true);
                    } else {
                        ordersPayMethod.setSelected(false);
                    }
                }
            }
            mPayMethodListAdapter.setList(mOrdersPayMethodList);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Read from the adapter by position and sent back under "pay_method", the same key this
        // screen read its starting value from.
        OrdersPayMethod ordersPayMethod = (OrdersPayMethod) mPayMethodListAdapter.getItem(position);
        bundle.putSerializable("pay_method", ordersPayMethod);
        intent.putExtras(bundle);
        // 返回上一页并携带支付方式信息
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
