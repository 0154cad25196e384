/*
 * Shows up to three timed sale sessions as tabs, a live countdown for the selected one, and a
 * paged list of that session's goods with buy buttons. Startup requests the session list; its
 * response seeds a local clock from the server time, starts a one-second Handler tick that calls
 * refresh, and requests the first goods page of the selected session. Each tick, refresh judges
 * every slot against the clock as before start, running or ended. When a slot has ended, refresh
 * stops the tick and reloads the session list, and the response restarts the clock and reselects
 * the same session if it is still listed. Goods pages are appended on scroll, with page and
 * isScrollState shared between the scroll listener and the response callbacks. The cart badge is
 * re-fetched after login, after adding to the cart and when the cart or detail screens return.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.LimitBuyAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.Limitbuy;
import cn.com.dalvotix.datastructure.LimitbuyHead;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import com.tencent.stat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 限购抢购
 */
public class LimitbuyProductActivity extends BaseActivity implements View.OnClickListener, IRequestCallback
        , Runnable, LimitBuyAdapter.IOnclickRequest, AdapterView.OnItemClickListener {
    /**
     * The three tab containers, one per session slot in order. refresh toggles whether they are
     * clickable, and the tab clicks and the session-list callback choose which one gets the white
     * background.
     */
    private LinearLayout linearlayout1;
    private LinearLayout linearlayout2;
    private LinearLayout linearlayout3;
    /**
     * Six single-digit views for the countdown, in pairs: tens and units of hours, then of
     * minutes, then of seconds. getLasttime writes all of them.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;

    /**
     * Tab indices equal positions in mLimitbuyHeadList, so tab 0 shows the first session the
     * server returned.
     */
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    /**
     * Bounds the loop in refresh, so at most three sessions are shown; heads past index 2 are
     * never displayed.
     */
    private static final int TAB_COUNT = 3;
    /**
     * Loaded once in init and started on the seconds digits during the last minute of a countdown.
     */
    private Animation animation2;

    private LimitBuyAdapter adapter;
    /**
     * Goods of the selected session, gathered across all loaded pages. The adapter is handed this
     * same list, so appending to it and calling setDate shows the new rows. It is cleared on a tab
     * change, at the start tick of the selected session and on a reload.
     */
    private List<Limitbuy> list;
    private ListView listview;
    /**
     * Next page number to request, kept as a string for the request map. It starts at "1" and is
     * reset to "1" whenever the list is cleared. Each goods response adds one, so after page 1
     * arrives it reads "2".
     */
    private String page = "1";
    /**
     * Guard against duplicate load-more requests. Each idle scroll at the bottom adds one, and a
     * request goes out only on the step to 1. The goods response, or its error, puts it back to 0.
     */
    private int isScrollState = 0;
    /**
     * Goods count the server reports for the selected session; load-more stops once the list holds
     * that many.
     */
    private int total;
    /**
     * Most recent page received; an empty page also stops load-more.
     */
    private ArrayList<Limitbuy> list2;
    /**
     * Sessions from the last successful session-list response, indexed by tab.
     */
    private List<LimitbuyHead> mLimitbuyHeadList;
    /**
     * Posts the one-second tick. Null means no tick loop is running, which lets the session-list
     * callback start a new loop after refresh has stopped the old one.
     */
    private Handler mHandler;
    /**
     * Local clock seeded from the server time in a session head and moved on one second per tick.
     * Every countdown and state check is measured against this clock rather than the device clock.
     */
    private GregorianCalendar mGregorianCalendar;
    /**
     * Activity id of the selected session. It survives a reload of the session list, so the same
     * session can be selected again.
     */
    private String mCurrentId;
    /**
     * Index of the selected tab. refresh writes the shared status area and the countdown digits
     * only for this slot.
     */
    private int mCurrentTab;
    /**
     * Created on the first status-3 buy click and reused afterwards.
     */
    private CustomDialog mCustomDialog;
    // item the snap-up dialog currently acts on
    private Limitbuy mSnapLimitbuy;
    /**
     * Goods id and quantity of the last buy request. They are read back when the order-confirm
     * response arrives to fill the extras for ConfirmOrderActivity.
     */
    private String mGoodsId;
    private String mBuyImmediatelyTotal;
    /**
     * Login state last acted on. onResume uses it to fetch the cart count once, when the user has
     * become logged in.
     */
    private boolean isLogin = false;

    /**
     * The order matters here. init creates the views and the goods list that the request callbacks
     * and the scroll listener use, so it must run before either of them.
     */
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {

        init();
        requestData();
        ScollListener();
    }

    /**
     * Implements load-more: when the list settles with its last row visible, the next page of the
     * selected session is requested.
     */
    private void ScollListener() {

        // 加载更多
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With ten rows loaded, count is 10, and the bottom is reached when the last
                // visible position is 9.
                int count = view.getCount();
                if (view.getLastVisiblePosition() == (count - 1)
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with a total of 25 and 20 rows loaded, another page is fetched; at
                    // 25 rows nothing more is asked for.
                    if (total != list.size()) {
                        if (list2.size() != 0) {
                            // Scrolls that settle again before the response arrives push the
                            // counter to 2, 3 and so on, and send nothing.
                            isScrollState += 1;

                            if (isScrollState == 1) {
                                Map<String, String> params = new HashMap<String, String>();
                                // Same parameters as a tab click, except that page is not reset
                                // here.
                                params.put("type", "panic_buying");
                                params.put("activity_id", mCurrentId);
                                // page already holds the next page number, because each goods
                                // response advances it.
                                params.put("page", page);
                                params.put("limit", "10");
                                TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(
                                        params, LimitbuyProductActivity.this, LimitbuyProductActivity.this).execute();
                            }
                        }

                    }
                }
            }

            // Left empty; only settled scroll states trigger loading.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /*
     * 打点数据回传
     */
    protected void onResume() {

        // The cart count is refreshed here only when the user was not logged in at the last check
        // but is now. One example is returning from LoginActivity after a buy or cart tap.
        super.onResume();
        // Starts page-duration statistics under a fixed page name; onPause ends them under the
        // same name.
        StatService.trackBeginPage(this, "固定抢购页面");
        if (!isLogin&&Config.getLoginStat(this)) {
            // Set before the request so that later resumes skip it; nothing in this class sets it
            // back to false.
            isLogin = true;
            Map<String, String> map = new HashMap<String, String>();
            TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(map, this, this).execute();
        }

    }

    /*
     * 打点数据回传
     */
    protected void onPause() {

        super.onPause();
        StatService.trackEndPage(this, "固定抢购页面");
    }

    /**
     * Runs when refresh finds a session past its end, after the tick loop has been stopped. It
     * empties the goods list and resets the page counter, then re-fetches the sessions. The
     * success callback restarts the clock and reselects mCurrentId if it is still listed,
     * otherwise the first session.
     */
    private void againRefulashDate() {
        list.clear();
        page = "1";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        TaskMethod.API_NO_V2_LIMIT_BUY.newRequest(params, this, this).execute();
    }

    /**
     * First request for the session list. Its response drives the clock, the tabs and the first
     * goods page.
     */
    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        TaskMethod.API_NO_V2_LIMIT_BUY.newRequest(params, this, this).execute();

    }

    /**
     * Builds the title bar, inflates the layout and wires the clicks. It must run before any
     * request, so the views exist when the callbacks arrive.
     */
    private void init() {

        setLeft();
        setTitle("辉抢购");
        setContentView(R.layout.limitbuy_activity);
        setRight("抢购\n说明");
        linearlayout1 = (LinearLayout) findViewById(R.id.linearlayout1);
        linearlayout2 = (LinearLayout) findViewById(R.id.linearlayout2);
        linearlayout3 = (LinearLayout) findViewById(R.id.linearlayout3);
        // Tapping the cart area goes through onClick, which opens the cart or the login screen.
        RelativeLayout RelativeLayout_for_shopping_cart = (RelativeLayout) findViewById(R.id.RelativeLayout_for_shopping_cart);
        RelativeLayout_for_shopping_cart.setOnClickListener(this);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);

        linearlayout1.setOnClickListener(this);
        linearlayout2.setOnClickListener(this);
        linearlayout3.setOnClickListener(this);

        // Only the seconds digits use this animation, started in getLasttime.
        animation2 = AnimationUtils.loadAnimation(this, R.anim.animation_text);

        // adapter适配器
        list = new ArrayList<>();
        // The adapter is given this activity, which also implements the adapter's IOnclickRequest
        // callback, Iclick.
        adapter = new LimitBuyAdapter(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        // Shares the list field with the adapter, so later additions and clears act on what it
        // shows.
        adapter.setDate(list);

        // Row taps open the goods detail page in onItemClick.
        listview.setOnItemClickListener(this); //为ListView设置点击事件监听器

        //判断登陆状态
        isLogin = Config.getLoginStat(this);

    }

    /**
     * Routes taps on the cart icon and on the three session tabs.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.RelativeLayout_for_shopping_cart:
                // Logged-in users open the cart with request code 120, which onActivityResult
                // handles; other users are sent to login.
                if (Config.getLoginStat(this)) {

                    Intent intent = new Intent(LimitbuyProductActivity.this, ShoppingCartHaveDataActivity.class);

                    // A RESULT_OK return from the cart re-fetches the badge count.
                    startActivityForResult(intent, 120);

                } else {
                    Intent intent = new Intent(LimitbuyProductActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.linearlayout1:
                // Each tab case follows the same steps. It selects the slot and clears the goods.
                // If the slot has a session, it fetches page 1 of that session. It then turns this
                // tab white and the others grey.
                mCurrentTab = TAB_0;
                list.clear();
                // An index past the end of the session list means the slot is empty, so no request
                // is made and mCurrentId keeps the previous session.
                if (mLimitbuyHeadList != null && mCurrentTab < mLimitbuyHeadList.size()) {
                    mCurrentId = mLimitbuyHeadList.get(mCurrentTab).getActivity_id();
                    // page is reset before the params are built, so the new session starts from
                    // its first page.
                    page = "1";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "panic_buying");
                    params.put("activity_id", mCurrentId);
                    params.put("page", page);
                    params.put("limit", "10");
                    TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                }
                linearlayout1.setBackgroundColor(Color.parseColor("#ffffff"));
                linearlayout2.setBackgroundColor(Color.parseColor("#eeeeee"));
                linearlayout3.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;

            case R.id.linearlayout2:
                // Same steps as the first tab, for the second slot.
                mCurrentTab = TAB_1;
                list.clear();
                if (mLimitbuyHeadList != null && mCurrentTab < mLimitbuyHeadList.size()) {
                    mCurrentId = mLimitbuyHeadList.get(mCurrentTab).getActivity_id();
                    page = "1";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "panic_buying");
                    params.put("activity_id", mCurrentId);
                    params.put("page", page);
                    params.put("limit", "10");
                    TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                }
                linearlayout2.setBackgroundColor(Color.parseColor("#ffffff"));
                linearlayout1.setBackgroundColor(Color.parseColor("#eeeeee"));
                linearlayout3.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;

            case R.id.linearlayout3:
                // Same steps again, for the third slot.
                mCurrentTab = TAB_2;
                list.clear();
                if (mLimitbuyHeadList != null && mCurrentTab < mLimitbuyHeadList.size()) {
                    mCurrentId = mLimitbuyHeadList.get(mCurrentTab).getActivity_id();
                    page = "1";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "panic_buying");
                    params.put("activity_id", mCurrentId);
                    params.put("page", page);
                    params.put("limit", "10");
                    TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                }
                linearlayout3.setBackgroundColor(Color.parseColor("#ffffff"));
                linearlayout1.setBackgroundColor(Color.parseColor("#eeeeee"));
                linearlayout2.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
        }

    }

    /**
     * Splits a remaining duration in milliseconds into units and shows hours, minutes and seconds
     * as two digits each. Years use 360 days and months use 30 days. Whole days are taken off
     * before hours, so hours stay between 0 and 23, and a duration longer than a day shows only
     * the part past whole days.
     */
    public void getLasttime(long lasttime) {
        long seconds = lasttime / 1000L;// convert to seconds
        // Unit sizes in seconds: 86400 per day, 3600 per hour, 60 per minute.
        long nd = 24 * 60 * 60;
        long nh = 60 * 60;
        long nm = 60;
        StringBuffer result = new StringBuffer();
        if (seconds > 0L) {
            long time = seconds;
            // Worked example: 3,725,000 ms gives 3725 s. That is no years, months or days, then 1
            // hour with 125 s left, then 2 minutes with 5 s left, so the display reads 01 02 05.
            long year = time / (nd * 30 * 12);// 年
            if (year > 0)
                result.append(year).append("年");
            if (year > 0)
                time -= year * (nd * 30 * 12);

            long month = time / (nd * 30);// 月
            if (month > 0)
                result.append(month).append("月");
            if (month > 0)
                time -= month * (nd * 30);

            // Example: 93,600 s is 1 day with 7200 s left, so the hours shown are 02, not 26.
            long day = time / nd;// 天
            result.append(day).append("天");

            if (day > 0L)
                time -= day * nd;
            long hour = time / nh;// 小时
            // Two-digit hours are split into their characters; a one-digit hour gets a leading
            // zero, so 7 shows as 0 and 7.
            if (hour > 9) {
                tv_1.setText(("" + String.valueOf(hour).charAt(0)));
                tv_2.setText(("" + String.valueOf(hour).charAt(1)));
            } else {
                tv_1.setText("0");
                tv_2.setText(String.valueOf(hour));
            }

            result.append(hour).append("时");

            if (hour > 0L)
                time -= hour * nh;
            // After the hours are removed, fewer than 3600 s remain, so minutes are between 0 and
            // 59.
            long minute = time / nm;// 分钟
            if (minute > 9) {
                tv_3.setText(("" + String.valueOf(minute).charAt(0)));
                tv_4.setText(("" + String.valueOf(minute).charAt(1)));
            } else {
                tv_3.setText("0");
                tv_4.setText(String.valueOf(minute));
            }

            result.append(minute).append("分");

            if (minute > 0L)
                time -= minute * nm;
            // What is left in time is the seconds part, between 0 and 59.
            if (time > 9) {
                tv_5.setText(("" + String.valueOf(time).charAt(0)));
                tv_6.setText(("" + String.valueOf(time).charAt(1)));
            } else {
                tv_5.setText("0");
                tv_6.setText(String.valueOf(time));
            }

            // In the last minute, both seconds digits animate while the tens digit still changes.
            // Below ten seconds the tens digit stays 0, so its animation is cleared and only the
            // units digit animates.
            if (seconds < 60 && seconds >= 10) {

                tv_5.startAnimation(animation2);
                tv_6.startAnimation(animation2);

            } else if (0 < seconds && seconds < 10) {
                tv_5.clearAnimation();
                tv_6.startAnimation(animation2);
            }

            result.append(time).append("秒");
        } else {
            // Anything under one second, including zero or a negative value, shows all six digits
            // as 0.
            tv_1.setText("0");
            tv_2.setText("0");
            tv_3.setText("0");
            tv_4.setText("0");
            tv_5.setText("0");
            tv_6.setText("0");
        }
    }

    /**
     * Nothing is shown before a request starts.
     */
    @Override
    public void onPreExe(TaskMethod method) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(TaskMethod method, Object result) {

        // Each request method carries its own result type, so each case casts result to what that
        // endpoint returns.
        switch (method) {
            case API_NO_V2_LIMIT_BUY:
                ListModel<LimitbuyHead> mLimitbuyHead = (ListModel<LimitbuyHead>) result;
                if (mLimitbuyHead != null) {
                    mLimitbuyHeadList = mLimitbuyHead.getList();
                    // No sessions: the empty-state layout replaces the content, all three slots
                    // get placeholder text and the tabs stop responding. Returning here skips the
                    // clock, the goods request and the cart-count request.
                    if (mLimitbuyHeadList == null || mLimitbuyHeadList.size() == 0) {

                        LinearLayout ll_no_empty = (LinearLayout) findViewById(R.id.ll_no_empty);
                        ll_no_empty.setVisibility(View.GONE);
                        LinearLayout ll_yes_empty = (LinearLayout) findViewById(R.id.ll_yes_empty);
                        ll_yes_empty.setVisibility(View.VISIBLE);

                        TextView name1 = (TextView) findViewById(R.id.name1);
                        name1.setText("敬请期待");
                        TextView text1 = (TextView) findViewById(R.id.text1);
                        text1.setText("暂无");

                        TextView name2 = (TextView) findViewById(R.id.name2);
                        name2.setText("敬请期待");
                        TextView text2 = (TextView) findViewById(R.id.text2);
                        text2.setText("暂无");

                        TextView name3 = (TextView) findViewById(R.id.name3);
                        name3.setText("敬请期待");
                        TextView text3 = (TextView) findViewById(R.id.text3);
                        text3.setText("暂无");

                        linearlayout1.setClickable(false);
                        linearlayout2.setClickable(false);
                        linearlayout3.setClickable(false);

                        return;
                    }

                    // Seeds the clock from the first non-null head whose date parses; later heads
                    // are skipped once it is set. A handler is created only when none exists, so a
                    // second tick loop does not start.
                    for (LimitbuyHead limitbuyHead : mLimitbuyHeadList) {
                        if (limitbuyHead != null && mGregorianCalendar == null) {
                            mGregorianCalendar = createGregorianCalendar(limitbuyHead.getDate());
                            if (mHandler == null) {
                                mHandler = new Handler();
                                // refresh runs at once, so the slots are filled before the first
                                // tick a second later.
                                refresh();
                                mHandler.postDelayed(this, 1000);
                            }
                        }
                    }
                    // mCurrentId is already set after a tab click or a reload. The session with
                    // that id is reselected if it is still listed; otherwise the first slot is
                    // selected.
                    if (mCurrentId != null) {
                        boolean find = false;
                        for (LimitbuyHead limitbuyHead : mLimitbuyHeadList) {
                            if (mCurrentId.equals(limitbuyHead.getActivity_id())) {
                                find = true;
                                // The tab follows the session's new position, because a reloaded
                                // list may order or trim the sessions differently.
                                mCurrentTab = mLimitbuyHeadList.indexOf(limitbuyHead);
                                break;
                            }
                        }

                        if (find) {
                            mCurrentId = mLimitbuyHeadList.get(mCurrentTab).getActivity_id();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "panic_buying");
                            params.put("activity_id", mCurrentId);
                            // On a reload, page is "1" here because againRefulashDate reset it.
                            params.put("page", page);
                            params.put("limit", "10");
                            TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                        } else {
                            mCurrentTab = TAB_0;
                            mCurrentId = mLimitbuyHeadList.get(mCurrentTab).getActivity_id();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "panic_buying");
                            params.put("activity_id", mCurrentId);
                            params.put("page", page);
                            params.put("limit", "10");
                            TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                        }
                        // Highlights whichever tab was chosen above, since the selection may have
                        // moved to a different slot.
                        switch (mCurrentTab) {
                            case TAB_0:
                                linearlayout1.setBackgroundColor(Color.parseColor("#ffffff"));
                                linearlayout2.setBackgroundColor(Color.parseColor("#eeeeee"));
                                linearlayout3.setBackgroundColor(Color.parseColor("#eeeeee"));
                                break;
                            case TAB_1:
                                linearlayout2.setBackgroundColor(Color.parseColor("#ffffff"));
                                linearlayout1.setBackgroundColor(Color.parseColor("#eeeeee"));
                                linearlayout3.setBackgroundColor(Color.parseColor("#eeeeee"));
                                break;
                            case TAB_2:
                                linearlayout3.setBackgroundColor(Color.parseColor("#ffffff"));
                                linearlayout1.setBackgroundColor(Color.parseColor("#eeeeee"));
                                linearlayout2.setBackgroundColor(Color.parseColor("#eeeeee"));
                                break;
                        }
                    } else {
                        // First load: the first session is selected, and mCurrentTab is still at
                        // its default of 0.
                        mCurrentId = mLimitbuyHeadList.get(0).getActivity_id();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", "panic_buying");
                        params.put("activity_id", mCurrentId);
                        params.put("page", page);
                        params.put("limit", "10");
                        TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                    }
                    // The cart badge is refreshed after every successful non-empty session list
                    // while the user is logged in.
                    if (Config.getLoginStat(this)) {
                        Map<String, String> map = new HashMap<String, String>();
                        TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(map, this, this).execute();
                    }
                }
                break;
            case API_NO_V2_PANIC_BUYING_GOODS:
                // The response has arrived, so load-more may fire again.
                isScrollState = 0;

                // Advanced even when the result or its list is null, so the next load-more asks
                // for the following page.
                page = String.valueOf(Integer.parseInt(page) + 1);
                ListModel<Limitbuy> panicListModel = (ListModel<Limitbuy>) result;
                if (panicListModel != null) {
                    list2 = panicListModel.getList();
                    if (list2 != null) {
                        // Appends rather than replaces; tab changes, reloads and start ticks clear
                        // the list before page 1 is requested.
                        list.addAll(list2);
                        adapter.setDate(list);
                        // Updated only when a page list arrives, and compared with list.size() by
                        // the scroll listener.
                        total = panicListModel.getTotal();

                    }
                }
                break;

            case API_NO_V3_CART_ADD:
                // The add-to-cart result is a message string, shown as a toast, after which the
                // badge count is re-fetched.
                String message = (String) result;
                AppUtils.showToast(this, message);
                if (Config.getLoginStat(this)) {
                    Map<String, String> map = new HashMap<String, String>();
                    TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(map, this, this).execute();
                }
                break;

            case API_NO_V3_CART_GOODS_TOTAL:
                // The local list and total shadow the fields, so the goods list and the goods
                // total are untouched here.
                ListModel<ShoppingCartCount> cartCountListModel = (ListModel<ShoppingCartCount>) result;
                if (cartCountListModel != null) {
                    List<ShoppingCartCount> list = cartCountListModel.getList();
                    if (list != null) {
                        // Every non-null entry rewrites the badge, so with several entries the
                        // last one wins.
                        for (ShoppingCartCount shoppingCartCount : list) {
                            if (shoppingCartCount != null) {
                                TextView TextView_for_goods_number = (TextView) findViewById(R.id.TextView_for_goods_number);
                                // A count above 0 is shown, 0 hides the badge, and a negative
                                // count leaves the badge as it was. getTotal must be numeric, or
                                // parseInt throws.
                                int total = Integer.parseInt(shoppingCartCount.getTotal());
                                if (total > 0) {
                                    TextView_for_goods_number.setText(total + "");
                                    TextView_for_goods_number.setVisibility(View.VISIBLE);
                                } else if (total == 0) {
                                    TextView_for_goods_number.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                break;

            case API_NO_V1_ORDERS_CONFIRM:
                // Opens order confirmation with the goods id and quantity saved when the buy was
                // sent, plus the first ConfirmInfo.
                ListModel<ConfirmInfo> confirmListModel = (ListModel<ConfirmInfo>) result;
                if (confirmListModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", mGoodsId);
                    bundle.putString("total", mBuyImmediatelyTotal);
                    List<ConfirmInfo> infos = confirmListModel.getList();
                    Intent confirmOrderIntent = new Intent(LimitbuyProductActivity.this,
                            ConfirmOrderActivity.class);
                    confirmOrderIntent.putExtras(bundle);
                    // Reads index 0, so the confirm list must hold at least one entry.
                    IntentDataHelper.addOrdersConfirmInfo(confirmOrderIntent, infos.get(0));
                    startActivity(confirmOrderIntent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Error callback. Only the session-list and goods requests get special handling; every case
     * returns false.
     */
    @Override
    public boolean onError(TaskMethod taskMethod, int errorcoode, String errorMessage) {
        switch (taskMethod) {
            case API_NO_V2_LIMIT_BUY:
                // When the session list fails but an earlier one is still held, the clock is
                // reseeded from it if needed and the tick loop is restarted.
                if (mLimitbuyHeadList != null) {
                    for (LimitbuyHead limitbuyHead : mLimitbuyHeadList) {
                        if (limitbuyHead != null && mGregorianCalendar == null) {
                            mGregorianCalendar = createGregorianCalendar(limitbuyHead.getDate());
                            if (mHandler == null) {
                                mHandler = new Handler();
                                // refresh is not called here, so the first redraw comes with the
                                // tick one second later.
                                mHandler.postDelayed(this, 1000);
                            }
                        }
                    }
                }
                break;
            case API_NO_V2_PANIC_BUYING_GOODS:
                // Clears the load-more guard. page was not advanced, so the next bottom scroll
                // retries the same page.
                isScrollState = 0;
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * One tick: moves the local clock on by one second, redraws, and posts itself again a second
     * later.
     */
    @Override
    public void run() {
        mGregorianCalendar.add(Calendar.SECOND, 1);
        refresh();
        // refresh sets mHandler to null when a session has ended, so this check ends the old loop;
        // the reload then starts a new one.
        if (mHandler != null) {
            mHandler.postDelayed(this, 1000);
        }
    }

    /**
     * Redraws all three slots from the local clock. A slot with a session is before start, running
     * (start to end inclusive) or ended. Slot labels are updated for every slot; the shared status
     * line, time range, countdown area and digits are updated only for the selected tab. Slots
     * without a session show placeholders and become unclickable.
     */
    private void refresh() {

        GregorianCalendar startGregorianCalendar;
        GregorianCalendar endGregorianCalendar;
        for (int i = 0; i < TAB_COUNT; i++) {
            switch (i) {
                case TAB_0:
                    // No session for this slot: placeholder text, and the tab no longer takes
                    // clicks.
                    if (mLimitbuyHeadList == null || i >= mLimitbuyHeadList.size()) {
                        linearlayout1.setClickable(false);
                        TextView name1 = (TextView) findViewById(R.id.name1);
                        name1.setText("敬请期待");
                        TextView text1 = (TextView) findViewById(R.id.text1);
                        text1.setText("暂无");
                        break;
                    }
                    linearlayout1.setClickable(true);
                    LimitbuyHead limitbuyHead1 = mLimitbuyHeadList.get(i);
                    // A null entry leaves the slot's text as it was.
                    if (limitbuyHead1 == null) {
                        break;
                    }
                    // Start and end are parsed again on every tick, and must be in yyyy-MM-dd
                    // HH:mm:ss form.
                    startGregorianCalendar = createGregorianCalendar(limitbuyHead1.getStart_date());
                    endGregorianCalendar = createGregorianCalendar(limitbuyHead1.getEnd_date());
                    long startMillis1 = startGregorianCalendar.getTimeInMillis();
                    long endMillis1 = endGregorianCalendar.getTimeInMillis();
                    // All three values are whole seconds, so the comparisons below step cleanly
                    // from one state to the next.
                    long millis1 = mGregorianCalendar.getTimeInMillis();
                    if (millis1 < startMillis1) {
                        TextView name1 = (TextView) findViewById(R.id.name1);
                        name1.setText(limitbuyHead1.getTitle());
                        // Before start on the same day, the slot shows the start time as
                        // "HH:mm", and the countdown runs to the start. On another day it shows
                        // the date with dots, and the countdown is replaced by the date and time
                        // range.
                        if (mGregorianCalendar.get(Calendar.YEAR) == startGregorianCalendar.get(Calendar.YEAR)
                                && mGregorianCalendar.get(Calendar.DAY_OF_YEAR)
                                == startGregorianCalendar.get(Calendar.DAY_OF_YEAR)) {
                            TextView text1 = (TextView) findViewById(R.id.text1);
                            // Takes the time part after the space and cuts it at the last colon,
                            // so "10:30:00" becomes "10:30", followed by the start label.
                            text1.setText(limitbuyHead1.getStart_date().split(" ")[1].substring(0, limitbuyHead1
                                    .getStart_date().split(" ")[1].lastIndexOf(":")) + "开始");
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.GONE);
                                TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                                tv_data2.setText("距开始还有");
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.VISIBLE);

                                // Counts down to the start; for example, 90,000 ms shows 00 01 30.
                                getLasttime(startMillis1 - millis1);
                            }
                        } else {
                            TextView text1 = (TextView) findViewById(R.id.text1);
                            // Only the date part, with its dashes replaced by dots.
                            text1.setText(limitbuyHead1.getStart_date().split(" ")[0].replace("-", "."));
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.VISIBLE);
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.GONE);
                                // Builds the dotted date, then the start and end times as HH:mm
                                // joined by a tilde. The countdown area is hidden while this text
                                // shows.
                                start_time.setText(limitbuyHead1.getStart_date().split(" ")[0].replace("-", ".") +
                                        " " + limitbuyHead1.getStart_date().split(" ")[1].substring(0, limitbuyHead1.getStart_date().split(" ")[1].lastIndexOf(":"))
                                        + "~" + limitbuyHead1.getEnd_date().split(" ")[1].substring(0, limitbuyHead1.getEnd_date().split(" ")[1].lastIndexOf(":")));
                            }
                        }
                    } else if (millis1 >= startMillis1 && millis1 <= endMillis1) {
                        TextView name1 = (TextView) findViewById(R.id.name1);
                        name1.setText(limitbuyHead1.getTitle());
                        TextView text1 = (TextView) findViewById(R.id.text1);
                        // Shows the end time as HH:mm with the end label.
                        text1.setText(limitbuyHead1.getEnd_date().split(" ")[1].substring(0, limitbuyHead1.getEnd_date().split(" ")[1].lastIndexOf(":")) + "结束");
                        if (i == mCurrentTab) {
                            TextView start = (TextView) findViewById(R.id.start);
                            start.setText("抢购中");
                            TextView start_time = (TextView) findViewById(R.id.start_time);
                            start_time.setVisibility(View.GONE);
                            TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                            tv_data2.setText("距结束还有");
                            RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                            rl_snap_up.setVisibility(View.VISIBLE);

                            // Counts down to the end; on the end second it shows all zeros.
                            getLasttime(endMillis1 - millis1);
                        }
                        // The clock steps one whole second per tick, so this equality holds on the
                        // single tick that lands on the start. The goods are then reloaded from
                        // page 1, so the rows reflect the opened sale.
                        if (millis1 == startMillis1 && i == mCurrentTab) {
                            page = "1";
                            list.clear();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "panic_buying");
                            params.put("activity_id", mCurrentId);
                            params.put("page", page);
                            params.put("limit", "10");
                            TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                        }
                    } else if (millis1 > endMillis1) {
                        // Ended: the tick loop is stopped, the handler and clock are cleared, and
                        // the session list is re-fetched.
                        Log.i("tag", "msg0");
                        if (mHandler != null) {
                            mHandler.removeCallbacks(this);
                            mHandler = null;
                            mGregorianCalendar = null;
                            Log.i("tag", "msg00");
                            againRefulashDate();
                            // Returns at once, because the clock is now null and the remaining
                            // slots would read it.
                            return;
                        }
                        break;
                    }
                    break;
                // Same logic as the first slot, applied to the second session and its views.
                case TAB_1:

                    if (mLimitbuyHeadList == null || i >= mLimitbuyHeadList.size()) {
                        linearlayout2.setClickable(false);
                        TextView name2 = (TextView) findViewById(R.id.name2);
                        name2.setText("敬请期待");
                        TextView text2 = (TextView) findViewById(R.id.text2);
                        text2.setText("暂无");
                        break;
                    }
                    linearlayout2.setClickable(true);
                    LimitbuyHead limitbuyHead2 = mLimitbuyHeadList.get(i);
                    if (limitbuyHead2 == null) {
                        break;
                    }
                    startGregorianCalendar = createGregorianCalendar(limitbuyHead2.getStart_date());
                    endGregorianCalendar = createGregorianCalendar(limitbuyHead2.getEnd_date());
                    long startMillis2 = startGregorianCalendar.getTimeInMillis();
                    long endMillis2 = endGregorianCalendar.getTimeInMillis();
                    long millis2 = mGregorianCalendar.getTimeInMillis();
                    if (millis2 < startMillis2) {
                        TextView name2 = (TextView) findViewById(R.id.name2);
                        name2.setText(limitbuyHead2.getTitle());
                        if (mGregorianCalendar.get(Calendar.YEAR) == startGregorianCalendar.get(Calendar.YEAR)
                                && mGregorianCalendar.get(Calendar.DAY_OF_YEAR)
                                == startGregorianCalendar.get(Calendar.DAY_OF_YEAR)) {
                            TextView text2 = (TextView) findViewById(R.id.text2);
                            text2.setText(limitbuyHead2.getStart_date().split(" ")[1].substring(0, limitbuyHead2
                                    .getStart_date().split(" ")[1].lastIndexOf(":")) + "开始");
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.GONE);
                                TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                                tv_data2.setText("距开始还有");
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.VISIBLE);

                                getLasttime(startMillis2 - millis2);
                            }
                        } else {
                            TextView text2 = (TextView) findViewById(R.id.text2);
                            text2.setText(limitbuyHead2.getStart_date().split(" ")[0].replace("-", "."));
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.VISIBLE);
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.GONE);
                                start_time.setText(limitbuyHead2.getStart_date().split(" ")[0].replace("-", ".") +
                                        " " + limitbuyHead2.getStart_date().split(" ")[1].substring(0, limitbuyHead2.getStart_date().split(" ")[1].lastIndexOf(":"))
                                        + "~" + limitbuyHead2.getEnd_date().split(" ")[1].substring(0, limitbuyHead2.getEnd_date().split(" ")[1].lastIndexOf(":")));
                            }
                        }
                    } else if (millis2 >= startMillis2 && millis2 <= endMillis2) {
                        TextView name2 = (TextView) findViewById(R.id.name2);
                        name2.setText(limitbuyHead2.getTitle());
                        TextView text2 = (TextView) findViewById(R.id.text2);
                        text2.setText(limitbuyHead2.getEnd_date().split(" ")[1].substring(0, limitbuyHead2.getEnd_date().split(" ")[1].lastIndexOf(":")) + "结束");
                        if (i == mCurrentTab) {
                            TextView start = (TextView) findViewById(R.id.start);
                            start.setText("抢购中");
                            TextView start_time = (TextView) findViewById(R.id.start_time);
                            start_time.setVisibility(View.GONE);
                            TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                            tv_data2.setText("距结束还有");
                            RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                            rl_snap_up.setVisibility(View.VISIBLE);

                            getLasttime(endMillis2 - millis2);
                        }
                        // As in the first slot, the selected tab reloads its goods on the start
                        // tick.
                        if (millis2 == startMillis2 && i == mCurrentTab) {
                            page = "1";
                            list.clear();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "panic_buying");
                            params.put("activity_id", mCurrentId);
                            params.put("page", page);
                            params.put("limit", "10");
                            TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                        }
                    } else if (millis2 > endMillis2) {
                        Log.i("tag", "msg1");
                        if (mHandler != null) {

                            Log.i("tag", "msg11");
                            mHandler.removeCallbacks(this);
                            mHandler = null;
                            mGregorianCalendar = null;
                            againRefulashDate();
                            return;
                        }
                        break;
                    }
                    break;
                // Same logic again, for the third session and its views.
                case TAB_2:
                    if (mLimitbuyHeadList == null || i >= mLimitbuyHeadList.size()) {
                        linearlayout3.setClickable(false);
                        TextView name3 = (TextView) findViewById(R.id.name3);
                        name3.setText("敬请期待");
                        TextView text3 = (TextView) findViewById(R.id.text3);
                        text3.setText("暂无");
                        break;
                    }
                    linearlayout3.setClickable(true);
                    LimitbuyHead limitbuyHead3 = mLimitbuyHeadList.get(i);
                    if (limitbuyHead3 == null) {
                        break;
                    }
                    startGregorianCalendar = createGregorianCalendar(limitbuyHead3.getStart_date());
                    endGregorianCalendar = createGregorianCalendar(limitbuyHead3.getEnd_date());
                    long startMillis3 = startGregorianCalendar.getTimeInMillis();
                    long endMillis3 = endGregorianCalendar.getTimeInMillis();
                    long millis3 = mGregorianCalendar.getTimeInMillis();
                    if (millis3 < startMillis3) {
                        TextView name3 = (TextView) findViewById(R.id.name3);
                        name3.setText(limitbuyHead3.getTitle());
                        if (mGregorianCalendar.get(Calendar.YEAR) == startGregorianCalendar.get(Calendar.YEAR)
                                && mGregorianCalendar.get(Calendar.DAY_OF_YEAR)
                                == startGregorianCalendar.get(Calendar.DAY_OF_YEAR)) {
                            TextView text3 = (TextView) findViewById(R.id.text3);
                            text3.setText(limitbuyHead3.getStart_date().split(" ")[1].substring(0, limitbuyHead3
                                    .getStart_date().split(" ")[1].lastIndexOf(":")) + "开始");
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.GONE);
                                TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                                tv_data2.setText("距开始还有");
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.VISIBLE);

                                getLasttime(startMillis3 - millis3);
                            }
                        } else {
                            TextView text3 = (TextView) findViewById(R.id.text3);
                            text3.setText(limitbuyHead3.getStart_date().split(" ")[0].replace("-", "."));
                            if (i == mCurrentTab) {
                                TextView start = (TextView) findViewById(R.id.start);
                                start.setText("未开始");
                                TextView start_time = (TextView) findViewById(R.id.start_time);
                                start_time.setVisibility(View.VISIBLE);
                                RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                                rl_snap_up.setVisibility(View.GONE);
                                start_time.setText(limitbuyHead3.getStart_date().split(" ")[0].replace("-", ".") +
                                        " " + limitbuyHead3.getStart_date().split(" ")[1].substring(0, limitbuyHead3.getStart_date().split(" ")[1].lastIndexOf(":"))
                                        + "~" + limitbuyHead3.getEnd_date().split(" ")[1].substring(0, limitbuyHead3.getEnd_date().split(" ")[1].lastIndexOf(":")));
                            }
                        }
                    } else if (millis3 >= startMillis3 && millis3 <= endMillis3) {
                        TextView name3 = (TextView) findViewById(R.id.name3);
                        name3.setText(limitbuyHead3.getTitle());
                        TextView text3 = (TextView) findViewById(R.id.text3);
                        text3.setText(limitbuyHead3.getEnd_date().split(" ")[1].substring(0, limitbuyHead3.getEnd_date().split(" ")[1].lastIndexOf(":")) + "结束");
                        if (i == mCurrentTab) {
                            TextView start = (TextView) findViewById(R.id.start);
                            start.setText("抢购中");
                            TextView start_time = (TextView) findViewById(R.id.start_time);
                            start_time.setVisibility(View.GONE);
                            TextView tv_data2 = (TextView) findViewById(R.id.tv_data2);
                            tv_data2.setText("距结束还有");
                            RelativeLayout rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
                            rl_snap_up.setVisibility(View.VISIBLE);

                            getLasttime(endMillis3 - millis3);
                        }
                        // Start-tick reload for the third slot when it is selected.
                        if (millis3 == startMillis3 && i == mCurrentTab) {
                            page = "1";
                            list.clear();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", "panic_buying");
                            params.put("activity_id", mCurrentId);
                            params.put("page", page);
                            params.put("limit", "10");
                            TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this).execute();
                        }
                    } else if (millis3 > endMillis3) {
                        Log.i("tag", "msg2");
                        if (mHandler != null) {
                            mHandler.removeCallbacks(this);
                            mHandler = null;
                            mGregorianCalendar = null;
                            Log.i("tag", "msg2");
                            againRefulashDate();
                            return;
                        }
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into a new calendar. A string
     * that does not match is reported through the stack trace and yields null. Locale.CHINA fixes
     * the parsing locale, so the result does not depend on the device settings.
     */
    private GregorianCalendar createGregorianCalendar(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        GregorianCalendar gregorianCalendar = null;
        try {
            Date serviceDate = dateFormat.parse(date);
            gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(serviceDate);
        } catch (ParseException e) {
            e.printStackTrace();
            gregorianCalendar = null;
        }
        return gregorianCalendar;
    }

    /**
     * Removes any pending tick, so the runnable stops touching views once the screen is closing.
     */
    @Override
    public void finish() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        super.finish();
    }

    /**
     * Covers destruction that does not pass through finish; removing callbacks twice has no
     * further effect.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
        }
        super.onDestroy();
    }

    /**
     * Buy-button callback from the adapter. goods_status decides the path: 2 acts at once, 3 asks
     * for confirmation in a dialog first, and any other value does nothing. A non-numeric status
     * makes parseInt throw.
     */
    @Override
    public void Iclick(final Limitbuy date) {

        if (date.getGoods_status() != null) {
            int stateNum = Integer.parseInt(date.getGoods_status());
            switch (stateNum) {
                case 2:

                    // A user who is not logged in is sent to login, and nothing is requested.
                    if (Config.getLoginStat(this)) {

                        mGoodsId = date.getId();
                        mBuyImmediatelyTotal = "1";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("goods_id", date.getId());
                        String transaction_type = date.getTransaction_type();
                        // transaction_type "0" adds one item to the cart. "1" asks for order
                        // confirmation with a total of 1, and the response opens
                        // ConfirmOrderActivity. Any other value sends nothing, although mGoodsId
                        // and the total are already set.
                        if ("0".equals(transaction_type)) {
                            TaskMethod.API_NO_V3_CART_ADD.newRequest(params, this, this).execute();
                        } else if ("1".equals(transaction_type)) {
                            params.put("total", mBuyImmediatelyTotal);
                            TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params, this, this).execute();
                        }

                    } else {
                        Intent intent = new Intent(LimitbuyProductActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 3:

                    // The dialog is built once, and its listeners read this field rather than the
                    // parameter. Storing the latest item makes the confirm button act on the row
                    // just tapped.
                    mSnapLimitbuy = date;
                    if (mCustomDialog == null) {

                        // Built from the snap-message layout, with cancel and confirm buttons
                        // wired once.
                        mCustomDialog = new CustomDialog(LimitbuyProductActivity.this);
                        View view = View.inflate(LimitbuyProductActivity.this, R.layout.dialog_for_snap_message, null);
                        mCustomDialog.setView(view);
                        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomDialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Config.getLoginStat(LimitbuyProductActivity.this)) {
                                    // Same buy path as status 2, taken only after the user
                                    // confirms.
                                    mGoodsId = mSnapLimitbuy.getId();
                                    mBuyImmediatelyTotal = "1";
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("goods_id", mSnapLimitbuy.getId());
                                    String transaction_type = mSnapLimitbuy.getTransaction_type();
                                    if ("0".equals(transaction_type)) {
                                        TaskMethod.API_NO_V3_CART_ADD.newRequest(params, LimitbuyProductActivity.this, LimitbuyProductActivity.this).execute();
                                    } else if ("1".equals(transaction_type)) {
                                        params.put("total", mBuyImmediatelyTotal);
                                        TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params, LimitbuyProductActivity.this, LimitbuyProductActivity.this).execute();
                                    }
                                    mCustomDialog.dismiss();
                                } else {
                                    Intent intent = new Intent(LimitbuyProductActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                                // The dialog closes in both branches, including the one that opens
                                // login.
                                mCustomDialog.dismiss();
                            }
                        });
                    }
                    mCustomDialog.show();

                    break;
                default:
                    break;
            }

        }

    }

    // 点击title上栏余下的部分
    @Override
    protected void onRightClick(View view) {

        // Opens the sale-rules page in the HTML page activity. The session id is appended straight
        // after the base URL, followed by region, type 6 and bu_code as parameters separated by &.
        Bundle bundle = new Bundle();
        bundle.putString("title", "抢购说明");
        bundle.putString("url", String.valueOf(Html5Constants.SERVICE_INFO)
                + Config.getSessionId(this) + "&"
                + "region_id=" + Storage.getRegionId(this) + "&" + "type="
                + "6" + "&" + "bu_code="
                + Storage.getBuCode(this));
        Intent intent = new Intent(this, Html5Page.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the goods detail page for the tapped row with request code 140; a null item is
        // ignored.
        Limitbuy date = (Limitbuy) parent.getAdapter().getItem(position);
        if (date != null) {

            String bu_goods_id = date.getId();
            String region_id = Storage.getRegionId(this);
            Bundle bundle = new Bundle();
            bundle.putString("bu_goods_id", bu_goods_id);
            bundle.putString("target_page", "goods_info_page");
            bundle.putString("title", getResources().getString(R.string.goods_info));
            // The URL is built like the rules page, with bu_goods_id set to the row's id.
            bundle.putString("url", String.valueOf(Html5Constants.GOODS_INFO)
                    + Config.getSessionId(this) + "&"
                    + "region_id=" + region_id + "&" + "bu_goods_id="
                    + bu_goods_id + "&" + "bu_code=" + Storage.getBuCode(this));
            Intent intentprodcut = new Intent(this, Html5Page.class);
            intentprodcut.putExtras(bundle);
            startActivityForResult(intentprodcut, 140);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Both cases re-fetch the cart badge count. Code 120 is the cart screen returning
        // RESULT_OK, and 140 is the detail page returning 10001; these codes match the
        // startActivityForResult calls in this class.
        switch (requestCode) {
            case 120:

                if (resultCode == RESULT_OK) {
                    //在购物车中的改变会在这里回调
                    Map<String, String> params = new HashMap<String, String>();
                    TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this).execute();
                }
                break;

            case 140:
                if (resultCode == 10001) {
                    //在商品详情中的改变会在这里回调
                    Map<String, String> params = new HashMap<String, String>();
                    TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this).execute();
                }
                break;
        }

    }
}
