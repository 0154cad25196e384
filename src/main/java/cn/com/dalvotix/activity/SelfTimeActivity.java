/*
 * Lets the user pick a pickup day and a half-hour slot, then hands the choice back to the calling
 * screen as an activity result. initOrderTime turns the server's PickUpTimeInfo (server time, lead
 * minutes, opening and closing times, number of supported days) into mList, a row of OrderTime day
 * entries that each hold Time slots. initPopupWindow then renders that row and the slot grid. A
 * tapped date goes to refreshPopupWindow, and a tapped slot arrives through onTimeSelected, which
 * also ends in refreshPopupWindow. The screen finishes with "time" and "mTakeTime" extras once the
 * selected day has an available, selected slot, or when the user leaves through the left button or
 * the back key.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.TimeGridViewAdapter;
import cn.com.dalvotix.datastructure.OrderTime;
import cn.com.dalvotix.datastructure.PickUpTimeInfo;
import cn.com.dalvotix.datastructure.Time;
import cn.com.dalvotix.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择自提时间
 */
public class SelfTimeActivity extends BaseActivity implements TimeGridViewAdapter.Listener {
    /**
     * Day entries shown left to right, built once by initOrderTime. It stays null when parsing
     * fails, when the opening time lies after 23:30, or when the earliest pickup falls after the
     * last supported closing time. Its order must match the children of mDateLinearLayout, because
     * refreshPopupWindow finds each date cell by the entry's index in this list.
     */
    private List<OrderTime> mList;
    /**
     * Server date of the answer being parsed, in the yyyy年M月d日 form.
     */
    private String mReferenceDate;
    /**
     * Root inflated by initPopupWindow. It stays null when mList is null or empty, and in that
     * case InitPage sets no content view.
     */
    private View view;
    /**
     * Shows the full label of the selected day (date, weekday and any 今天/明天 tag). Every refresh
     * rewrites it from OrderTime.display.
     */
    private TextView mTimeTextView;
    /**
     * Feeds the selected day's slot list to the grid. It is constructed with this activity, which
     * implements its Listener, so slot taps come back through onTimeSelected.
     */
    private TimeGridViewAdapter mTimeGridViewAdapter;
    /**
     * Grid of half-hour slot cells for the currently selected day.
     */
    private GridView mGridView;
    /**
     * Row of one weekday label per mList entry, added in list order.
     */
    private LinearLayout mWeekLinearLayout;
    /**
     * Row of one date cell per mList entry. Child i belongs to mList.get(i), and
     * refreshPopupWindow depends on that pairing.
     */
    private LinearLayout mDateLinearLayout;
    /**
     * Result intent, created anew each time a result is set.
     */
    private Intent intent;
    /**
     * Result text: the selected day's display1 plus a space and the slot, e.g. 今天(M月d日) 14:30. It
     * stays empty when no pickUpTimeInfo was passed, and becomes 暂无可选时间 when no day list was
     * built.
     */
    private String mTime = "";
    /**
     * Pickup time from AppMethod.formatTakeTime1 for the selected day's date and slot. It keeps
     * its default of 0 until a selected, available slot is found.
     */
    private long mTakeTime;

