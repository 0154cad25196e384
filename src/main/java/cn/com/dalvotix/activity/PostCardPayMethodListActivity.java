/*
 * Shows the payment methods for a postcard order and returns the one the user taps to the screen
 * that started it. localOnCreate builds the list view, then sends the pay-method request.
 * onSuccess receives the list, marks the item whose id equals the caller's "pay_method" string,
 * and hands the list to the adapter. onItemClick marks only the tapped item, puts that item in the
 * result, and finishes.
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
 * 支付方式列表
 */
public class PostCardPayMethodListActivity extends BaseActivity implements IRequestCallback, AdapterView.OnItemClickListener {

    private PayMethodListAdapter mPayMethodListAdapter;
    /**
     * Stays null until a response arrives, so a tap before then skips the selection loop.
     */
    private List<OrdersPayMethod> mOrdersPayMethodList;
    /**
     * Id string from the caller; when it is null or empty, no item is preselected.
     */
    private String mPayMethod;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // Runs before the request so the adapter and mPayMethod exist by the time onSuccess uses
        // them.
        initPage();

        // The request is sent with no parameters.
        Map<String, String> map = new HashMap<String, String>();
        TaskMethod.API_NO_V3_POSTCARD_PAYMETHOD.newRequest(map, this, this).execute();
    }

    void initPage() {
        mPayMethod = getIntent().getStringExtra("pay_method");
        
        setLeft();
        setTitle("支付方式");
        setContentView(R.layout.activity_pay_method);
        ListView listForPayMethod = (ListView) findViewById(R.id.list_view_for_pay_method);
        mPayMethodListAdapter = new PayMethodListAdapter(this);
        listForPayMethod.setAdapter(mPayMethodListAdapter);
        listForPayMethod.setOnItemClickListener(this);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object dataObj) {
        switch (method) {
        case API_NO_V3_POSTCARD_PAYMETHOD:
            // Unchecked cast; it relies on this request delivering a ListModel of OrdersPayMethod.
            ListModel<OrdersPayMethod> ordersPayMethodListModel = (ListModel<OrdersPayMethod>) dataObj;

            if (ordersPayMethodListModel != null) {
                mOrdersPayMethodList = ordersPayMethodListModel.getList();

                if (mOrdersPayMethodList != null) {
                    for (OrdersPayMethod ordersPayMethod : mOrdersPayMethodList) {
                        if (ordersPayMethod != null) {
                            String id = ordersPayMethod.getId();
                            // Example: with mPayMethod "2" and item ids "1" and "2", only the
                            // second is selected; an empty id is never matched.
                            if (!TextUtils.isEmpty(id) && id.equals(mPayMethod)) {
                                ordersPayMethod.setSelected(true);
                            }
                        }
                    }
                }

                // Runs even when getList returned null.
                mPayMethodListAdapter.setList(mOrdersPayMethodList);
                mPayMethodListAdapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }

    }

    @Override
    public boolean onError(TaskMethod method, int errorCode, String msg) {

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mOrdersPayMethodList != null) {
            for (OrdersPayMethod ordersPayMethod : mOrdersPayMethodList) {
                if (ordersPayMethod != null) {
                    // indexOf returns the first equal element, so each item is compared against
                    // the tapped position by its list index.
                    if (position == mOrdersPayMethodList.indexOf(ordersPayMethod)) {
                        ordersPayMethod.setSelected(true);
                    }
                    else {
                        ordersPayMethod.setSelected(false);
                    }
                }
            }
            mPayMethodListAdapter.setList(mOrdersPayMethodList);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The returned item is read from the adapter at the tapped position.
        final OrdersPayMethod payMethod = (OrdersPayMethod) mPayMethodListAdapter.getItem(position);
        // Same key as the incoming extra, but it now carries the whole object rather than an id
        // string.
        bundle.putSerializable("pay_method", payMethod);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
