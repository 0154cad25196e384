/*
 * Lets the user choose a delivery method, a delivery time and a yes/no phone-contact option for an
 * order, then hands the choice back to the calling screen or submits it to the server. init builds
 * the list with its footer controls and requests the method list, and onSuccess fills the adapter
 * from the reply. Tapping a row in onItemClick selects one method, clears any earlier time and
 * shows or hides the time picker. The picker opens ExpressSelfTimeActivity, whose result fills the
 * time fields in onActivityResult. The confirm button checks these fields before returning a
 * result or sending the update.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.ExpressListAdapter;
import cn.com.dalvotix.datastructure.DeliveryTimeInfo;
import cn.com.dalvotix.datastructure.LmInfo;
import cn.com.dalvotix.datastructure.OrdersDistributionModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressListActivity extends BaseActivity implements IRequestCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Compared with mType on confirm; when they match, mMsg is shown as a long toast and
     * confirmation is blocked.
     */
    private static final String PROMPT_YES = "1";

    private ListView mExpressListView;

    private ExpressListAdapter mExpressListAdapter;

    private View mFooterView;

    private TextView mDeliveryTimeTextView;

    private TextView mYesTextView;

    private TextView mNoTextView;

    private Button mConfirmButton;

    /**
     * Starts true, so is_tel is sent as "1" unless the user taps the "no" option.
     */
    private boolean mNeed = true;

    private String mLmId;

    private String mLmTitle;

    private String mLmTimeId;

    private String mLmTimeTitle;

    private String mOrderListId;

    /**
     * Set together with mAvailable in onItemClick: it holds the selected method only when that
     * method has at least one time slot, and is null otherwise.
     */
    private LmInfo mLmInfoData;

    private boolean mAvailable;

    private String mMsg;

    private String mType;

    private OrdersDistributionModel ordersDistributionModel;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // 初始化当前界面
        init();
    }

    private void init() {
        // 设置返回键
        setLeft();
        // 设置标题
        setTitle("送货上门");
        // 设置当前布局
        setContentView(R.layout.activity_home_delivery);

        mExpressListAdapter = new ExpressListAdapter(this);

        mExpressListView = (ListView) findViewById(R.id.list_view_for_express);

        mFooterView = View.inflate(this, R.layout.footer_for_express_list, null);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        mExpressListView.addFooterView(mFooterView);
        mExpressListView.setAdapter(mExpressListAdapter);
        mExpressListView.setOnItemClickListener(this);

        mDeliveryTimeTextView = (TextView) mFooterView.findViewById(R.id.delivery_time_textview);
        mDeliveryTimeTextView.setOnClickListener(this);
        mYesTextView = (TextView) mFooterView.findViewById(R.id.yes_textview);
        mYesTextView.setOnClickListener(this);
        mNoTextView = (TextView) mFooterView.findViewById(R.id.no_textview);
        mNoTextView.setOnClickListener(this);
        mConfirmButton = (Button) mFooterView.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(this);

        // Chooses the confirm path: with no order id the choice is returned to the caller,
        // otherwise it is sent as a delivery update request.
        mOrderListId = getIntent().getStringExtra("order_list_id");

        // 初始化请求参数
        Map<String, String> map = new HashMap<String, String>();
        String goods_id = getIntent().getStringExtra("goods_id");
        // goods_id is sent only when present; without it the request goes out with an empty
        // parameter map.
        if (!TextUtils.isEmpty(goods_id)) {
            map.put("goods_id", goods_id);
        }
        // 发送网络请求
        TaskMethod.API_NO_V2_ORDERS_DISTRIBUTION_MODEL.newRequest(map, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object object) {
        switch (method) {
        case API_NO_V2_ORDERS_DISTRIBUTION_MODEL:
            ordersDistributionModel = (OrdersDistributionModel) object;
            // A null model leaves the adapter without data, so the list shows only the footer.
            if (ordersDistributionModel != null) {

                mExpressListAdapter.setData(ordersDistributionModel.getLm_info());
                mExpressListAdapter.notifyDataSetChanged();
            }
            break;
        // After the update succeeds, the reply object is shown as a toast and only the two titles,
        // not the ids, are returned to the caller.
        case API_NO_V1_ORDERS_DELIVERY_UPDATE:
            AppUtils.showToast(this, (String) object);
            Intent intent = new Intent();
            intent.putExtra("lm_title", mLmTitle);
            intent.putExtra("lm_time_title", mLmTimeTitle);
            setResult(Activity.RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Yes and No act as a two-state toggle: each tap highlights one and clears the other, and
        // mNeed follows the highlighted option.
        case R.id.yes_textview:
            mYesTextView.setBackgroundColor(getResources().getColor(R.color.selected));
            mNoTextView.setBackgroundColor(getResources().getColor(R.color.unselected));
            mNeed = true;
            break;
        case R.id.no_textview:
            mNoTextView.setBackgroundColor(getResources().getColor(R.color.selected));
            mYesTextView.setBackgroundColor(getResources().getColor(R.color.unselected));
            mNeed = false;
            break;
        case R.id.delivery_time_textview:
            // The picker opens only after a method with time slots has been chosen and the method
            // list has loaded, because both objects are passed to the child screen.
            if (mAvailable && mLmInfoData != null && ordersDistributionModel != null) {
                Intent intent = new Intent(this, ExpressSelfTimeActivity.class);
                intent.putExtra("date", mLmInfoData);
                intent.putExtra("time", ordersDistributionModel);
                startActivityForResult(intent, SELFTIME);
            }
            break;
        case R.id.confirm_button:
            Intent intent = new Intent();
            // Checks run in order (method, then time, then the server prompt), and each failed
            // check stops at the first toast so nothing is returned or sent.
            if (TextUtils.isEmpty(mLmId)) {
                AppUtils.showToast(this, "请选择送货方式");
                break;
            } else if (TextUtils.isEmpty(mLmTimeId)) {
                AppUtils.showToast(this, "请选择送货时间");
                break;
            } else if (PROMPT_YES.equals(mType)) {
                AppUtils.showToast(this, mMsg, Toast.LENGTH_LONG);
                break;
            }
            if (TextUtils.isEmpty(mOrderListId)) {
                intent.putExtra("lm_id", mLmId);
                intent.putExtra("lm_title", mLmTitle);
                intent.putExtra("lm_time_id", mLmTimeId);
                intent.putExtra("lm_time_title", mLmTimeTitle);
                intent.putExtra("is_tel", mNeed ? "1" : "0");
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // The same choice the local path returns, but keyed by order_list_id; the activity
                // closes only when onSuccess reports the update.
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("order_list_id", mOrderListId);
                paramsMap.put("lm_id", mLmId);
                paramsMap.put("lm_time_id", mLmTimeId);
                paramsMap.put("is_tel", mNeed ? "1" : "0");
                TaskMethod.API_NO_V1_ORDERS_DELIVERY_UPDATE.newRequest(paramsMap, ExpressListActivity.this, ExpressListActivity.this).execute();
            }
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // First pass: only the entry whose index equals the tapped position is marked selected and
        // copied into mLmId and mLmTitle. For example, position 2 selects the third entry and
        // clears every other entry.
        List<LmInfo> data = mExpressListAdapter.getData();
        if (data != null) {
            for (LmInfo lmInfo : data) {
                if (lmInfo != null) {
                    if (position == data.indexOf(lmInfo)) {
                        lmInfo.setSelected(true);
                        mLmId = lmInfo.getId();
                        mLmTitle = lmInfo.getTitle();
                    } else {
                        lmInfo.setSelected(false);
                    }
                }
            }
            mExpressListAdapter.notifyDataSetChanged();
        }

        // 统计选中配送方式的可选时间段
        if (data != null) {
            // Second pass: counts the selected method's slots for today and tomorrow. For example,
            // 0 today and 3 tomorrow gives a total of 3, which enables the picker. A total of 0
            // hides it and clears mLmInfoData.
            for (LmInfo lmInfo : data) {
                if (lmInfo != null && lmInfo.isSelected()) {
                    List<DeliveryTimeInfo> today = lmInfo.getDelivery_time().getToday();
                    List<DeliveryTimeInfo> tomorrow = lmInfo.getDelivery_time().getTomorrow();
                    int total = 0;
                    if (today != null) {
                        total += today.size();
                    }
                    if (tomorrow != null) {
                        total += tomorrow.size();
                    }

                    if (total >= 1) {
                        // 按钮可用状态
                        mAvailable = true;
                        mLmInfoData = lmInfo;
                        mDeliveryTimeTextView.setVisibility(View.VISIBLE);
                        mDeliveryTimeTextView.setText("请选择配送时间");
                    } else {
                        mAvailable = false;
                        mLmInfoData = null;
                        mDeliveryTimeTextView.setVisibility(View.GONE);
                    }
                    // Any new method choice discards the earlier time, so confirm requires a time
                    // to be picked again for this method.
                    mLmTimeId = "";
                    mLmTimeTitle = "";
                    break;
                }
            }
        }
    }

    /**
     * Request code for the time picker, matched in onActivityResult to tell its result apart from
     * others.
     */
    private final int SELFTIME = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case SELFTIME:
            if (resultCode == RESULT_OK) {
                // The child returns the method ids and titles as well as the time, so these values
                // replace the ones set by onItemClick. The selftime text replaces the prompt shown
                // on the picker.
                String selftime = (String) data.getExtras().get("selftime");
                mLmId = (String) data.getExtras().get("mLmId");
                mLmTitle = (String) data.getExtras().get("mLmTitle");
                mLmTimeId = (String) data.getExtras().get("mLmTimeId");
                mLmTimeTitle = (String) data.getExtras().get("mLmTimeTitle");
                mDeliveryTimeTextView.setText(selftime);
            }
            break;
        default:
            break;
        }
        // The base class is still called for every request code, so codes it handles itself are
        // not lost.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
