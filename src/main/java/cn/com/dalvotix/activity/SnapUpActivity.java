/*
 * Shows a timed flash-sale screen. A head request returns the sale's start, end and server dates,
 * and onSuccess turns them into millisecond gaps to pick a state: not started, running or ended.
 * It then starts a CountDownTimer that writes day, hour, minute and second digits into paired
 * TextViews, and it loads goods into the list in pages of ten. Every network reply comes back
 * through onSuccess or onError, which switch on the TaskMethod. Request builders and reply
 * handlers therefore share fields such as page, list, isScrollState and the current timer. Taps on
 * goods add to the cart or open order confirmation, and send the user to login first when not
 * logged in.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own callback for every request it starts, for the adapter's Iclick button and for
 * list row taps.
 */
public class SnapUpActivity extends BaseActivity implements IRequestCallback,LimitBuyAdapter.IOnclickRequest,AdapterView.OnItemClickListener {

	private RelativeLayout rl_snap_up, rl1;
	private LinearLayout rl2;
	private LimitBuyAdapter adapter;
	private TextView tv_8, tv_7, tv_6, tv_5, tv_4, tv_3, tv_2, tv_1, tv_0,
			tv_start, tv_tv, tv_end, tv_data2, tv_date;
	private ListView lv;
	private List<Limitbuy> list;
	/**
	 * Counts idle-at-bottom scroll events since the last goods reply. Only the first one, at value
	 * 1, sends a request, and both onSuccess and onError reset it to 0, so at most one page
	 * request is outstanding from scrolling.
	 */
	private int isScrollState = 0;
	/**
	 * Page number sent as a string. It goes up by one after each goods reply and goes back to "1"
	 * when the timer finishes.
	 */
	private String page = "1";
	/**
	 * Last page received. An empty page stops further paging in the scroll listener.
	 */
	private ArrayList<Limitbuy> list2;
	/**
	 * Total goods count reported by the server. Paging stops once the list holds this many items.
	 */
	private int total;
	private String start_date;
	private String end_date;
	private String date;
	/**
	 * l1 is end minus start, l2 is end minus server date, and l3 is start minus server date, all
	 * in ms from dateToLong. With a start of 10:00 and a server date of 09:00, l3 is 3,600,000, so
	 * the sale counts as not started.
	 */
	private long l1;
	private long l2;
	private long l3;
	/**
	 * Current countdown. finish and onDestroy cancel it so ticks stop touching the views.
	 */
	private MyCountDownTimer mc;
	private String mActivityId;
	private TextView mCartNumberTextView;
	private String mGoodsId;
	private String mBuyImmediatelyTotal;
	private CustomDialog mCustomDialog;
	private Limitbuy date2;
	/**
	 * True only when the start is more than a day away. getTime then switches to the compact
	 * countdown layout once less than a day remains.
	 */
	private boolean isFlash = false;
	private Animation animation2;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Animation played on the seconds digits during the last minute.
		animation2 = AnimationUtils.loadAnimation(this,
				R.anim.animation_text);
		initView();
		// initView must run first, because initData uses the lv and adapter it creates. The head
		// request it sends replies later, after list exists.
		initData();
	}

	/**
	 * Head request. Its reply sets the dates, picks the sale state and sends the first goods
	 * request.
	 */
	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("activity_id", mActivityId);
			TaskMethod.API_NO_V2_LIMIT_BUY.newRequest(params, this, this)
					.execute();
	}

	/**
	 * Requests page "page" with ten goods. The reply is appended to list.
	 */
	private void requestGoodsData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "panic_buying");
		params.put("activity_id", mActivityId);
		params.put("page", page);
		params.put("limit", "10");
		TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(params, this, this)
				.execute();
	}

	/**
	 * Loads the next page when the last row is visible and scrolling has stopped.
	 */
	private void ScollListener() {
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int ItemsLastIndex = view.getCount();
				if (view.getLastVisiblePosition() == ItemsLastIndex - 1) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Stops when every reported item is loaded or the last page came back
						// empty.
						if (total == list.size() || list2.size() == 0) {
							return;
						} else {
							// Repeated idle events before the reply only raise the counter, so the
							// same page is not requested twice.
							isScrollState = isScrollState + 1;
							if (isScrollState == 1) {
								requestGoodsData();
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initView() {
		// The cart badge count is fetched only for a logged-in user.
		if (Config.getLoginStat(this)) {
			Map<String, String> params = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this)
					.execute();
		}
		setContentView(R.layout.activity_snape_up);
		setTitle("辉抢购");
		// The activity id comes from the intent extra "id" and is sent as activity_id in both list
		// requests.
		mActivityId = getIntent().getStringExtra("id");
		setLeft();
		setRight("抢购\n说明");
		rl_snap_up = (RelativeLayout) findViewById(R.id.rl_snap_up);
		rl1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl2 = (LinearLayout) findViewById(R.id.rl_2);
		lv = (ListView) findViewById(R.id.orders_goods_listview);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_tv = (TextView) findViewById(R.id.tv_tv);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_data2 = (TextView) findViewById(R.id.tv_data2);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_7 = (TextView) findViewById(R.id.tv_7);
		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		mCartNumberTextView = (TextView) findViewById(R.id.TextView_for_cart_number);

		adapter = new LimitBuyAdapter(this);
		requestData();
		ScollListener();
	}

	/**
	 * The adapter and the goods replies share the same list object. Each reply adds to it and
	 * hands it to setDate again.
	 */
	private void initData() {
		list = new ArrayList<Limitbuy>();
		lv.setAdapter(adapter);
		adapter.setDate(list);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Both paths use request code 120, so onActivityResult refreshes the cart count on RESULT_OK.
	 */
	public void onClick(View v) {
		if (Config.getLoginStat(this)) {
			AppMethod.trackCustomKVEvent("cart_button2",
					"cart", "button2", SnapUpActivity.this);
			Intent intent = new Intent(this, ShoppingCartHaveDataActivity.class);
			startActivityForResult(intent, 120);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 120);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "灵活抢购页面");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "灵活抢购页面");
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case API_NO_V2_LIMIT_BUY:
			ListModel<LimitbuyHead> listModel = (ListModel<LimitbuyHead>) result;
			if (listModel != null) {
				ArrayList<LimitbuyHead> list = listModel.getList();
				// With no head data, the sale and cart views are hidden and the empty layout is
				// shown instead.
				if (list == null || list.size() == 0) {
					findViewById(R.id.view1).setVisibility(View.GONE);
					rl_snap_up.setVisibility(View.GONE);
					findViewById(R.id.ll_yes_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.shopping_cart_for_snape).setVisibility(View.GONE);
					return;
				}
				// Each non-null head overwrites the dates and sends its own goods request, so with
				// several heads the last one's dates decide the state.
				for (LimitbuyHead limitbuyHead : list) {
					if (limitbuyHead == null) {
						continue;
					}
					 start_date = limitbuyHead.getStart_date();
					 end_date = limitbuyHead.getEnd_date();
					 date = limitbuyHead.getDate();
					// If any date is empty, a toast is shown and l1 to l3 keep their earlier
					// values, which start at 0.
					if (TextUtils.isEmpty(start_date)
							|| TextUtils.isEmpty(end_date)
							|| TextUtils.isEmpty(date)) {
						AppUtils.showToast(this, "请刷新重试");
					} else {

						l1 = dateToLong(end_date) - dateToLong(start_date);
						l2 = dateToLong(end_date) - dateToLong(date);
						l3 = dateToLong(start_date) - dateToLong(date);
					}
					if (mActivityId != null) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "panic_buying");
						params.put("activity_id", mActivityId);
						params.put("page", page);
						params.put("limit", "10");
						TaskMethod.API_NO_V2_PANIC_BUYING_GOODS.newRequest(
								params, this, this).execute();
					}

					rl_snap_up.setVisibility(View.VISIBLE);
					findViewById(R.id.shopping_cart_for_snape).setVisibility(View.VISIBLE);
					findViewById(R.id.view1).setVisibility(View.VISIBLE);
					if (l3 > 0) {// 未开始
						if (getIsLessThan(Math.abs(l3))) {
							isFlash = true;
							// The extra 500 ms keeps the first whole-second value from being cut
							// short. A 90,000 ms gap starts the timer at 90,500, so the first tick
							// shows 90 rather than 89.
							mc = new MyCountDownTimer(Math.abs(l3) + 500, 1000);
							mc.start();
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText("未开始");
							rl2.setVisibility(View.VISIBLE);
							tv_end.setVisibility(View.VISIBLE);
							// Formats "yyyy-MM-dd HH:mm:ss" by splitting at the space. Dashes in
							// the date part become dots, and the time is cut at its last colon, so
							// "12:30:45" becomes "12:30".
							tv_start.setText(start_date.split(" ")[0].replace(
									"-", ".")
									+ " "
									+ start_date.split(" ")[1].substring(0,
											start_date.split(" ")[1] .lastIndexOf(":"))
									+ "~");

							tv_tv.setText("活动日期 : ");
							tv_end.setText(end_date.split(" ")[0].replace("-",
									".")
									+ " "
									+ end_date.split(" ")[1].substring(0,
											end_date.split(" ")[1].lastIndexOf(":")));

						} else {
							// Less than a day before the start: the day digits and date range are
							// hidden and only the countdown row shows.
							tv_end.setVisibility(View.GONE);
							rl2.setVisibility(View.GONE);
							tv_8.setVisibility(View.GONE);
							tv_7.setVisibility(View.GONE);
							tv_0.setVisibility(View.GONE);
							rl1.setVisibility(View.VISIBLE);
							mc = new MyCountDownTimer(l3 + 500, 1000);
							mc.start();
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText("未开始");
							tv_data2.setText("距开始还有 ");
							isFlash=false;
						}
					} else {
						// Running when the time since start is shorter than the sale's length, or
						// exactly at start. With a start of 10:00, an end of 12:00 and a server
						// date of 11:00, l3 is -3,600,000 and l1 is 7,200,000, so the sale is
						// running and the timer gets |l2| + 1000 = 3,601,000 ms.
						if ((Math.abs(l3) < Math.abs(l1)) || l3 == 0) {// 抢购中
							tv_8.setVisibility(View.VISIBLE);
							tv_7.setVisibility(View.VISIBLE);
							tv_0.setVisibility(View.VISIBLE);
							rl1.setVisibility(View.VISIBLE);

							mc = new MyCountDownTimer(Math.abs(l2) + 1000, 1000);
							mc.start();
							tv_date.setVisibility(View.VISIBLE);
							tv_date.setText("抢购中");
							tv_data2.setText("距结束还有 ");
							isFlash=false;
						} else {
							// Ended when the end is not after the server date. The end time is
							// shown in the date-range row and no timer starts.
							if (l2 <= 0) {
								rl1.setVisibility(View.GONE);
								rl2.setVisibility(View.VISIBLE);
								tv_date.setVisibility(View.VISIBLE);
								tv_tv.setText("结束时间 : ");
								tv_date.setText("已结束");
								tv_start.setText(end_date.split(" ")[0]
										.replace("-", ".")
										+ " "
										+ end_date.split(" ")[1].substring(0,
												end_date.split(" ")[1].lastIndexOf(":")));
								tv_start.setTextColor(Color
										.parseColor("#333333"));
								isFlash=false;
							}
						}
					}
				}
			}
			break;
		case API_NO_V2_PANIC_BUYING_GOODS:
			isScrollState = 0;
			// The page advances even when the reply holds no items.
			page = String.valueOf(Integer.parseInt(page) + 1);
			ListModel<Limitbuy> lModel = (ListModel<Limitbuy>) result;
			if (lModel != null) {
				list2 = lModel.getList();
				if (list2 != null && list2.size() > 0) {
					list.addAll(list2);
					adapter.setDate(list);
					total = lModel.getTotal();
				}
			}
			break;
		case API_NO_V3_CART_ADD:
			String message = (String) result;
			AppUtils.showToast(this, message);
			Map<String, String> params = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this)
					.execute();
			break;
		case API_NO_V3_CART_GOODS_TOTAL:
			ListModel<ShoppingCartCount> listModel6 = (ListModel<ShoppingCartCount>) result;
			if (listModel6 == null) {
				return;
			}
			List<ShoppingCartCount> list = listModel6.getList();
			if (list == null) {
				return;
			}
			for (ShoppingCartCount shoppingCartCount : list) {
				if (shoppingCartCount == null) {
					continue;
				}
				// Each cart entry sets the badge from its numeric total string. A value of 0 hides
				// the badge, and negative values leave it unchanged.
				int total = Integer.parseInt(shoppingCartCount.getTotal());
				if (total > 0) {
					mCartNumberTextView.setText(total + "");
					mCartNumberTextView.setVisibility(View.VISIBLE);
				} else if (total == 0) {
					mCartNumberTextView.setVisibility(View.GONE);
				}
			}
			break;
		// Opens ConfirmOrderActivity with goods_id, a total of "1" and the first ConfirmInfo from
		// the reply.
		case API_NO_V1_ORDERS_CONFIRM:
			ListModel<ConfirmInfo> listMode6 = (ListModel<ConfirmInfo>) result;
			if (listMode6 != null) {
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", mGoodsId);
				bundle.putString("total",
						mBuyImmediatelyTotal);
				List<ConfirmInfo> confirmList = listMode6.getList();
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtras(bundle);
				IntentDataHelper.addOrdersConfirmInfo(intent,
						confirmList.get(0));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Only a failed goods request needs handling here. Resetting the guard lets the next
		// scroll retry the same page.
		switch (method) {
		case API_NO_V2_PANIC_BUYING_GOODS:
			isScrollState = 0;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Inner timer that writes straight into the activity's digit views and list state.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-requests the head so the state is worked out again. list and page are cleared
			// before that reply arrives, so goods reload from page 1.
			rl1.setVisibility(View.GONE);
			requestData();
			list.clear();
			page = "1";
			isFlash = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long endTiem = millisUntilFinished / 1000;
			getTime(endTiem);
		}

		/**
		 * Splits whole seconds into days, hours, minutes and seconds as two digits each, with the
		 * tens digit in the first view. For 90061 s: 1 day gives tv_8 "0" and tv_7 "1". The
		 * remaining 3661 gives 1 hour, 61 gives 1 minute, and 1 second gives tv_5 "0" and tv_6
		 * "1". A day count of three digits leaves the day views unchanged.
		 */
		public void getTime(long endTiem) {
			long time = endTiem;

			if (time > 0) {
				long day = time / (24 * 60 * 60);
				String dayStr = String.valueOf(day);
				if (dayStr.length() == 1) {
					tv_7.setText(dayStr);
					tv_8.setText("0");
				} else if (dayStr.length() == 2) {
					char day1 = dayStr.charAt(0);
					char day2 = dayStr.charAt(1);
					tv_8.setText(String.valueOf(day1));
					tv_7.setText(String.valueOf(day2));
				}
				if (day > 0) {
					time -= day * 24 * 60 * 60;
				}

				long hour = time / (60 * 60);
				String hourStr = String.valueOf(hour);
				if (hourStr.length() == 1) {
					tv_2.setText(hourStr);
					tv_1.setText("0");
				} else if (hourStr.length() == 2) {
					char hour1 = hourStr.charAt(0);
					char hour2 = hourStr.charAt(1);
					tv_1.setText(String.valueOf(hour1));
					tv_2.setText(String.valueOf(hour2));
				}
				if (hour > 0) {
					time -= hour * 60 * 60;
				}

				long minute = time / 60;
				String minuteStr = String.valueOf(minute);
				if (minuteStr.length() == 1) {
					tv_4.setText(minuteStr);
					tv_3.setText("0");
				} else if (minuteStr.length() == 2) {
					char minute1 = minuteStr.charAt(0);
					char minute2 = minuteStr.charAt(1);
					tv_3.setText(String.valueOf(minute1));
					tv_4.setText(String.valueOf(minute2));
				}
				if (minute > 0) {
					time -= minute * 60;
				}

				String secondStr = String.valueOf(time);
				if (secondStr.length() == 1) {
					tv_5.clearAnimation();
					tv_6.clearAnimation();
					char second1 = secondStr.charAt(0);
					tv_6.setText(String.valueOf(second1));
					tv_5.setText("0");
				} else if (secondStr.length() == 2) {
					tv_5.clearAnimation();
					tv_6.clearAnimation();
					char second1 = secondStr.charAt(0);
					char second2 = secondStr.charAt(1);
					tv_5.setText(String.valueOf(second1));
					tv_6.setText(String.valueOf(second2));
				}
				// In the last minute both seconds digits animate. In the last ten seconds only the
				// units digit does.
				if (endTiem < 60 && endTiem >= 10) {
					tv_5.startAnimation(animation2);
					tv_6.startAnimation(animation2);
				} else if (0 < endTiem && endTiem < 10) {
					tv_5.clearAnimation();
					tv_6.startAnimation(animation2);
					// getTime only writes digits while time is above 0, so the final "0" is posted
					// one second after the tick at 1.
					if (endTiem == 1) {
						 new Handler().postDelayed(new Runnable() {
							 public void run() { 
								 tv_6.startAnimation(animation2);
								 tv_6.setText("0"); } },1000);
							
					}
				}
				// For a start that was more than a day away, switches to the same compact layout
				// as the under-a-day branch once fewer than 86,400 s remain.
				if(endTiem<24 * 60 * 60 && isFlash){
					tv_end.setVisibility(View.GONE);
					rl2.setVisibility(View.GONE);
					tv_8.setVisibility(View.GONE);
					tv_7.setVisibility(View.GONE);
					tv_0.setVisibility(View.GONE);
					rl1.setVisibility(View.VISIBLE);
					tv_date.setVisibility(View.VISIBLE);
					tv_data2.setText("距开始还有 ");
				}

			}
		}
	}

	/**
	 * 将字符串转为时间戳
	 */
	public static long dateToLong(String data) {
		// Parses "yyyy-MM-dd HH:mm:ss" with Locale.CHINA. It returns 0 when the text cannot be
		// parsed, which then skews every gap computed from it.
		long time = 0;
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		try {
			Date d = sp.parse(data);
			time = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * True only when f is more than 86,400,000 ms. Exactly one day returns false.
	 */
	public static boolean getIsLessThan(long f){
		long data=24*60*60*1000;
		if(f-data>0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void Iclick(Limitbuy date) {
		String goods_status = date.getGoods_status();
		if (goods_status == null) {
			return;
		}
		// Keeps the tapped item so the dialog's buttons and the login result (code 121) act on it.
		date2 = date;
		
		// Status 2 buys or adds to cart straight away, and status 3 asks for confirmation in a
		// dialog first. Other numeric statuses do nothing.
		switch (Integer.parseInt(goods_status)) {
		case 2:	
			if (Config.getLoginStat(this)) {
				mGoodsId = date.getId();
				mBuyImmediatelyTotal = "1";
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", date.getId());
				final String transaction_type = date.getTransaction_type();
				// transaction_type "0" adds the item to the cart and "1" confirms an order with
				// quantity 1. Any other value sends no request.
				if ("0".equals(transaction_type)) {// 非立即购买
					TaskMethod.API_NO_V3_CART_ADD.newRequest(params, this, this)
							.execute();
				} else if ("1".equals(transaction_type)) {// 立即购买
					params.put("total", mBuyImmediatelyTotal);
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params,
							this, this).execute();
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				// After login returns RESULT_OK for code 121, onActivityResult adds date2 to the
				// cart whatever its transaction type.
				startActivityForResult(intent, 121);
			}
			break;
		case 3:
			// The dialog is built once and reused. Its listeners read date2, so they act on the
			// most recently tapped item.
			if (mCustomDialog == null) {
				mCustomDialog = new CustomDialog(this);
				View view = View.inflate(this,
						R.layout.dialog_for_snap_message, null);
				mCustomDialog.setView(view);
				view.findViewById(R.id.tv_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCustomDialog.dismiss();
							}
						});
				view.findViewById(R.id.tv_yes).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (Config.getLoginStat(SnapUpActivity.this)) {
									SnapUpActivity.this.mGoodsId = date2.getId();
									mBuyImmediatelyTotal = "1";
									Map<String, String> params = new HashMap<String, String>();
									params.put("goods_id", date2.getId());
									final String transaction_type = date2
											.getTransaction_type();
									if ("0".equals(transaction_type)) {// 非立即购买
										TaskMethod.API_NO_V3_CART_ADD
												.newRequest(params,
														SnapUpActivity.this,
														SnapUpActivity.this)
												.execute();
									} else if ("1".equals(transaction_type)) {// 立即购买
										params.put("total", mBuyImmediatelyTotal);
										TaskMethod.API_NO_V1_ORDERS_CONFIRM
												.newRequest(params,
														SnapUpActivity.this,
														SnapUpActivity.this)
												.execute();
									}
								} else {
									Intent intent = new Intent(
											SnapUpActivity.this,
											LoginActivity.class);
									startActivityForResult(intent, 121);
								}
								mCustomDialog.dismiss();
							}
						});
			}
			mCustomDialog.show();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter listAdapter = parent.getAdapter();
		// A null item at the tapped position opens nothing.
		Limitbuy limitbuy = (Limitbuy) listAdapter.getItem(position);
		if (limitbuy == null) {
			return;
		}
		String bu_goods_id = limitbuy.getId();
		String region_id = Storage.getRegionId(this);
		Bundle bundle = new Bundle();
		bundle.putString("bu_goods_id", bu_goods_id);
		bundle.putString("target_page", "goods_info_page");
		bundle.putString("title", getResources().getString(R.string.goods_info));
		// The session id is appended directly to GOODS_INFO, followed by the region, goods id and
		// bu code parameters. Code 140 lets a result of 10001 refresh the cart count.
		bundle.putString("url", Html5Constants.GOODS_INFO
				+ Config.getSessionId(this) + "&" 
				+ "region_id=" + region_id + "&" 
				+ "bu_goods_id=" + bu_goods_id + "&"
				+ "bu_code=" + Storage.getBuCode(this));
		Intent intent = new Intent(this, Html5Page.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 140);
	}

	@Override
	protected void onRightClick(View sender) {
		super.onRightClick(sender);
		Bundle bundle = new Bundle();
		bundle.putString("title", "抢购说明");
		// Opens the sale explanation page with type 7 and the same session, region and bu code
		// parameters.
		bundle.putString("url", Html5Constants.SERVICE_INFO
				+ Config.getSessionId(this) + "&" 
				+ "region_id=" + Storage.getRegionId(this) + "&"
				+ "type=" + 7 + "&"
				+ "bu_code=" + Storage.getBuCode(this));
		Intent intent = new Intent(this, Html5Page.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Cancelling here as well as in onDestroy stops ticks from updating views after the
		// activity closes.
		if (mc != null) {
			mc.cancel();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 120 comes from the cart or login button, 121 from login before buying, and 140 from
		// the goods detail page.
		switch (requestCode) {
		case 120:
			if (resultCode == RESULT_OK) {
				Map<String, String> params = new HashMap<String, String>();
				TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this,
						this).execute();
			}
			break;
		case 121:
			if (resultCode == RESULT_OK) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", date2.getId());
				TaskMethod.API_NO_V3_CART_ADD.newRequest(params, this, this).execute();
			}
			break;
		case 140:
			if(resultCode==10001){
				Map<String, String> params = new HashMap<String, String>();
				TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this,
						this).execute();
			}
			break;

		default:
			break;
		}
	}
}
