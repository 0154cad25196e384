/*
 * Shows a list of categories, fetches them over the network when the adapter has none, and tracks
 * one selected cell by row and column in the adapter. Page setup runs at creation, so the adapter
 * exists before onResume reads its data. A successful request fills the adapter. Cell clicks come
 * back from the adapter and move, clear or set the selection, then scroll to the selected row.
 */
package cn.com.dalvotix.fragment;

import android.os.Bundle;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CategoryListAdapter;
import cn.com.dalvotix.datastructure.CategoryInfoList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseFragment implements CategoryListAdapter.Listener, IRequestCallback {
    private ListView mListView;
    private CategoryListAdapter mCategoryListAdapter;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        initPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting only when the adapter is empty means a return to the fragment after a good
        // load does not fetch again, while a failed or empty load is retried on each resume.
        List<CategoryInfoList> resultList = (List<CategoryInfoList>) mCategoryListAdapter.getData();
        if (resultList == null || resultList.size() <= 0) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("page", "1");
            // Only page 1 is requested, with a limit of 100 categories.
            args.put("limit", "100");
            TaskMethod.API_NO_V2_CATEGORY_LIST.newRequest(args, getActivity(), this).execute();
        }
    }

    private void initPage() {
        setContentView(R.layout.fragment_category);
        mListView = (ListView) findViewById(R.id.lv);
        mCategoryListAdapter = new CategoryListAdapter(getActivity(), this);
        mListView.setAdapter(mCategoryListAdapter);
    }

    @Override
    public void onSubItemClick(int row, int column, CategoryInfoList info) {
        if (info != null) {
            int preRow = mCategoryListAdapter.getRow();
            int preColumn = mCategoryListAdapter.getColumn();
            // Clicking the currently selected cell again clears the selection
            if (preRow == row) {
                if (preColumn == column) {
                    mCategoryListAdapter.setRow(-1);
                    mCategoryListAdapter.setColumn(-1);
                } else {
                    // Same row, other column: the row stays and only the column moves.
                    mCategoryListAdapter.setColumn(column);
                }
            } else {
                // A new row replaces both values; for example, a selection at (2,1) followed by a
                // click at (4,0) becomes (4,0).
                mCategoryListAdapter.setRow(row);
                mCategoryListAdapter.setColumn(column);
            }
            mCategoryListAdapter.notifyDataSetChanged();
            // Skipped when the click just cleared the selection, since -1 is not a valid list
            // position.
            if (mCategoryListAdapter.getRow() != -1) {
                mListView.setSelection(mCategoryListAdapter.getRow());
            }
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result) {
        switch (method) {
            case API_NO_V2_CATEGORY_LIST:
                ListModel<CategoryInfoList> listModel = (ListModel<CategoryInfoList>) result;
                // A null result leaves the current adapter data in place.
                if (listModel != null) {
                    mCategoryListAdapter.setData(listModel.getList());
                    mCategoryListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
