/*
 * Lets the user pick a new pick-up time for one order and sends it to the server. On create it
 * requests pick-up time info for the region saved in Storage. Each result runs initOrderTime,
 * which turns the server date, opening hours, lead time and number of supported days into mList, a
 * strip of day entries that each hold half-hour slots, and then runs initPopupWindow, which draws
 * that strip and a slot grid in a popup. Tapping a day calls refreshPopupWindow, and picking a
 * slot arrives in onTimeSelected, which marks the slot and calls refreshPopupWindow to copy the
 * chosen date and time into mTakeTime and the page label. The confirm button sends mTakeTime with
 * the order id, and on success the display text goes back to the caller as the activity result.
 * mList, the selected flags on its entries and the views built in initPopupWindow are shared
 * state, so the popup must be built before any refresh runs.
 */
package cn.com.dalvotix.ui.shopping;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.TimeGridViewAdapter;
import cn.com.dalvotix.datastructure.OrderTime;
import cn.com.dalvotix.datastructure.PickUpTimeInfo;
import cn.com.dalvotix.datastructure.Time;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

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

/**修改自提时间
 *
 */
public class ModifyTakeTimeActivity extends BaseActivity implements IRequestCallback, TimeGridViewAdapter.Listener{
	/**
	 * Order id read from the launching intent's order_list_id extra. It stays null when the intent
	 * has no extras, and it is sent unchanged with the update request.
	 */
	private String mOrderListId;
	/**
	 * Label on the page that opens the popup. refreshPopupWindow writes the chosen day and slot
	 * into it, and initPopupWindow writes the no-time text into it when no days were built.
	 */
	private TextView mTakeTimeTextView;
	/**
	 * Chosen pick-up time as returned by AppMethod.formatTakeTime1 for the selected date and slot.
	 * It is zero until refreshPopupWindow finds a slot that is both available and selected, and
	 * the confirm button refuses to send while it is zero.
	 */
	private long mTakeTime;

	/**
	 * Text handed back in the take_time_display result extra. It keeps the no-time text until a
	 * slot is committed, and then becomes the day's short label, a space and the slot time, such
	 * as 11:00.
	 */
	private String mTakeTimeDisplay = "暂无可选时间";

	/**
	 * Created by the first initPopupWindow call that has days and reused after that. While it is
	 * null, tapping the time label only shows a toast.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Row of date columns with one column per mList entry, in list order, so refreshPopupWindow
	 * can reach an entry's column through its list index.
	 */
	private LinearLayout mDateLinearLayout;
	/**
	 * Day entries shown in the popup. initOrderTime replaces the list only when the earliest
	 * pick-up is not later than closing on the last supported day. Entries never marked available
	 * are greyed placeholders, and at most one available entry carries selected at a time.
	 */
	private List<OrderTime> mList;
	/**
	 * Server date of the response being parsed, in the yyyy年M月d日 form.
	 */
	private String mReferenceDate;
	/**
	 * Row of weekday labels, one per mList entry, kept in the same order as the date columns.
	 */
	private LinearLayout mWeekLinearLayout;
	/**
	 * Shows the long label of the selected day above the slot grid.
	 */
	private TextView mTimeTextView;
	private GridView mGridView;
	/**
	 * Adapter for the four-column slot grid. It is built with this activity, which implements the
	 * adapter's Listener interface and so receives onTimeSelected.
	 */
	private TimeGridViewAdapter mTimeGridViewAdapter;

	/**
	 * The layout and the order id are set up before the request goes out, because the response
	 * handling writes into mTakeTimeTextView and the later update needs mOrderListId.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initUI();
		initData();
		Map<String, String> param = new HashMap<String, String>();
		// The offered days and hours depend on the region id saved in Storage.
		param.put("region_id", Storage.getRegionId(this));
		TaskMethod.API_NO_V2_PICK_UP_TIME_INFO.newRequest(param, this, this).execute();
	}

	/**
	 * setContentView has to run before findViewById, because the label lookup needs the inflated
	 * layout.
	 */
	private void initUI() {
		setTitle(R.string.modify_take_time);
		setLeft();
		setContentView(R.layout.modify_take_time_activity);
		mTakeTimeTextView = (TextView) findViewById(R.id.text_view_for_take_time);
	}