    /**
     * Builds the whole screen once. All fields below are filled from this call.
     */
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        InitPage();
    }

    /**
     * Content is set only when pickUpTimeInfo was passed and a day could be built; otherwise the
     * screen is left without a layout from this class.
     */
    private void InitPage() {
        // The title bar is set up before any data is read, so the title shows even when no content
        // view follows.
        setLeft();
        setTitle("选择时间");

        // The day list depends entirely on this extra. Without it neither mList nor view is built,
        // and mTime stays empty.
        PickUpTimeInfo pickUpTimeInfo = (PickUpTimeInfo) getIntent().getExtras().get("pickUpTimeInfo");

        if (pickUpTimeInfo != null) {
            // Order matters: initPopupWindow reads mList, which only initOrderTime fills.
            initOrderTime(pickUpTimeInfo);
            initPopupWindow();
            // view stays null when no day could be offered, so the layout is set only after
            // rendering succeeded.
            if (view != null) {
                setContentView(view);
            }
        }
    }

    /**
     * Builds mList from the server's pickup rules. The earliest pickup is the server time plus the
     * lead minutes. The last moment offered is closing time on the day that lies support_days - 1
     * days after the server date. One of three branches runs, depending on where the earliest
     * pickup falls against its day's opening and closing. Each branch adds placeholder days before
     * it, a preselected day with slots, every later day that still closes within the last moment,
     * and trailing placeholders until seven entries exist.
     */
    private void initOrderTime(PickUpTimeInfo pickUpTimeInfo) {
        try {
            if (pickUpTimeInfo != null) {
                // sdf reads the full server timestamp and sdf1 the opening and closing times. sdf2
                // prints slot labels. sdf3 gives the date kept in OrderTime.date and compared with
                // mReferenceDate. sdf4 gives the short date used in display1.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
                SimpleDateFormat sdf4 = new SimpleDateFormat("M月d日", Locale.CHINA);

                // Both numbers arrive as strings. A non-numeric value throws
                // NumberFormatException, which the catch at the end of this method does not cover.
                int support_days = Integer.parseInt(pickUpTimeInfo.getSupport_days());
                int fastest_pick_up_time_min = Integer.parseInt(pickUpTimeInfo.getFastest_pick_up_time_min());
                // All three parses happen before mList is created, so a ParseException here leaves
                // mList null rather than half built.
                Date dateFastestPick = sdf.parse(pickUpTimeInfo.getDate());
                // mReferenceDate is taken before the lead time is added, so it names the server's
                // own day. enableOrderTime compares against it to decide 今天.
                mReferenceDate = sdf3.format(dateFastestPick);
                GregorianCalendar fastestPick = new GregorianCalendar();//最早取货时间
                fastestPick.setTime(dateFastestPick);
                // Seconds are zeroed so that later comparisons with slot marks, which sit on whole
                // minutes, are exact.
                fastestPick.set(Calendar.SECOND, 0);
                // weeknum is captured before the lead time is added. Comparing it afterwards is
                // how the code detects that the earliest pickup moved to another day.
                int weeknum = fastestPick.get(GregorianCalendar.DAY_OF_WEEK);//未调整前 下单时间为周几

                // Only the hour and minute of the parsed opening time are used. They are applied
                // to real dates later.
                Date dateNotFromStart = sdf1.parse(pickUpTimeInfo.getStart_time());
                GregorianCalendar noFromStart = new GregorianCalendar();
                noFromStart.setTime(dateNotFromStart);
                int notFromStartHour = noFromStart.get(GregorianCalendar.HOUR_OF_DAY);//可自取开始时间 小时
                int notFromStartMin = noFromStart.get(GregorianCalendar.MINUTE);//可自取开始时间 分钟
                // Opening is rounded up to the next half hour so every slot lands on :00 or :30.
                // For example, 08:10 becomes 08:30 and 08:45 becomes 09:00, while 08:00 and 08:30
                // stay as they are.
                if (notFromStartMin > 0 && notFromStartMin < 30) {
                    notFromStartMin = 30;
                } else if (notFromStartMin > 30) {
                    // An opening after 23:30 would round into the next day, so the method stops
                    // here with mList still null.
                    if (notFromStartHour == 23) {
                        return;
                    }
                    notFromStartMin = 0;
                    notFromStartHour += 1;
                }

                Date dateNotFromEnd = sdf1.parse(pickUpTimeInfo.getEnd_time());
                GregorianCalendar noFromEnd = new GregorianCalendar();
                noFromEnd.setTime(dateNotFromEnd);
                int notFromEndHour = noFromEnd.get(GregorianCalendar.HOUR_OF_DAY);//可自取截止时间 小时
                int notFromEndMin = noFromEnd.get(GregorianCalendar.MINUTE);//可自取截止时间 分钟
                // Closing is rounded down instead, so the last slot never passes it. For example,
                // 21:10 becomes 21:00, 21:50 becomes 21:30, and 21:00 or 21:30 stay as they are.
                if (notFromEndMin > 0 && notFromEndMin < 30) {
                    notFromEndMin = 0;
                } else if (notFromEndMin > 30) {
                    notFromEndMin = 30;
                }

                // lastGe is the latest moment any slot may take: closing time on the last
                // supported day. For example, support_days 3 gives closing time two days after the
                // server date. It is anchored to the server date because the lead time is added
                // only afterwards.
                GregorianCalendar lastGe = new GregorianCalendar();//最后可选时间
                lastGe.setTime(dateFastestPick);
                lastGe.add(Calendar.DATE, support_days - 1);
                lastGe.set(Calendar.HOUR_OF_DAY, notFromEndHour);
                lastGe.set(Calendar.MINUTE, notFromEndMin);
                lastGe.set(Calendar.SECOND, 0);

                // From here fastestPick holds the earliest pickup. For example, a server time of
                // 22:00 plus 180 lead minutes gives 01:00 on the next day.
                fastestPick.add(Calendar.MINUTE, fastest_pick_up_time_min);//最早取货时间
                int newWeeknum = fastestPick.get(GregorianCalendar.DAY_OF_WEEK);//调整后，下单时间为周几
                boolean tommorrow = false;
                // tommorrow is true when the lead time moved the earliest pickup to another
                // weekday. It chooses the 今天/明天 tags and how many leading days each branch draws.
                if (weeknum != newWeeknum) {
                    tommorrow = true;
                }

                // If the earliest pickup is already past lastGe, nothing is built and mList stays
                // null. initPopupWindow reports that case as 暂无可选时间.
                if (fastestPick.getTimeInMillis() <= lastGe.getTimeInMillis()) {
                    mList = new ArrayList<OrderTime>();
                    // noFromStart and noFromEnd now hold opening and closing on the earliest
                    // pickup's own day. The loops below move both forward one day at a time.
                    noFromStart.setTime(fastestPick.getTime());
                    noFromStart.set(Calendar.HOUR_OF_DAY, notFromStartHour);
                    noFromStart.set(Calendar.MINUTE, notFromStartMin);

                    noFromEnd.setTime(fastestPick.getTime());
                    noFromEnd.set(Calendar.HOUR_OF_DAY, notFromEndHour);
                    noFromEnd.set(Calendar.MINUTE, notFromEndMin);

                    // Case 1: the earliest pickup is at or before opening, so the whole day from
                    // opening to closing is offered.
                    if (fastestPick.getTimeInMillis() <= noFromStart.getTimeInMillis()) {
                        // Leading entries when the day changed. support_days of 4 or less, 5, 6
                        // and 7 get four, three, two and one earlier days. Together with the later
                        // days up to lastGe, that brings the row to seven. Only the entry right
                        // before the selected day is filled by enableOrderTime, which gives it
                        // slots and makes it tappable.
                        if (tommorrow) {
                            // support_days 4 with the selected day one after the server day: four
                            // leading days, the selected day, and two later days make seven. The
                            // fourth leading day is the server day, tagged 今天 by enableOrderTime.
                            if (support_days <= 4) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -4);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime4 = new OrderTime();
                                orderTime4.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime4.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime4);
                                mList.add(orderTime4);
                            } else if (support_days == 5) {
                                // support_days 5: three leading days, the selected day, and three
                                // later days make seven.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime3);
                                mList.add(orderTime3);
                            } else if (support_days == 6) {
                                // support_days 6: two leading days, the selected day, and four
                                // later days make seven.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime2);
                                mList.add(orderTime2);
                            } else if (support_days == 7) {
                                // support_days 7: one leading day, the selected day, and five
                                // later days make seven. Larger values match no branch and draw no
                                // leading day.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -1);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime1);
                                mList.add(orderTime1);
                            }
                        } else {
                            // Without a day change the selected day is the server day itself, so
                            // one fewer leading day is drawn: three, two and one for support_days
                            // up to 4, 5 and 6, and none for 7. None of these is marked available
                            // here.
                            if (support_days <= 4) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                            } else if (support_days == 5) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                            } else if (support_days == 6) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -1);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                            }
                        }
                        // The selected day is marked available and preselected. Its 今天/明天 tag
                        // follows tommorrow.
                        OrderTime orderTime5 = new OrderTime();
                        orderTime5.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                        orderTime5.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                        orderTime5.available = true;
                        orderTime5.selected = true;
                        // date keeps the bare sdf3 form, which refreshPopupWindow passes to
                        // AppMethod.formatTakeTime1. Only display gets the weekday and tag
                        // appended.
                        String date = sdf3.format(fastestPick.getTime());
                        String forweek = sdf4.format(fastestPick.getTime());
                        orderTime5.date = date;
                        // Adds the Chinese weekday name to display. An unexpected weekday value
                        // would leave it without one.
                        switch (orderTime5.weekday) {
                            case Calendar.SUNDAY:
                                date += " 星期日";
                                break;
                            case Calendar.MONDAY:
                                date += " 星期一";
                                break;
                            case Calendar.TUESDAY:
                                date += " 星期二";
                                break;
                            case Calendar.WEDNESDAY:
                                date += " 星期三";
                                break;
                            case Calendar.THURSDAY:
                                date += " 星期四";
                                break;
                            case Calendar.FRIDAY:
                                date += " 星期五";
                                break;
                            case Calendar.SATURDAY:
                                date += " 星期六";
                                break;
                        }
                        // display ends in 星期X 今天 or 明天. display1 becomes 今天(M月d日) or 明天(M月d日), the
                        // prefix later used in mTime.
                        if (tommorrow) {
                            date += " 明天";
                            forweek = "明天" + "(" + forweek + ")";
                        } else {
                            date += " 今天";
                            forweek = "今天" + "(" + forweek + ")";
                        }
                        orderTime5.display = date;
                        orderTime5.display1 = forweek;

                        // fastestPick is reused from here as the moving slot cursor, since its
                        // earliest-pickup value is no longer needed. Slots run every 30 minutes
                        // from opening to closing inclusive, so 09:00 to 21:00 gives 25 slots with
                        // 09:00 preselected.
                        fastestPick.setTime(noFromStart.getTime());
                        List<Time> list1 = new ArrayList<Time>();
                        boolean first = true;
                        while (fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                            Time time1 = new Time();
                            time1.time = sdf2.format(fastestPick.getTime());
                            time1.available = true;
                            if (first) {
                                time1.selected = true;
                                first = false;
                            }
                            list1.add(time1);
                            fastestPick.add(Calendar.MINUTE, 30);
                        }
                        orderTime5.list = list1;
                        mList.add(orderTime5);
                        // Both bounds move to the next day and the cursor resets to that day's
                        // opening before the loop over later days.
                        noFromStart.add(Calendar.DATE, 1);
                        noFromEnd.add(Calendar.DATE, 1);
                        fastestPick.setTime(noFromStart.getTime());
                        int k = 0;
                        // Later days are added while their closing time is still within lastGe.
                        // With support_days 4 and no day change that adds three days. k counts
                        // them so only the first can get a tag.
                        while (noFromEnd.getTimeInMillis() <= lastGe.getTimeInMillis()) {
                            OrderTime orderTime6 = new OrderTime();
                            orderTime6.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime6.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            orderTime6.available = true;

                            String date1 = sdf3.format(fastestPick.getTime());
                            String forweek1 = sdf4.format(fastestPick.getTime());
                            orderTime6.date = date1;
                            switch (orderTime6.weekday) {
                                case Calendar.SUNDAY:
                                    date1 += " 星期日";
                                    break;
                                case Calendar.MONDAY:
                                    date1 += " 星期一";
                                    break;
                                case Calendar.TUESDAY:
                                    date1 += " 星期二";
                                    break;
                                case Calendar.WEDNESDAY:
                                    date1 += " 星期三";
                                    break;
                                case Calendar.THURSDAY:
                                    date1 += " 星期四";
                                    break;
                                case Calendar.FRIDAY:
                                    date1 += " 星期五";
                                    break;
                                case Calendar.SATURDAY:
                                    date1 += " 星期六";
                                    break;
                            }
                            // Only the first later day after a same-day selection is tagged 明天.
                            // When the selected day is already 明天, the next day gets no tag.
                            if (k == 0 && !tommorrow) {
                                date1 += " 明天";
                                forweek1 = "明天" + "(" + forweek1 + ")";
                            }
                            orderTime6.display = date1;
                            orderTime6.display1 = forweek1;

                            // Later days get every slot marked available, but none preselected, so
                            // the user must pick one after switching days.
                            List<Time> list2 = new ArrayList<Time>();
                            while (fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                                Time time2 = new Time();
                                time2.time = sdf2.format(fastestPick.getTime());
                                time2.available = true;
                                list2.add(time2);
                                fastestPick.add(Calendar.MINUTE, 30);
                            }
                            orderTime6.list = list2;
                            mList.add(orderTime6);

                            noFromStart.add(Calendar.DATE, 1);
                            noFromEnd.add(Calendar.DATE, 1);
                            fastestPick.setTime(noFromStart.getTime());
                            k++;
                        }
                        // Trailing placeholders carry on the date sequence from the cursor and pad
                        // the row to seven cells when too few days are supported. For example,
                        // support_days 2 with no day change gives 3 leading, today and 1 later
                        // day, which is 5, so two are added. A row of seven or more gets none.
                        while (mList.size() < 7) {
                            OrderTime orderTime7 = new OrderTime();
                            orderTime7.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime7.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            mList.add(orderTime7);
                            fastestPick.add(Calendar.DATE, 1);
                        }
                    } else if (fastestPick.getTimeInMillis() > noFromStart.getTimeInMillis() && fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                        if (tommorrow) {
                            if (support_days <= 4) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -4);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime4 = new OrderTime();
                                orderTime4.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime4.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime4);
                                mList.add(orderTime4);
                            } else if (support_days == 5) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime3);
                                mList.add(orderTime3);
                            } else if (support_days == 6) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime2);
                                mList.add(orderTime2);
                            } else if (support_days == 7) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -1);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime1);
                                mList.add(orderTime1);
                            }
                        } else {
                            if (support_days <= 4) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                            } else if (support_days == 5) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                            } else if (support_days == 6) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -1);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                            }
                        }

                        // The earliest pickup is rounded up to the next half-hour mark, e.g. 14:10
                        // to 14:30 and 14:40 to 15:00. Closing sits on a half-hour mark no earlier
                        // than the earliest pickup, so the rounded value never passes closing and
                        // at least one available slot remains.
                        int startHour = fastestPick.get(Calendar.HOUR_OF_DAY);
                        int startMinute = fastestPick.get(Calendar.MINUTE);
                        if (startMinute > 0 && startMinute < 30) {
                            startMinute = 30;
                        } else if (startMinute > 30) {
                            startMinute = 0;
                            startHour += 1;
                        }
                        fastestPick.set(Calendar.HOUR_OF_DAY, startHour);
                        fastestPick.set(Calendar.MINUTE, startMinute);

                        OrderTime orderTime5 = new OrderTime();
                        orderTime5.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                        orderTime5.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                        orderTime5.available = true;
                        orderTime5.selected = true;
                        String date = sdf3.format(fastestPick.getTime());
                        String forweek = sdf4.format(fastestPick.getTime());
                        orderTime5.date = date;
                        switch (orderTime5.weekday) {
                            case Calendar.SUNDAY:
                                date += " 星期日";
                                break;
                            case Calendar.MONDAY:
                                date += " 星期一";
                                break;
                            case Calendar.TUESDAY:
                                date += " 星期二";
                                break;
                            case Calendar.WEDNESDAY:
                                date += " 星期三";
                                break;
                            case Calendar.THURSDAY:
                                date += " 星期四";
                                break;
                            case Calendar.FRIDAY:
                                date += " 星期五";
                                break;
                            case Calendar.SATURDAY:
                                date += " 星期六";
                                break;
                        }
                        if (tommorrow) {
                            date += " 明天";
                            forweek = "明天" + "(" + forweek + ")";
                        } else {
                            date += " 今天";
                            forweek = "今天" + "(" + forweek + ")";
                        }
                        orderTime5.display = date;
                        orderTime5.display1 = forweek;

                        // tem walks from opening up to, but not including, the rounded earliest
                        // pickup. These slots are added without the available flag, so they are
                        // drawn but never produce a result. With opening 09:00 and earliest pickup
                        // 14:30 that is 11 slots, 09:00 to 14:00.
                        List<Time> list2 = new ArrayList<Time>();
                        GregorianCalendar tem = new GregorianCalendar();
                        tem.setTime(noFromStart.getTime());
                        while (tem.getTimeInMillis() < fastestPick.getTimeInMillis()) {
                            Time time2 = new Time();
                            time2.time = sdf2.format(tem.getTime());
                            list2.add(time2);
                            tem.add(Calendar.MINUTE, 30);
                        }

                        // From the rounded earliest pickup to closing every slot is available, and
                        // the first is preselected. 14:30 to 21:00 gives 14 slots, following the
                        // 11 unavailable ones in the same list.
                        boolean first1 = true;
                        while (fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                            Time time1 = new Time();
                            time1.time = sdf2.format(fastestPick.getTime());
                            time1.available = true;
                            if (first1) {
                                time1.selected = true;
                                first1 = false;
                            }
                            list2.add(time1);
                            fastestPick.add(Calendar.MINUTE, 30);
                        }

                        orderTime5.list = list2;
                        mList.add(orderTime5);

                        // From here the later days, their 明天 tag and the padding work exactly as
                        // in case 1.
                        noFromStart.add(Calendar.DATE, 1);
                        noFromEnd.add(Calendar.DATE, 1);
                        fastestPick.setTime(noFromStart.getTime());
                        int k = 0;
                        while (noFromEnd.getTimeInMillis() <= lastGe.getTimeInMillis()) {
                            OrderTime orderTime6 = new OrderTime();
                            orderTime6.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime6.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            orderTime6.available = true;

                            String date1 = sdf3.format(fastestPick.getTime());
                            String forweek1 = sdf4.format(fastestPick.getTime());
                            orderTime6.date = date1;
                            switch (orderTime6.weekday) {
                                case Calendar.SUNDAY:
                                    date1 += " 星期日";
                                    break;
                                case Calendar.MONDAY:
                                    date1 += " 星期一";
                                    break;
                                case Calendar.TUESDAY:
                                    date1 += " 星期二";
                                    break;
                                case Calendar.WEDNESDAY:
                                    date1 += " 星期三";
                                    break;
                                case Calendar.THURSDAY:
                                    date1 += " 星期四";
                                    break;
                                case Calendar.FRIDAY:
                                    date1 += " 星期五";
                                    break;
                                case Calendar.SATURDAY:
                                    date1 += " 星期六";
                                    break;
                            }
                            if (k == 0 && !tommorrow) {
                                date1 += " 明天";
                                forweek1 = "明天" + "(" + forweek1 + ")";
                            }
                            orderTime6.display = date1;
                            orderTime6.display1 = forweek1;

                            List<Time> list3 = new ArrayList<Time>();
                            while (fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                                Time time2 = new Time();
                                time2.time = sdf2.format(fastestPick.getTime());
                                time2.available = true;
                                list3.add(time2);
                                fastestPick.add(Calendar.MINUTE, 30);
                            }
                            orderTime6.list = list3;
                            mList.add(orderTime6);

                            noFromStart.add(Calendar.DATE, 1);
                            noFromEnd.add(Calendar.DATE, 1);
                            fastestPick.setTime(noFromStart.getTime());
                            k++;
                        }
                        while (mList.size() < 7) {
                            OrderTime orderTime10 = new OrderTime();
                            orderTime10.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime10.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            mList.add(orderTime10);
                            fastestPick.add(Calendar.DATE, 1);
                        }
                    } else if (fastestPick.getTimeInMillis() > noFromEnd.getTimeInMillis()) {
                        noFromStart.add(Calendar.DATE, 1);
                        noFromEnd.add(Calendar.DATE, 1);
                        fastestPick.setTime(noFromStart.getTime());

                        // With a day change, support_days of 4 or less, 5, 6 and 7 draw five,
                        // four, three and two leading days. The last two before the first offered
                        // day are filled by enableOrderTime. With a one-day shift these are the
                        // server day, tagged 今天, and the day after it, tagged 明天.
                        if (tommorrow) {
                            if (support_days <= 4) {
                                // support_days 4: five leading days plus the first offered day and
                                // one more later day make seven.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -5);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime4 = new OrderTime();
                                orderTime4.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime4.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime4);
                                mList.add(orderTime4);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime5 = new OrderTime();
                                orderTime5.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime5.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime5);
                                mList.add(orderTime5);
                            } else if (support_days == 5) {
                                // support_days 5: four leading days plus four offered days make
                                // seven. orderTime3 is filled after being added, which is still
                                // effective because the list holds the same object.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -4);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime3);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime4 = new OrderTime();
                                orderTime4.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime4.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime4);
                                mList.add(orderTime4);
                            } else if (support_days == 6) {
                                // support_days 6: three leading days plus four offered days make
                                // seven.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime2);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime3);
                                mList.add(orderTime3);
                            } else if (support_days == 7) {
                                // support_days 7: two leading days plus five offered days make
                                // seven.
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime1);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime2);
                                mList.add(orderTime2);
                            }
                        } else {
                            // Without a day change, support_days of 4 or less, 5, 6 and 7 draw
                            // four, three, two and one leading days. Only the last one, the server
                            // day, is filled by enableOrderTime and so tagged 今天.
                            if (support_days <= 4) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -4);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime3);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime4 = new OrderTime();
                                orderTime4.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime4.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime4);
                                mList.add(orderTime4);
                            } else if (support_days == 5) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -3);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime2);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime3 = new OrderTime();
                                orderTime3.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime3.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime3);
                                mList.add(orderTime3);
                            } else if (support_days == 6) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -2);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                mList.add(orderTime1);
                                ge1.add(Calendar.DATE, 1);
                                OrderTime orderTime2 = new OrderTime();
                                orderTime2.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime2.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime2);
                                mList.add(orderTime2);
                            } else if (support_days == 7) {
                                GregorianCalendar ge1 = new GregorianCalendar();
                                ge1.setTime(noFromStart.getTime());
                                ge1.add(Calendar.DATE, -1);
                                OrderTime orderTime1 = new OrderTime();
                                orderTime1.weekday = ge1.get(Calendar.DAY_OF_WEEK);
                                orderTime1.monthday = ge1.get(Calendar.DAY_OF_MONTH);
                                enableOrderTime(ge1, notFromStartHour, notFromStartMin, notFromEndHour, notFromEndMin, orderTime1);
                                mList.add(orderTime1);
                            }
                        }

                        // Here the first offered day is the one preselected, together with its
                        // first slot, because no earlier day offers anything. k tracks which later
                        // day is first.
                        int k = 0;
                        while (noFromEnd.getTimeInMillis() <= lastGe.getTimeInMillis()) {
                            OrderTime orderTime6 = new OrderTime();
                            orderTime6.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime6.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            orderTime6.available = true;
                            if (k == 0) {
                                orderTime6.selected = true;
                            }

                            String date1 = sdf3.format(fastestPick.getTime());
                            String forweek1 = sdf4.format(fastestPick.getTime());
                            orderTime6.date = date1;
                            switch (orderTime6.weekday) {
                                case Calendar.SUNDAY:
                                    date1 += " 星期日";
                                    break;
                                case Calendar.MONDAY:
                                    date1 += " 星期一";
                                    break;
                                case Calendar.TUESDAY:
                                    date1 += " 星期二";
                                    break;
                                case Calendar.WEDNESDAY:
                                    date1 += " 星期三";
                                    break;
                                case Calendar.THURSDAY:
                                    date1 += " 星期四";
                                    break;
                                case Calendar.FRIDAY:
                                    date1 += " 星期五";
                                    break;
                                case Calendar.SATURDAY:
                                    date1 += " 星期六";
                                    break;
                            }
                            // With no day change the first offered day is the day after the server
                            // date, hence 明天. After a day change it gets no tag.
                            if (k == 0 && !tommorrow) {
                                date1 += " 明天";
                                forweek1 = "明天" + "(" + forweek1 + ")";
                            }
                            orderTime6.display = date1;
                            orderTime6.display1 = forweek1;

                            List<Time> list3 = new ArrayList<Time>();
                            boolean first1 = true;
                            while (fastestPick.getTimeInMillis() <= noFromEnd.getTimeInMillis()) {
                                Time time2 = new Time();
                                time2.time = sdf2.format(fastestPick.getTime());
                                time2.available = true;
                                // Only the first offered day gets a preselected slot, and only its
                                // earliest one. Later days need an explicit choice.
                                if (k == 0 && first1) {
                                    time2.selected = true;
                                    first1 = false;
                                }
                                list3.add(time2);
                                fastestPick.add(Calendar.MINUTE, 30);
                            }
                            orderTime6.list = list3;
                            mList.add(orderTime6);

                            noFromStart.add(Calendar.DATE, 1);
                            noFromEnd.add(Calendar.DATE, 1);
                            fastestPick.setTime(noFromStart.getTime());

                            k++;
                        }
                        // Padding as in case 1: add placeholder days from the cursor until the row
                        // holds seven entries.
                        while (mList.size() < 7) {
                            OrderTime orderTime10 = new OrderTime();
                            orderTime10.weekday = fastestPick.get(Calendar.DAY_OF_WEEK);
                            orderTime10.monthday = fastestPick.get(Calendar.DAY_OF_MONTH);
                            mList.add(orderTime10);
                            fastestPick.add(Calendar.DATE, 1);
                        }
                    }
                }
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Renders mList into the week row, the date row and the slot grid, then derives the first
     * result from the preselected day and slot. With a null or empty list it only sets mTime to
     * 暂无可选时间 and leaves view null.
     */
    private void initPopupWindow() {
        if (mList != null && mList.size() > 0) {
            view = View.inflate(this, R.layout.popupwindow_confirm_order, null);
            mWeekLinearLayout = (LinearLayout) view.findViewById(R.id.ll_week);
            mDateLinearLayout = (LinearLayout) view.findViewById(R.id.ll_date);
            mTimeTextView = (TextView) view.findViewById(R.id.tv_time);
            mGridView = (GridView) view.findViewById(R.id.gv);

            // Slots are laid out four per row.
            mGridView.setNumColumns(4);
            mTimeGridViewAdapter = new TimeGridViewAdapter(this);
            mGridView.setAdapter(mTimeGridViewAdapter);

            // Width 0 with weight 1 makes every weekday label and date cell share the row width
            // equally. The same params object is reused for all of them.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            for (int i = 0; i < mList.size(); i++) {
                final OrderTime orderTime = mList.get(i);
                TextView tv1 = new TextView(this);
                // Sunday and Saturday labels use the weekend color, and the other days are black.
                switch (orderTime.weekday) {
                    case Calendar.SUNDAY:
                        tv1.setText("日");
                        tv1.setTextColor(getResources().getColor(R.color.weekend));
                        break;
                    case Calendar.MONDAY:
                        tv1.setText("一");
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case Calendar.TUESDAY:
                        tv1.setText("二");
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case Calendar.WEDNESDAY:
                        tv1.setText("三");
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case Calendar.THURSDAY:
                        tv1.setText("四");
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case Calendar.FRIDAY:
                        tv1.setText("五");
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case Calendar.SATURDAY:
                        tv1.setText("六");
                        tv1.setTextColor(getResources().getColor(R.color.weekend));
                        break;
                }
                tv1.setLayoutParams(params);
                tv1.setGravity(Gravity.CENTER);
                mWeekLinearLayout.addView(tv1);

                // Each date cell is a vertical LinearLayout wrapping a single TextView.
                // refreshPopupWindow relies on that TextView being child 0.
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setGravity(Gravity.CENTER);
                ll.setLayoutParams(params);

                TextView tv2 = new TextView(this);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tv2.setLayoutParams(params2);
                tv2.setText(String.valueOf(orderTime.monthday));
                // Only available entries get a click handler. The preselected one is drawn white
                // on the red point and the others black, while unavailable entries use the greyed
                // color and ignore taps.
                if (orderTime.available == true) {
                    if (orderTime.selected == true) {
                        tv2.setTextColor(getResources().getColor(R.color.white));
                        tv2.setBackgroundResource(R.drawable.red_point);
                    } else {
                        tv2.setTextColor(getResources().getColor(R.color.black));
                    }
                    // index captures the entry's position in mList, which equals the cell's
                    // position in mDateLinearLayout, for use in the click handler.
                    final int index = i;
                    //绑定控件点击事件
                    ll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            refreshPopupWindow(index);
                        }
                    });
                } else {
                    tv2.setTextColor(getResources().getColor(R.color.unavailable_date));
                }
                tv2.setGravity(Gravity.CENTER);
                ll.addView(tv2);

                mDateLinearLayout.addView(ll);
            }

            // 找到第一个已选中的可选日期
            OrderTime selectedOrderTime = null;
            // The initial result comes from the first available, selected day. If none exists, the
            // time label and the grid stay empty.
            for (OrderTime orderTime : mList) {
                if (orderTime != null && orderTime.available == true && orderTime.selected == true) {
                    selectedOrderTime = orderTime;
                    break;
                }
            }
            if (selectedOrderTime == null) {
                return;
            }
            String date = selectedOrderTime.date;
            List<Time> list = selectedOrderTime.list;
            if (list != null) {
                // Every available, selected slot overwrites mTime and mTakeTime, so the last one
                // wins. The lists built in initOrderTime preselect at most one slot per day.
                for (Time time : list) {
                    if (time == null)
                        continue;
                    if (time.available == true && time.selected == true) {
                        // mTime joins display1 and the slot, e.g. 今天(M月d日) 14:30. No intent is
                        // sent yet; the result is only set when the user leaves or picks a slot.
                        mTime = selectedOrderTime.display1 + " " + time.time;

                        // date is in the yyyy年M月d日 form and the slot in HH:mm form, the two
                        // strings formatTakeTime1 receives.
                        mTakeTime = AppMethod.formatTakeTime1(date, time.time);
                    }
                }
            }

            // Shows the preselected day's full label and hands its slots to the grid.
            mTimeTextView.setText(selectedOrderTime.display);
            mTimeGridViewAdapter.setData(selectedOrderTime.list);
            mTimeGridViewAdapter.notifyDataSetChanged();
        } else {
            // Shown to the caller as the result text when the user leaves without any day to
            // choose.
            mTime = "暂无可选时间";
        }
    }

    /**
     * Makes the entry at index the selected day and restyles the date cells. It then shows that
     * day's label and slots. If the day has an available, selected slot, it returns that slot as
     * the result and finishes. It is called for a tapped date cell, and from onTimeSelected after
     * a slot is chosen.
     */
    private void refreshPopupWindow(int index) {
        //刷新 时间
        if (mList != null) {
            for (OrderTime orderTime : mList) {
                if (orderTime == null)
                    continue;
                // First pass: clear the selection from every other available day. A day that
                // becomes newly selected has its available slots deselected, so tapping a
                // different day never returns a result at once. Re-tapping the day already
                // selected keeps its slots, so a preselected slot finishes the screen right away.
                if (orderTime.available == true) {
                    if (orderTime.selected == true) {
                        if (index != mList.indexOf(orderTime))
                            orderTime.selected = false;
                    } else {
                        if (index == mList.indexOf(orderTime)) {
                            orderTime.selected = true;
                            List<Time> list = orderTime.list;
                            if (list != null) {
                                for (Time time : list) {
                                    if (time == null)
                                        continue;
                                    if (time.available == true) {
                                        time.selected = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Second pass: restyle each available day's cell, found at the same index in
        // mDateLinearLayout, and feed the selected day to the label and grid.
        String date = null;
        if (mList != null) {
            for (OrderTime orderTime : mList) {
                if (orderTime == null) {
                    continue;
                }
                if (orderTime.available == true) {
                    int selectIndex = mList.indexOf(orderTime);
                    // The casts follow the cell structure built in initPopupWindow: a LinearLayout
                    // whose first child is the date TextView.
                    LinearLayout ll = (LinearLayout) mDateLinearLayout.getChildAt(selectIndex);
                    TextView tv = (TextView) ll.getChildAt(0);
                    if (orderTime.selected == true) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.drawable.red_point);

                        // Label and grid switch to the selected day before any result check, so a
                        // newly tapped day shows its slots with none chosen.
                        mTimeTextView.setText(orderTime.display);
                        mTimeGridViewAdapter.setData(orderTime.list);
                        mTimeGridViewAdapter.notifyDataSetChanged();

                        date = orderTime.date;
                        List<Time> list = orderTime.list;
                        if (list != null) {
                            for (Time time : list) {
                                if (time == null)
                                    continue;
                                // An available, selected slot means the choice is complete. The
                                // result intent carries mTime and mTakeTime, and the activity
                                // finishes. Unavailable slots, such as the greyed early slots of
                                // case 2, never pass this check.
                                if (time.available == true && time.selected == true) {
                                    mTime = orderTime.display1 + " " + time.time;
                                    mTakeTime = AppMethod.formatTakeTime1(date, time.time);

                                    intent = new Intent();
                                    intent.putExtra("time", mTime);
                                    intent.putExtra("mTakeTime", mTakeTime);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        // Deselected days lose the red point and return to black text.
                        tv.setTextColor(getResources().getColor(R.color.black));
                        tv.setBackgroundDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Adapter callback for a tapped slot at position in the selected day's list. It marks only
     * that slot selected and clears the rest, unavailable ones included. It then reruns
     * refreshPopupWindow for the same day. Because that day is already selected its slots are
     * kept, so an available slot finishes the screen at once, while tapping an unavailable slot
     * only clears the previous choice.
     */
    @Override
    public void onTimeSelected(int position) {
        String date = null;
        int index = -1;
        //刷新GridView
        if (mList != null) {
            for (OrderTime orderTime : mList) {
                if (orderTime == null) {
                    continue;
                }
                if (orderTime.available == true) {
                    if (orderTime.selected == true) {
                        date = orderTime.date;
                        index = mList.indexOf(orderTime);
                        List<Time> list = orderTime.list;
                        if (list != null) {
                            for (Time time : list) {
                                // The slot is matched through indexOf, so position must index the
                                // same list the adapter was given, which is this day's list.
                                if (position == list.indexOf(time)) {
                                    time.selected = true;
                                } else {
                                    time.selected = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // index stays -1 when no available day is selected, and then nothing is refreshed.
        if (index != -1) {
            refreshPopupWindow(index);
        }
    }

    /**
     * Fills a day entry with every half-hour slot from opening to closing on the calendar's day,
     * marks the day available and labels it 今天 on the server date, 明天 on any other day. The
     * slots themselves are not marked available. The calendar argument is only read; copies are
     * moved instead. The caller must set orderTime7.weekday first, because the 星期 label is taken
     * from it.
     */
    private void enableOrderTime(GregorianCalendar fastestPick, int startHour, int startMinute, int endHour, int endMinute, OrderTime orderTime7) {
        // The sdf3 pattern matches the one in initOrderTime; otherwise orderTime7.date would never
        // equal mReferenceDate.
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        SimpleDateFormat sdf4 = new SimpleDateFormat("M月d日", Locale.CHINA);
        // start and end carry the given day's date with the rounded opening and closing times, so
        // slot marks line up with those of the selected day.
        GregorianCalendar start = new GregorianCalendar();
        start.setTime(fastestPick.getTime());
        start.set(GregorianCalendar.HOUR_OF_DAY, startHour);
        start.set(GregorianCalendar.MINUTE, startMinute);

        GregorianCalendar end = new GregorianCalendar();
        end.setTime(fastestPick.getTime());
        end.set(GregorianCalendar.HOUR_OF_DAY, endHour);
        end.set(GregorianCalendar.MINUTE, endMinute);

        GregorianCalendar ge3 = new GregorianCalendar();
        ge3.setTime(start.getTime());
        // orderTime7.date keeps the bare sdf3 form; the weekday name and tag go only into display.
        String date = sdf3.format(fastestPick.getTime());
        String forweek = sdf4.format(fastestPick.getTime());
        orderTime7.date = date;
        switch (orderTime7.weekday) {
            case Calendar.SUNDAY:
                date += " 星期日";
                break;
            case Calendar.MONDAY:
                date += " 星期一";
                break;
            case Calendar.TUESDAY:
                date += " 星期二";
                break;
            case Calendar.WEDNESDAY:
                date += " 星期三";
                break;
            case Calendar.THURSDAY:
                date += " 星期四";
                break;
            case Calendar.FRIDAY:
                date += " 星期五";
                break;
            case Calendar.SATURDAY:
                date += " 星期六";
                break;
        }
        // mReferenceDate is set in initOrderTime before any call, so this comparison always has
        // the server day to test against.
        if (orderTime7.date.equals(mReferenceDate)) {
            date += " 今天";
            forweek = "今天" + "(" + forweek + ")";
        } else {
            date += " 明天";
            forweek = "明天" + "(" + forweek + ")";
        }
        orderTime7.display = date;
        orderTime7.display1 = forweek;

        List<Time> list7 = new ArrayList<Time>();
        // Inclusive of closing: opening 09:00 and closing 21:00 give 25 slots, none selected.
        while (ge3.getTimeInMillis() <= end.getTimeInMillis()) {
            Time time7 = new Time();
            time7.time = sdf2.format(ge3.getTime());
            list7.add(time7);
            ge3.add(Calendar.MINUTE, 30);
        }
        orderTime7.available = true;
        orderTime7.list = list7;
    }

    //左侧按钮
    @Override
    protected boolean onLeftClick(View v) {
        // Leaving through the left button still reports RESULT_OK with the current mTime and
        // mTakeTime. These hold the preselected slot's text, 暂无可选时间, or an empty string when no
        // pickUpTimeInfo came in. The base class then handles the click itself.
        intent = new Intent();
        intent.putExtra("time", mTime);
        intent.putExtra("mTakeTime", mTakeTime);
        setResult(RESULT_OK, intent);
        return super.onLeftClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as the left button and finishes here. Other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            intent.putExtra("time", mTime);
            intent.putExtra("mTakeTime", mTakeTime);
            setResult(RESULT_OK, intent);
            this.finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
