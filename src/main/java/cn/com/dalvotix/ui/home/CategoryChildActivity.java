/*
 * Shows the child categories of one parent category and lets the user drill down through them. On
 * creation it reads the category name and id from the launching Intent, builds the title bar and
 * list, then requests the children using that id as a header parameter. onSuccess replaces the
 * adapter contents with the response. Tapping a row opens either another instance of this screen
 * or a goods list, and the right title button opens search.
 */
package cn.com.dalvotix.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.datastructure.CategoryInfoList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.home.adapter.CategoryListAdapter;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * *类 描 述：子分类
 * <p/>
 */
public class CategoryChildActivity extends BaseActivity implements IRequestCallback, AdapterView.OnItemClickListener {
    private ListView mListview;
    private CategoryListAdapter mCategoryListAdapter;
    /**
     * Holds the latest category response and is replaced by each successful request.
     */
    private ListModel<CategoryInfoList> lists = new ListModel<CategoryInfoList>();
    /**
     * Stays empty until localOnCreate reads it from the Intent, and it is sent as bu_category_id
     * in the request.
     */
    private String category_id = "";

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        String name = IntentDataHelper.getCategoryName(it);
        setLeft();// 设置左边按钮为后退按钮
        setTitle(name);// 设置标题
        setRight(R.drawable.category_head_search_sel);// 设置右边功能按钮
        setContentView(R.layout.activity_category_child);
        // The id must be read before initData runs, because initData sends it.
        category_id = IntentDataHelper.getCategoryId(it);
        // The adapter must exist before the request starts, because onSuccess writes into
        // mCategoryListAdapter.
        initUI();
        setListener();
        initData();
    }

    private void initUI() {
        mListview = (ListView) findViewById(R.id.listview);
        mCategoryListAdapter = new CategoryListAdapter(this);
        mListview.setAdapter(mCategoryListAdapter);
    }

    private void setListener() {
        mListview.setOnItemClickListener(this);
    }

    private void initData() {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("bu_category_id", category_id);
        // The request runs asynchronously, and its results come back to this activity through
        // onSuccess or onError.
        TaskMethod.API_NO_V2_CATEGORY_LIST.newRequest(headParams, this, this).execute();
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object object) {
        switch (taskMethod) {
            case API_NO_V2_CATEGORY_LIST:
                lists = (ListModel<CategoryInfoList>) object;
                // Clearing first makes a repeated response replace the rows rather than append to
                // them, and a null or empty list leaves the screen empty.
                mCategoryListAdapter.clearData();
                if (lists.getList() != null && lists.getList().size() != 0) {
                    mCategoryListAdapter.addAllItem(lists.getList());
                }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryInfoList item = (CategoryInfoList) mCategoryListAdapter.getItem(position);
        if (item != null) {
            String has_son = item.getHas_son();
            // A has_son of "1" stacks a new instance of this activity for the child category, and
            // "0" opens the goods list. Any other value, including null, does nothing on tap.
            if ("1".equals(has_son)) {
                Intent it = new Intent(this, CategoryChildActivity.class);
                IntentDataHelper.addCategoryName(it, item.getCategory_name());
                IntentDataHelper.addCategoryId(it, item.getBu_category_id());
                startActivity(it);
            } else if ("0".equals(has_son)){
                Intent intent = new Intent(this, GoodsListActivity1.class);
                // The goods list receives type 1 together with the title and category id as plain
                // extras, not through IntentDataHelper.
                intent.putExtra("type", 1);
                intent.putExtra("title", item.getCategory_name());
                intent.putExtra("bu_category_id", item.getBu_category_id());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onRightClick(View v) {
        // The base handling runs before the search screen is opened.
        super.onRightClick(v);
        startActivity(new Intent(this, SearchActivity.class));
    }
}