	/**
	 * Without extras mOrderListId stays null.
	 */
	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mOrderListId = extras.getString("order_list_id");
		}
	}

	/**
	 * Handles the confirm button and the take-time label by view id. Other ids fall through the
	 * switch and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// Only refreshPopupWindow sets mTakeTime, and it does so only when a selected
			// available slot exists. The slot that is preselected when the popup first opens is
			// not committed on its own, so confirming before any tap in the popup shows this
			// prompt.
			if (mTakeTime == 0) {
				AppUtils.showToast(this, "请选择自提时间");
			} else {
				Map<String, String> p = new HashMap<String, String>();
				p.put("order_list_id", mOrderListId);
				// The time is sent as its decimal string form.
				p.put("pick_up_time", String.valueOf(mTakeTime));
				TaskMethod.API_NO_V1_ORDER_ORDER_UPDATE.newRequest(p, this, this).execute();
			}
			break;
		case R.id.text_view_for_take_time:
			if (mPopupWindow != null) {
				// Drops the popup below the title bar view. The popup exists only after a
				// time-info response has produced at least one day.
				mPopupWindow.showAsDropDown(findViewById(R.id.common_titlebar));
			} else {
				AppUtils.showToast(this, "暂无可选时间");
			}
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		// The casts follow the result each request is handled with here: a ListModel of
		// PickUpTimeInfo for the time info and a String for the order update.
		switch (method) {
		case API_NO_V2_PICK_UP_TIME_INFO:
			ListModel<PickUpTimeInfo> model = (ListModel<PickUpTimeInfo>) result;
			if (model != null) {
				List<PickUpTimeInfo> list = model.getList();
				if (list != null) {
					// Each info entry rebuilds mList and redraws the popup, so with several
					// entries the last one that yields bookable days decides what is shown. An
					// entry that ends early in initOrderTime leaves the previous mList in place,
					// and initPopupWindow redraws that list.
					for (PickUpTimeInfo time : list) {
						initOrderTime(time);
						initPopupWindow();
					}
				}
			}
			break;
		case API_NO_V1_ORDER_ORDER_UPDATE:
			// The update's result is shown as a toast. The caller then gets RESULT_OK with
			// mTakeTimeDisplay in take_time_display before the activity closes.
			AppUtils.showToast(this, (String) result);
			Intent intent = new Intent();
			intent.putExtra("take_time_display", mTakeTimeDisplay);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Returns false for every method and error code, with no handling here.
	 */
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	/**
	 * Builds the seven-day list of pick-up dates and half-hour time slots.
	 */
	private void initOrderTime(PickUpTimeInfo timeInfo) {
		// Works from the server's date, not the device clock. The earliest pick-up moment is that
		// date plus the fastest_pick_up_time_min lead. It is compared with the day's opening and
		// closing times, both rounded inward to half hours, which gives three cases: earliest at
		// or before opening, earliest inside opening hours, and earliest after closing, which
		// moves the first bookable day forward one day. Each case adds greyed days before the
		// first bookable day, then the bookable days up to the last supported day, then greyed
		// days until the list has seven entries. A ParseException leaves the method with mList
		// unchanged.
		try {
			if (timeInfo != null) {
				// In order, these formats cover the server timestamp, the opening and closing
				// times, slot labels such as 09:30, the long date compared with mReferenceDate,
				// and the short month-day used in display1.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
				SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm", Locale.CHINA);
				SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
				SimpleDateFormat sdf5 = new SimpleDateFormat("M月d日", Locale.CHINA);

				// supportDays counts the server date itself, so 3 means the server date and the
				// next two days. fastestPickUpTimeMin is the lead in minutes added to the server
				// time.
				int supportDays = Integer.parseInt(timeInfo.getSupport_days());
				int fastestPickUpTimeMin = Integer.parseInt(timeInfo.getFastest_pick_up_time_min());
				Date date = sdf1.parse(timeInfo.getDate());
				// Set before any enableOrderTime call, because each placeholder date is compared
				// against it.
				mReferenceDate = sdf4.format(date);
				GregorianCalendar nowCalendar = new GregorianCalendar();
				nowCalendar.setTime(date);
				// Seconds are cleared so the opening and closing calendars copied from this one,
				// and every slot stepped from them, carry zero seconds, which keeps the
				// comparisons with lastCalendar exact.
				nowCalendar.set(Calendar.SECOND, 0);
				// Weekday of the server date. It is compared again after the lead is added, to
				// detect that the earliest moment falls on another day.
				int nowDayOfWeek = nowCalendar.get(Calendar.DAY_OF_WEEK);
				// Only the hour and minute of start_time are used. The date part comes from
				// nowCalendar further down.
				Date d1 = sdf2.parse(timeInfo.getStart_time());
				GregorianCalendar calendar1 = new GregorianCalendar();
				calendar1.setTime(d1);
				int hourOfDay1 = calendar1.get(Calendar.HOUR_OF_DAY);
				int minute1 = calendar1.get(Calendar.MINUTE);
				// Opening time rounds up to the next half hour: 08:10 becomes 08:30 and 08:40
				// becomes 09:00, while 08:00 and 08:30 stay as they are. An opening after 23:30
				// cannot round up within the day, so the method returns without touching mList.
				if (minute1 > 0 && minute1 < 30) {
					minute1 = 30;
				} else if (minute1 > 30) {
					minute1 = 0;
					
					if (hourOfDay1 == 23) {
						return;
					}
					hourOfDay1++;
				}

				Date d2 = sdf2.parse(timeInfo.getEnd_time());
				GregorianCalendar calendar2 = new GregorianCalendar();
				calendar2.setTime(d2);
				int hourOfDay2 = calendar2.get(Calendar.HOUR_OF_DAY);
				int minute2 = calendar2.get(Calendar.MINUTE);
				// Closing time rounds down to a half hour: 21:45 becomes 21:30 and 21:10 becomes
				// 21:00, so the last slot never runs past closing.
				if (minute2 > 0 && minute2 < 30) {
					minute2 = 0;
				} else if (minute2 > 30) {
					minute2 = 30;
				}
				// lastCalendar is closing time on the last supported day. A later day stays
				// bookable while its own closing time is not after this one.
				GregorianCalendar lastCalendar = new GregorianCalendar();
				lastCalendar.setTime(date);
				lastCalendar.add(Calendar.DATE, supportDays - 1);
				lastCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay2);
				lastCalendar.set(Calendar.MINUTE, minute2);
				lastCalendar.set(Calendar.SECOND, 0);
				// nowCalendar now holds the earliest moment an order can be picked up. Example: a
				// server time of 23:40 with a 60-minute lead gives 00:40 on the next day, so the
				// weekday changes and isTomorrow becomes true.
				nowCalendar.add(Calendar.MINUTE, fastestPickUpTimeMin);
				int nowDayOfWeek2 = nowCalendar.get(Calendar.DAY_OF_WEEK);
				boolean isTomorrow = false;
				// isTomorrow compares only the weekday numbers before and after the lead is added.
				if (nowDayOfWeek != nowDayOfWeek2) {
					isTomorrow = true;
				}
				// If even the earliest moment is later than closing on the last supported day,
				// nothing can be booked and the previous mList is kept.
				if (nowCalendar.getTimeInMillis() > lastCalendar.getTimeInMillis()) {
					return;
				} else {
					// From here mList is rebuilt. calendar1 and calendar2 become opening and
					// closing on the day of the earliest moment, which is the day after the server
					// date when isTomorrow is set.
					mList = new ArrayList<OrderTime>();
					calendar1.setTime(nowCalendar.getTime());
					calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay1);
					calendar1.set(Calendar.MINUTE, minute1);
					
					calendar2.setTime(nowCalendar.getTime());
					calendar2.set(Calendar.HOUR_OF_DAY, hourOfDay2);
					calendar2.set(Calendar.MINUTE, minute2);
				}
				// First case: the earliest moment is at or before opening, so every slot of that
				// day can be booked.
				if (nowCalendar.getTimeInMillis() <= calendar1.getTimeInMillis()) {
					// Padding days push the bookable days toward the end of the seven-entry strip.
					// When isTomorrow is set, the server date sits right before the first bookable
					// day and is filled by enableOrderTime, so it can be tapped but its slots are
					// never marked available. Example: supportDays 6 gives two padding days, the
					// day before the server date and the server date itself, and only the second
					// is enabled. A supportDays above seven adds no padding.
					if (isTomorrow) {
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -4);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime3 = new OrderTime();
							orderTime3.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime3.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime3);
							mList.add(orderTime3);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime2);
							mList.add(orderTime2);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime1);
							mList.add(orderTime1);
						} else if (supportDays == 7) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -1);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime);
							mList.add(orderTime);
						}
					} else {
						// Without isTomorrow the first bookable day is the server date itself.
						// Example: supportDays 5 adds the two days before it, leaving room for the
						// server date and four more days in seven entries.
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -1);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
						}
					}
					// The first bookable day is preselected together with its first slot. Its long
					// label gets the weekday name and the today wording, or the tomorrow wording
					// when isTomorrow is set. display1 is the short month-day in parentheses after
					// the same word.
					OrderTime orderTimeForToday = new OrderTime();
					orderTimeForToday.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
					orderTimeForToday.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
					orderTimeForToday.available = true;
					orderTimeForToday.selected = true;
					String date3 = sdf4.format(nowCalendar.getTime());
					String monthDay = sdf5.format(nowCalendar.getTime());
					orderTimeForToday.date = date3;
					// Calendar weekday numbers run from 1 for Sunday to 7 for Saturday.
					switch (orderTimeForToday.weekday) {
					case 1:
						date3 += " 星期日";
						break;
					case 2:
						date3 += " 星期一";
						break;
					case 3:
						date3 += " 星期二";
						break;
					case 4:
						date3 += " 星期三";
						break;
					case 5:
						date3 += " 星期四";
						break;
					case 6:
						date3 += " 星期五";
						break;
					case 7:
						date3 += " 星期六";
						break;
					}
					if (isTomorrow) {
						date3 += " 明天";
						monthDay = "明天(" + monthDay + ")";
					} else {
						date3 += " 今天";
						monthDay = "今天(" + monthDay + ")";
					}
					orderTimeForToday.display = date3;
					orderTimeForToday.display1 = monthDay;
					// Slots run every 30 minutes from opening to closing, both included. Example:
					// 08:30 to 21:30 gives 27 slots, and the first one is selected.
					nowCalendar.setTime(calendar1.getTime());
					List<Time> list = new ArrayList<Time>();
					boolean isFirstTimeAdded = true;
					while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
						Time t = new Time();
						t.time = sdf3.format(nowCalendar.getTime());
						t.available = true;
						if (isFirstTimeAdded) {
							t.selected = true;
							isFirstTimeAdded = false;
						}
						list.add(t);
						nowCalendar.add(Calendar.MINUTE, 30);
					}
					orderTimeForToday.list = list;
					mList.add(orderTimeForToday);
					// All three calendars move forward one day, and nowCalendar is set to that
					// day's opening.
					calendar1.add(Calendar.DATE, 1);
					calendar2.add(Calendar.DATE, 1);
					nowCalendar.setTime(calendar1.getTime());
					int i = 0;
					// Adds each later day up to the last supported day, with all slots available
					// and none selected. The first of these days gets the tomorrow wording only
					// when the first bookable day was the server date.
					while (calendar2.getTimeInMillis() <= lastCalendar.getTimeInMillis()) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						ot.available = true;
						String year = sdf4.format(nowCalendar.getTime());
						String monthDay1 = sdf5.format(nowCalendar.getTime());
						ot.date = year;
						switch (ot.weekday) {
						case 1:
							year += " 星期日";
							break;
						case 2:
							year += " 星期一";
							break;
						case 3:
							year += " 星期二";
							break;
						case 4:
							year += " 星期三";
							break;
						case 5:
							year += " 星期四";
							break;
						case 6:
							year += " 星期五";
							break;
						case 7:
							year += " 星期六";
							break;
						}
						if (i == 0 && !isTomorrow) {
							year += " 明天";
							monthDay1 = "明天(" + monthDay1 + ")";
						}
						ot.display = year;
						ot.display1 = monthDay1;
						List<Time> timeList = new ArrayList<Time>();
						while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
							Time t = new Time();
							t.time = sdf3.format(nowCalendar.getTime());
							t.available = true;
							timeList.add(t);
							nowCalendar.add(Calendar.MINUTE, 30);
						}
						ot.list = timeList;
						mList.add(ot);
						calendar1.add(Calendar.DATE, 1);
						calendar2.add(Calendar.DATE, 1);
						nowCalendar.setTime(calendar1.getTime());

						i++;
					}
					// Greyed days after the last bookable one fill the strip up to seven entries,
					// continuing from the day after it. A list that already has seven or more
					// entries is left as it is.
					while (mList.size() < 7) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						mList.add(ot);
						nowCalendar.add(Calendar.DATE, 1);
					}
				} else if (nowCalendar.getTimeInMillis() > calendar1.getTimeInMillis()
						&& nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
					// The padding is built the same way as in the first case.
					if (isTomorrow) {
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -4);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime3 = new OrderTime();
							orderTime3.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime3.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime3);
							mList.add(orderTime3);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime2);
							mList.add(orderTime2);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime1);
							mList.add(orderTime1);
						} else if (supportDays == 7) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -1);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime);
							mList.add(orderTime);
						}
					} else {
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -1);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
						}
					}
					// The earliest moment rounds up to a half hour the same way the opening time
					// does: 10:35 becomes 11:00 and 10:05 becomes 10:30.
					int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
					int minute = nowCalendar.get(Calendar.MINUTE);
					if (minute > 0 && minute < 30) {
						minute = 30;
					} else if (minute > 30) {
						minute = 0;
						hour++;
					}
					nowCalendar.set(Calendar.HOUR_OF_DAY, hour);
					nowCalendar.set(Calendar.MINUTE, minute);
					OrderTime orderTimeForToday = new OrderTime();
					orderTimeForToday.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
					orderTimeForToday.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
					orderTimeForToday.available = true;
					orderTimeForToday.selected = true;
					String date3 = sdf4.format(nowCalendar.getTime());
					String monthDay = sdf5.format(nowCalendar.getTime());
					orderTimeForToday.date = date3;
					switch (orderTimeForToday.weekday) {
					case 1:
						date3 += " 星期日";
						break;
					case 2:
						date3 += " 星期一";
						break;
					case 3:
						date3 += " 星期二";
						break;
					case 4:
						date3 += " 星期三";
						break;
					case 5:
						date3 += " 星期四";
						break;
					case 6:
						date3 += " 星期五";
						break;
					case 7:
						date3 += " 星期六";
						break;
					}
					if (isTomorrow) {
						date3 += " 明天";
						monthDay = "明天(" + monthDay + ")";
					} else {
						date3 += " 今天";
						monthDay = "今天(" + monthDay + ")";
					}
					orderTimeForToday.display = date3;
					orderTimeForToday.display1 = monthDay;
					// Slots from opening up to, but not including, the rounded earliest moment are
					// listed in the grid but never marked available. Example: opening 08:30,
					// earliest 10:35 rounded to 11:00, and closing 21:30 give five such slots from
					// 08:30 to 10:30, then 22 available slots from 11:00 to 21:30, with 11:00
					// selected.
					List<Time> list = new ArrayList<Time>();
					GregorianCalendar tempCalendar = new GregorianCalendar();
					tempCalendar.setTime(calendar1.getTime());
					while (tempCalendar.getTimeInMillis() < nowCalendar.getTimeInMillis()) {
						Time t = new Time();
						t.time = sdf3.format(tempCalendar.getTime());
						list.add(t);
						tempCalendar.add(Calendar.MINUTE, 30);
					}
					boolean isFirstTimeAdded = true;
					while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
						Time t = new Time();
						t.time = sdf3.format(nowCalendar.getTime());
						t.available = true;
						if (isFirstTimeAdded) {
							t.selected = true;
							isFirstTimeAdded = false;
						}
						list.add(t);
						nowCalendar.add(Calendar.MINUTE, 30);
					}
					orderTimeForToday.list = list;
					mList.add(orderTimeForToday);
					// Later days and the trailing greyed days are built as in the first case.
					calendar1.add(Calendar.DATE, 1);
					calendar2.add(Calendar.DATE, 1);
					nowCalendar.setTime(calendar1.getTime());
					int i = 0;
					while (calendar2.getTimeInMillis() <= lastCalendar.getTimeInMillis()) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						ot.available = true;
						String year = sdf4.format(nowCalendar.getTime());
						String monthDay1 = sdf5.format(nowCalendar.getTime());
						ot.date = year;
						switch (ot.weekday) {
						case 1:
							year += " 星期日";
							break;
						case 2:
							year += " 星期一";
							break;
						case 3:
							year += " 星期二";
							break;
						case 4:
							year += " 星期三";
							break;
						case 5:
							year += " 星期四";
							break;
						case 6:
							year += " 星期五";
							break;
						case 7:
							year += " 星期六";
							break;
						}
						if (i == 0 && !isTomorrow) {
							year += " 明天";
							monthDay1 = "明天(" + monthDay1 + ")";
						}
						ot.display = year;
						ot.display1 = monthDay1;
						List<Time> timeList = new ArrayList<Time>();
						while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
							Time t = new Time();
							t.time = sdf3.format(nowCalendar.getTime());
							t.available = true;
							timeList.add(t);
							nowCalendar.add(Calendar.MINUTE, 30);
						}
						ot.list = timeList;
						mList.add(ot);
						calendar1.add(Calendar.DATE, 1);
						calendar2.add(Calendar.DATE, 1);
						nowCalendar.setTime(calendar1.getTime());

						i++;
					}
					while (mList.size() < 7) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						mList.add(ot);
						nowCalendar.add(Calendar.DATE, 1);
					}
				} else if (nowCalendar.getTimeInMillis() > calendar2.getTimeInMillis()) {
					calendar1.add(Calendar.DATE, 1);
					calendar2.add(Calendar.DATE, 1);
					nowCalendar.setTime(calendar1.getTime());
					// Because the first bookable day is one day further out, the padding can end
					// with two enabled placeholder days. Example with isTomorrow set: the first
					// bookable day is the server date plus two, and both the server date and the
					// day after it are filled by enableOrderTime, which gives them the today and
					// tomorrow wordings.
					if (isTomorrow) {
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -5);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime3 = new OrderTime();
							orderTime3.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime3.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime3);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime3);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime4 = new OrderTime();
							orderTime4.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime4.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime4);
							mList.add(orderTime4);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -4);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime2);
							mList.add(orderTime2);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime3 = new OrderTime();
							orderTime3.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime3.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime3);
							mList.add(orderTime3);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime1);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime2);
							mList.add(orderTime2);
						} else if (supportDays == 7) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime1);
							mList.add(orderTime1);
						}
					} else {
						// Without isTomorrow the first bookable day is the day after the server
						// date, and the server date is the only enabled padding day, labelled with
						// the today wording.
						if (supportDays <= 4) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -4);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime2);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime3 = new OrderTime();
							orderTime3.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime3.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime3);
							mList.add(orderTime3);
						} else if (supportDays == 5) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -3);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime1);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime2 = new OrderTime();
							orderTime2.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime2.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime2);
							mList.add(orderTime2);
						} else if (supportDays == 6) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -2);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							mList.add(orderTime);
							tempCalendar.add(Calendar.DATE, 1);
							OrderTime orderTime1 = new OrderTime();
							orderTime1.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime1.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime1);
							mList.add(orderTime1);
						} else if (supportDays == 7) {
							GregorianCalendar tempCalendar = new GregorianCalendar();
							tempCalendar.setTime(calendar1.getTime());
							tempCalendar.add(Calendar.DATE, -1);
							OrderTime orderTime = new OrderTime();
							orderTime.weekday = tempCalendar.get(Calendar.DAY_OF_WEEK);
							orderTime.monthday = tempCalendar.get(Calendar.DAY_OF_MONTH);
							enableOrderTime(tempCalendar, hourOfDay1, minute1, hourOfDay2, minute2, orderTime);
							mList.add(orderTime);
						}
					}
					// No separate first day is built in this case. Instead the loop's first pass,
					// with i equal to zero, is preselected together with its first slot, and it
					// gets the tomorrow wording when isTomorrow is not set. If that first day is
					// already past lastCalendar, no entry is selected.
					int i = 0;
					while (calendar2.getTimeInMillis() <= lastCalendar.getTimeInMillis()) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						ot.available = true;
						if (i == 0) {
							ot.selected = true;
						}
						String date3 = sdf4.format(nowCalendar.getTime());
						String monthDay = sdf5.format(nowCalendar.getTime());
						ot.date = date3;
						switch (ot.weekday) {
						case 1:
							date3 += " 星期日";
							break;
						case 2:
							date3 += " 星期一";
							break;
						case 3:
							date3 += " 星期二";
							break;
						case 4:
							date3 += " 星期三";
							break;
						case 5:
							date3 += " 星期四";
							break;
						case 6:
							date3 += " 星期五";
							break;
						case 7:
							date3 += " 星期六";
							break;
						}
						if (i == 0 && !isTomorrow) {
							date3 += " 明天";
							monthDay = "明天(" + monthDay + ")";
						}
						ot.display = date3;
						ot.display1 = monthDay;
						List<Time> list = new ArrayList<Time>();
						boolean isFirstTimeAdded = true;
						while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
							Time t = new Time();
							t.time = sdf3.format(nowCalendar.getTime());
							t.available = true;
							if (i == 0) {
								if (isFirstTimeAdded) {
									t.selected = true;
									isFirstTimeAdded = false;
								}
							}
							list.add(t);
							nowCalendar.add(Calendar.MINUTE, 30);
						}
						ot.list = list;
						mList.add(ot);
						calendar1.add(Calendar.DATE, 1);
						calendar2.add(Calendar.DATE, 1);
						nowCalendar.setTime(calendar1.getTime());

						i++;
					}
					// Trailing greyed days fill the strip to seven entries, as in the other cases.
					while (mList.size() < 7) {
						OrderTime ot = new OrderTime();
						ot.weekday = nowCalendar.get(Calendar.DAY_OF_WEEK);
						ot.monthday = nowCalendar.get(Calendar.DAY_OF_MONTH);
						mList.add(ot);
						nowCalendar.add(Calendar.DATE, 1);
					}
				}
			}
		} catch (ParseException e) {
		}
	}

	/**
	 * The popup and its grid are created once. Every call then rebuilds the strips with one week
	 * label and one date column per mList entry, and opens the grid on the preselected day. An empty or null mList
	 * shows the no-time text instead.
	 */
	private void initPopupWindow() {
		if (mList != null && mList.size() > 0) {
			// The content view, grid and popup are created only on the first call. Later calls
			// reuse them and only refill the two strips.
			if (mPopupWindow == null) {
				View mContentView = View.inflate(this, R.layout.popupwindow_confirm_order, null);
				mWeekLinearLayout = (LinearLayout) mContentView.findViewById(R.id.ll_week);
				mDateLinearLayout = (LinearLayout) mContentView.findViewById(R.id.ll_date);
				mTimeTextView = (TextView) mContentView.findViewById(R.id.tv_time);
				mGridView = (GridView) mContentView.findViewById(R.id.gv);
				mGridView.setNumColumns(4);
				mTimeGridViewAdapter = new TimeGridViewAdapter(this);
				mGridView.setAdapter(mTimeGridViewAdapter);
				// A full-screen popup. Making it focusable and outside-touchable and giving it a
				// background drawable lets a tap outside it or the back key dismiss it.
				mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				
			}
			// One shared layout with weight 1 spreads the columns evenly across the width, so
			// seven entries get seven equal columns.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			// Old labels and columns are removed so both strips stay one-to-one with the current
			// mList. refreshPopupWindow relies on that child order.
			mWeekLinearLayout.removeAllViews();
			mDateLinearLayout.removeAllViews();
			for (int i = 0; i < mList.size(); i++) {
				OrderTime orderTime = mList.get(i);
				TextView textView = new TextView(this);
				// Sunday and Saturday labels use the weekend colour. A weekday outside 1 to 7
				// leaves the label empty.
				switch (orderTime.weekday) {
				case 1:
					textView.setText("日");
					textView.setTextColor(getResources().getColor(R.color.weekend));
					break;
				case 2:
					textView.setText("一");
					textView.setTextColor(getResources().getColor(R.color.black));
					break;
				case 3:
					textView.setText("二");
					textView.setTextColor(getResources().getColor(R.color.black));
					break;
				case 4:
					textView.setText("三");
					textView.setTextColor(getResources().getColor(R.color.black));
					break;
				case 5:
					textView.setText("四");
					textView.setTextColor(getResources().getColor(R.color.black));
					break;
				case 6:
					textView.setText("五");
					textView.setTextColor(getResources().getColor(R.color.black));
					break;
				case 7:
					textView.setText("六");
					textView.setTextColor(getResources().getColor(R.color.weekend));
					break;
				}
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				mWeekLinearLayout.addView(textView);
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setLayoutParams(params);
				TextView textView1 = new TextView(this);
				textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				textView1.setText(String.valueOf(orderTime.monthday));
				// Only available days get a click listener. The captured index is the column's
				// position, which refreshPopupWindow uses to find both the entry and its column.
				if (orderTime.available) {
					if (orderTime.selected) {

						textView1.setTextColor(getResources().getColor(R.color.white));
						textView1.setBackgroundResource(R.drawable.red_point);
					} else {
						textView1.setTextColor(getResources().getColor(R.color.black));
					}
					final int index = i;
					linearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							refreshPopupWindow(index);
						}
					});
				} else {
					textView1.setTextColor(getResources().getColor(R.color.unavailable_date));
				}
				textView1.setGravity(Gravity.CENTER);
				linearLayout.addView(textView1);
				mDateLinearLayout.addView(linearLayout);
			}
			// The title and grid start on the first day that is both available and selected,
			// normally the day initOrderTime preselected. Nothing here sets mTakeTime.
			for (OrderTime ot : mList) {
				if (ot != null && ot.available && ot.selected) {
					mTimeTextView.setText(ot.display);
					mTimeGridViewAdapter.setData(ot.list);
					mTimeGridViewAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else {
			// With no days, only the page label changes, and a popup created by an earlier call is
			// left as it was.
			mTakeTimeTextView.setText("暂无可选时间");
		}
	}

	/**
	 * 更新popup window
	 * 
	 * @param index
	 */
	private void refreshPopupWindow(int index) {
		// Works in two passes over mList. The first moves the selected flag to the tapped index.
		// The second restyles every available column and, for the selected day, refreshes the
		// title and grid and commits that day's selected slot. It needs the strips that
		// initPopupWindow built for the same mList, because columns are looked up by list index.
		if (mList != null) {
			for (OrderTime ot : mList) {
				if (ot != null && ot.available) {
					if (ot.selected) {
						if (index != mList.indexOf(ot)) {
							ot.selected = false;
						}
					} else {
						// A newly selected day has its slot choices cleared, so switching days
						// shows no chosen slot and leaves mTakeTime and the page label at their
						// previous values until a slot is picked. Tapping the day that is already
						// selected keeps its slot choice.
						if (index == mList.indexOf(ot)) {
							ot.selected = true;
							List<Time> timeList = ot.list;
							if (timeList != null) {
								for (Time t : timeList) {
									if (t != null && t.available) {
										t.selected = false;
									}
								}
							}
						}
					}
				}
			}
		}
		if (mList != null) {
			for (OrderTime ot : mList) {
				if (ot != null && ot.available) {
					int selectedIndex = mList.indexOf(ot);
					// The column is found by the entry's list position, which matches the order
					// initPopupWindow added the columns in.
					LinearLayout linearLayout = (LinearLayout) mDateLinearLayout.getChildAt(selectedIndex);
					TextView textView = (TextView) linearLayout.getChildAt(0);
					if (ot.selected) {
						textView.setTextColor(getResources().getColor(R.color.white));
						textView.setBackgroundResource(R.drawable.red_point);
						mTimeTextView.setText(ot.display);
						mTimeGridViewAdapter.setData(ot.list);
						mTimeGridViewAdapter.notifyDataSetChanged();
						String date = ot.date;
						List<Time> timeList = ot.list;
						if (timeList != null) {
							for (Time t : timeList) {
								// Only a slot that is both available and selected is committed.
								// mTakeTime comes from AppMethod.formatTakeTime1 with the long
								// yyyy年M月d日 date and the slot text, such as 11:00.
								if (t != null && t.available && t.selected) {
									mTakeTimeTextView.setText(ot.display1 + " " + t.time);
									String selectedTime = t.time;
									mTakeTime = AppMethod.formatTakeTime1(date, selectedTime);
									mTakeTimeDisplay = ot.display1 + " " + t.time;
								}
							}
						}
					} else {
						// Unselected available columns go back to black with no red dot. Greyed
						// days are skipped and keep their colour.
						textView.setTextColor(getResources().getColor(R.color.black));
						textView.setBackgroundDrawable(null);
					}
				}
			}
		}
	}

	/**
	 * Receives the tapped slot's position in the grid, which is its index in the selected day's
	 * slot list because the grid shows that list. The slot is marked and the rest are cleared.
	 * Then refreshPopupWindow is called with the day that is already selected, which keeps the
	 * slot choice and commits it, and finally the popup closes.
	 */
	@Override
	public void onTimeSelected(int position) {
		int selectedIndex = -1;
		if (mList != null) {
			for (OrderTime ot : mList) {
				if (ot != null && ot.available && ot.selected) {
					selectedIndex = mList.indexOf(ot);
					List<Time> timeList = ot.list;
					if (timeList != null) {
						for (Time t : timeList) {
							// Every slot's flag is rewritten, unavailable slots included. A
							// position on an unavailable slot marks that slot, but
							// refreshPopupWindow commits only available slots, so mTakeTime keeps
							// its earlier value.
							int selectedTimeIndex = timeList.indexOf(t);
							if (position == selectedTimeIndex) {
								t.selected = true;
							} else {
								t.selected = false;
							}
						}
					}
				}
			}
		}
		// selectedIndex stays -1 when no day is selected. Nothing is committed then, but the popup
		// still closes.
		if (selectedIndex != -1) {
			refreshPopupWindow(selectedIndex);
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Fills a day shown before the first bookable one. It becomes clickable, with slots from the
	 * given opening to closing time on that date. This method never sets a slot's available or
	 * selected flag. Its labels carry the today wording on the server date and the tomorrow
	 * wording on any other day.
	 */
	private void enableOrderTime(GregorianCalendar calendar, int hourOfDay1, int minute1, int hourOfDay2, int minute2,
			OrderTime orderTime) {
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm", Locale.CHINA);
		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		SimpleDateFormat sdf5 = new SimpleDateFormat("M月d日", Locale.CHINA);
		// Opening and closing are set on the given day. Seconds come from the calendar passed in,
		// which in initOrderTime traces back to nowCalendar with its seconds cleared.
		GregorianCalendar calendar1 = new GregorianCalendar();
		calendar1.setTime(calendar.getTime());
		calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay1);
		calendar1.set(Calendar.MINUTE, minute1);
		GregorianCalendar calendar2 = new GregorianCalendar();
		calendar2.setTime(calendar.getTime());
		calendar2.set(Calendar.HOUR_OF_DAY, hourOfDay2);
		calendar2.set(Calendar.MINUTE, minute2);
		GregorianCalendar nowCalendar = new GregorianCalendar();
		nowCalendar.setTime(calendar1.getTime());
		String date3 = sdf4.format(calendar.getTime());
		String monthDay = sdf5.format(calendar.getTime());
		orderTime.date = date3;
		switch (orderTime.weekday) {
		case 1:
			date3 += " 星期日";
			break;
		case 2:
			date3 += " 星期一";
			break;
		case 3:
			date3 += " 星期二";
			break;
		case 4:
			date3 += " 星期三";
			break;
		case 5:
			date3 += " 星期四";
			break;
		case 6:
			date3 += " 星期五";
			break;
		case 7:
			date3 += " 星期六";
			break;
		}
		// orderTime.date uses the same yyyy年M月d日 format as mReferenceDate, so this text comparison
		// picks out the server date.
		if (orderTime.date.equals(mReferenceDate)) {
			date3 += " 今天";
			monthDay = "今天(" + monthDay + ")";
		} else {
			date3 += " 明天";
			monthDay = "明天(" + monthDay + ")";
		}
		orderTime.display = date3;
		orderTime.display1 = monthDay;
		List<Time> list = new ArrayList<Time>();
		// Slots run from opening to closing, both included, in 30-minute steps. Example: 08:30 to
		// 21:30 gives 27 entries.
		while (nowCalendar.getTimeInMillis() <= calendar2.getTimeInMillis()) {
			Time t = new Time();
			t.time = sdf3.format(nowCalendar.getTime());
			list.add(t);
			nowCalendar.add(Calendar.MINUTE, 30);
		}
		orderTime.available = true;
		orderTime.list = list;
	}
}
