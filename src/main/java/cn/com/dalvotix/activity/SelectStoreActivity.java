/*
 * Shows a list of stores and returns the picked one to the calling screen. The list comes from the
 * launching intent's BU_LIST extra. If that extra is missing or empty, the list is fetched from
 * the server instead, and onSuccess marks the store whose id matches the "bu_id" extra. A tap
 * marks only the tapped row as selected. The whole list, with its selected flags, is then sent
 * back as the result, and the screen closes.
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
import cn.com.dalvotix.adapter.StoreListAdapter;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.BuList;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择门店
 */
public class SelectStoreActivity extends BaseActivity implements IRequestCallback, AdapterView.OnItemClickListener {
    /**
     * Key used both for the incoming store list and for the list sent back as the result.
     */
    public static final String BU_LIST = "bu_list";
    private StoreListAdapter mStoreListAdapter;
    private List<BuList> mList;
    private String mBuId;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        initPage();
    }

    private void initPage() {
        setLeft();
        setTitle(getResources().getString(R.string.select_store));
        setContentView(R.layout.activity_select_store);
        ListView lv_type = (ListView) findViewById(R.id.store_listview);
        mStoreListAdapter = new StoreListAdapter(this);
        lv_type.setAdapter(mStoreListAdapter);
        lv_type.setOnItemClickListener(this);
        // A list passed in this way is shown with its selected flags as they are; mBuId is only
        // applied to lists fetched from the server.
        mList = (List<BuList>) getIntent().getSerializableExtra(BU_LIST);
        mBuId = getIntent().getStringExtra("bu_id");
        if (mList != null && mList.size() > 0) {
            mStoreListAdapter.setData(mList);
            mStoreListAdapter.notifyDataSetChanged();
        } else { //门店列表为空
            // Asks for page 1 with a limit of 100.
            Map<String, String> params = new HashMap<>();
            params.put("page", "1");
            params.put("limit", "100");
            // This activity is passed as the callback, so the response arrives in onSuccess.
            TaskMethod.API_NO_V1_BU_LIST.newRequest(params, SelectStoreActivity.this, SelectStoreActivity.this).execute();
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object object) {
        switch (taskMethod) {
            case API_NO_V1_BU_LIST:
                ListModel<BuList> listModel = (ListModel<BuList>) object;
                if (listModel != null) {
                    List<BuList> list = listModel.getList();
                    if (list != null) {
                        // Stops at the first store whose id equals mBuId. Other stores keep the
                        // flags the server sent. For example, with mBuId "7", only the store with
                        // bu_id "7" is set selected.
                        for (BuList buList : list) {
                            if (buList != null) {
                                String bu_id = buList.getBu_id();
                                if (!TextUtils.isEmpty(bu_id)) {
                                    if (bu_id.equals(mBuId)) { //当前选中门店
                                        buList.setSelected(true);
                                        break;
                                    }
                                }
                            }
                        }
                        mStoreListAdapter.setData(list);
                        mStoreListAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<BuList> list = (List<BuList>) mStoreListAdapter.getData();
        if (list != null) {
            for (BuList buList : list) {
                if (buList != null) {
                    // indexOf returns the first equal element, so the flag follows that index
                    // compared with the tapped position.
                    int index = list.indexOf(buList);
                    if (index == position) {
                        buList.setSelected(true);
                    } else {
                        buList.setSelected(false);
                    }
                }
            }
            mStoreListAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the full list, not just the tapped store; the caller finds the choice
            // through the selected flag.
            bundle.putSerializable(BU_LIST, (Serializable) list);
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }
}
