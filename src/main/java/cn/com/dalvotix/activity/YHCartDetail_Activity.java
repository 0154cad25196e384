/*
 * Shows a card's number, balance, state and validity from the Intent extra, then loads the card's
 * transaction records into the list one page at a time. init requests the first page when a card
 * is present. The scroll listener requests later pages when the list comes to rest at its last
 * row. onSuccess appends each page, advances page and shows the total. onSuccess and onError both
 * clear isScrollState so the next bottom scroll can send a request.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.AccountDetailAdapter;
import cn.com.dalvotix.datastructure.AccountDetail;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YHCartDetail_Activity extends BaseActivity implements IRequestCallback {

  private AccountDetailAdapter adapter;
  private ExamplesCard examplesCard;
  /**
   * Kept as a decimal string because it goes straight into the "page" request parameter.
   */
  private String page;
  /**
   * Record count reported by the server; list holds every loaded record and backs the adapter, and
   * list2 is only the latest page.
   */
  private int total;
  private List<AccountDetail> list;
  private List<AccountDetail> list2;
  private ListView lv;
  /**
   * Counts idle-at-bottom events since the last response; only the first one (value 1) sends a
   * request.
   */
  private int isScrollState = 0;  //  记算滚动事件，确保只执行一次

  @Override protected void localOnCreate(Bundle savedInstanceState) {

    init();

    // Must follow init, which assigns lv.
    ScollListener();
  }

  private void ScollListener() {

    lv.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = view.getCount();
        // For example, with total 25 and 10 loaded, another page is requested. Loading stops once
        // list.size() reaches total or a page comes back empty. Before any response, total and
        // list.size() are both 0, so list2 is never read while null.
        if (examplesCard != null &&
            (view.getLastVisiblePosition() == (count - 1))
            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && total != list.size()
            && list2.size() != 0) {
          isScrollState++;
          // Scrolls that arrive before a response push the counter past 1 and are ignored, so a
          // page is not requested twice.
          if (isScrollState == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("card_no", examplesCard.getCard_no());
            params.put("page", page);
            TaskMethod.API_NO_V2_ACCOUNT_DETAIL.newRequest(params, YHCartDetail_Activity.this,
                YHCartDetail_Activity.this).execute();
          }
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

      }
    });
  }

  private void init() {
    setLeft();
    setTitle("永辉卡详情");
    setContentView(R.layout.activity_acount_detail);
    examplesCard = (ExamplesCard) getIntent().getSerializableExtra("data");

    page = "1";
    if (examplesCard != null) {

      ((LinearLayout) findViewById(R.id.valid_linearlayout)).setVisibility(View.VISIBLE);

      ((TextView) findViewById(R.id.card_number)).setText("卡号：" + examplesCard.getCard_no());

      ((TextView) findViewById(R.id.balance)).setText("￥" + examplesCard.getCard_amount());

      ((TextView) findViewById(R.id.state)).setText(examplesCard.getTotal_state_str());

      ((TextView) findViewById(R.id.validity)).setText(" 至" + examplesCard.getValidity_date());
      Map<String, String> params = new HashMap<>();
      params.put("card_no", examplesCard.getCard_no());
      params.put("page", page);
      // The first page; the response arrives in onSuccess.
      TaskMethod.API_NO_V2_ACCOUNT_DETAIL.newRequest(params, this, this).execute();
    }

    lv = (ListView) findViewById(R.id.lv);

    list = new ArrayList<>();

    adapter = new AccountDetailAdapter(this, list);

    lv.setAdapter(adapter);
  }

  @Override public void onPreExe(TaskMethod api) {

  }

  @Override public void onSuccess(TaskMethod api, Object object) {

    switch (api) {

      case API_NO_V2_ACCOUNT_DETAIL:

        // 1.重置
        isScrollState = 0;

        //  2.page加1页
        page = String.valueOf(Integer.parseInt(page) + 1);

        //  3.取出数据
        ListModel<AccountDetail> listModel = (ListModel<AccountDetail>) object;

        // page has already been advanced here, even if no list arrives.
        if (listModel != null) {
          list2 = listModel.getList();
          if (list2 != null) {
            list.addAll(list2);
            adapter.notifyDataSetChanged();
            total = listModel.getTotal();
            ((TextView) findViewById(R.id.record_total)).setText("共有交易记录" + total + "条");
          }
        }
        break;
    }
  }

  @Override public boolean onError(TaskMethod api, int errorCode, String errorMsg) {

    switch (api) {
      case API_NO_V2_ACCOUNT_DETAIL:
        // page advances only on success, so the next bottom scroll retries the same page.
        isScrollState = 0;
        break;
    }
    return false;
  }
}
