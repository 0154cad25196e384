/*
 * Shows the user's previously submitted suggestions as a list fetched page by page, and a form for
 * sending a new one. Paging state (mPage, mTotal) and the accumulated mSuggestionList are shared
 * by the list request, the scroll handler and the error handler. A successful submission closes
 * the form, clears the list and reloads from page 1. The title-bar buttons and the back key switch
 * between the form, the list and an empty-state view.
 */
package cn.com.dalvotix.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.Suggestion;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.adapter.FeedbackListviewAdapter;
import cn.com.dalvotix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener, IRequestCallback, OnScrollListener {

    private ListView mFeedbackListView;
    private Button mBtnConfirm;
    private TextView mTv;
    private EditText mEtContent;
    private LinearLayout mFeedbackLinearLayout;
    /**
     * Set only by confirmFeedBack; list requests build their own local maps instead.
     */
    private Map<String, String> params;
    /**
     * Holds every page loaded so far; it is cleared only after a successful submission, before
     * page 1 is fetched again.
     */
    private List<Suggestion> mSuggestionList;
    private FeedbackListviewAdapter mFeedbackListviewAdapter;
    /**
     * 1-based number of the page most recently requested; it is raised before a request and
     * lowered again if that request fails, so the next scroll retries the same page.
     */
    private int mPage;
    private LinearLayout mEmptyLinearLayout;
    /**
     * Total reported by the server; paging stops once the adapter holds this many rows.
     */
    private int mTotal;
    private static final int LIMIT_DEFAULT_VALUE = 10;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mine_systemsettings_feedback);
        setTitle(R.string.mine_system_setting_feedback);
        setLeft();
        setRight(R.drawable.edit_suggestion_btn_selector);
        // Must run before the request below, because it sets mPage to 1 and creates
        // mSuggestionList, which onSuccess appends to.
        init();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + mPage);
        params.put("limit", LIMIT_DEFAULT_VALUE + "");
        TaskMethod.API_NO_V1_SUGGESTION_LIST.newRequest(params, this, this).execute();
        onClickListener();
    }

    private void init() {
        mFeedbackListView = (ListView) findViewById(R.id.feedback_listview);
        mEmptyLinearLayout = (LinearLayout) findViewById(R.id.empty_linearlayout);
        mFeedbackListviewAdapter = new FeedbackListviewAdapter(this);
        mFeedbackListView.setAdapter(mFeedbackListviewAdapter);
        mFeedbackLinearLayout = (LinearLayout) findViewById(R.id.feedback_linearlayout);
        mTv = (TextView) findViewById(R.id.mine_systemsettiings_feedback_tv);
        // The number 140 fills the format placeholder in the string resource before the first
        // three characters are coloured red; setSpan throws if the formatted text is shorter than
        // three characters.
        String text = String.format(getResources().getString(R.string.mine_feedback_tv), 140);
        final SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTv.setText(style);
        mEtContent = (EditText) findViewById(R.id.mine_systemsettiings_feedback_edit);
        mBtnConfirm = (Button) findViewById(R.id.mine_feedback_btn_isok);
        mPage = 1;
        mSuggestionList = new ArrayList<Suggestion>();
    }

    private void onClickListener() {
        mBtnConfirm.setOnClickListener(this);
        mFeedbackListView.setOnScrollListener(this);
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object data) {
        switch (method) {
            // After a submission succeeds, the form is hidden and the right button restored, and
            // paging is reset so the reload replaces the list rather than appending to it.
            case API_NO_V1_SUGGESTION:
                String str = (String) data;
                AppUtils.showToast(this, str);
                mFeedbackLinearLayout.setVisibility(View.GONE);
                showRight();
                mPage = 1;
                mSuggestionList.clear();
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", "" + mPage);
                params.put("limit", LIMIT_DEFAULT_VALUE + "");
                TaskMethod.API_NO_V1_SUGGESTION_LIST.newRequest(params, this, this).execute();
                break;
            case API_NO_V1_SUGGESTION_LIST:
                ListModel<Suggestion> listModel = (ListModel<Suggestion>) data;
                if (listModel != null) {
                    mTotal = listModel.getTotal();
                    // Each page is appended. For example, with a total of 25, pages 1 and 2 give
                    // 20 rows, and page 3 brings the list to 25.
                    mSuggestionList.addAll(listModel.getList());
                    // Checks the accumulated list, so the empty view appears only when nothing at
                    // all has been loaded.
                    if (mSuggestionList.size() == 0) {
                        mEmptyLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mFeedbackListviewAdapter.setData(mSuggestionList);
                        mFeedbackListView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        switch (method) {
            case API_NO_V1_SUGGESTION_LIST:
                // Undoes the increment made before the failed request, so the failed page is
                // requested again rather than skipped.
                mPage--;
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_feedback_btn_isok:
                String strcontent = mEtContent.getText().toString();
                // Content that is empty or only whitespace gets a toast; otherwise the untrimmed
                // text is submitted.
                if (strcontent.trim().toString().length() == 0 || strcontent.trim() == "" || strcontent == null) {
                   AppUtils.showToast(this,R.string.feedback_content_noempty);
                } else {
                    confirmFeedBack(strcontent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 标题栏左面点击事件
     */
    @Override
    protected boolean onLeftClick(View view) {
        // Same logic as onBackPressed: if the form is open, close it and show either the list or
        // the empty view based on what has loaded; otherwise leave the screen.
        if (mFeedbackLinearLayout.getVisibility() == View.VISIBLE) {
            mFeedbackLinearLayout.setVisibility(View.GONE);
            showRight();
            if (mSuggestionList.size() == 0) {
                mEmptyLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mFeedbackListView.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     *标题栏右边点击事件
     */
    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        // The right button opens the form and is hidden while the form is visible; showRight
        // brings it back when the form is closed or a submission succeeds.
        hideRight();
        mEmptyLinearLayout.setVisibility(View.GONE);
        mFeedbackListView.setVisibility(View.GONE);
        mFeedbackLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 后退键点击事件
     */
    @Override
    public void onBackPressed() {
        if (mFeedbackLinearLayout.getVisibility() == View.VISIBLE) {
            mFeedbackLinearLayout.setVisibility(View.GONE);
            showRight();
            if (mSuggestionList.size() == 0) {
                mEmptyLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mFeedbackListView.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * 确认时提交反馈的内容
     */
    private void confirmFeedBack(String str) {
        params = new HashMap<String, String>();
        params.put("content", str);
        TaskMethod.API_NO_V1_SUGGESTION.newRequest(params, FeedbackActivity.this, this).execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests the next page only when scrolling has stopped, the last row is visible, and
        // fewer rows are shown than mTotal. For example, with 20 rows and a total of 25, page 3 is
        // fetched; with 25 of 25, nothing is fetched.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == mFeedbackListviewAdapter.getCount() - 1 && mFeedbackListviewAdapter.getCount() < mTotal) {
            mPage++;
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", "" + mPage);
            params.put("limit", LIMIT_DEFAULT_VALUE + "");
            TaskMethod.API_NO_V1_SUGGESTION_LIST.newRequest(params, this, this).execute();
        }
    }
}
