/*
 * Builds a month calendar grid of sign-in days: initData finds the sign record for the given
 * Calendar's year and month, splits its signed days, and produces blank cells, one cell per day,
 * then more blank cells. With seven columns, day 1 falls under its weekday with Sunday first and
 * the last row ends on Saturday. getView shows each cell's day number with a signed background for
 * signed days and a divider under every row except the last.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CalendarInfo;
import cn.com.dalvotix.datastructure.SignRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateGridViewAdapter extends BaseAdapter {

    private List<CalendarInfo> mCalendarInfoList;
    /**
     * Separator between day numbers in a record's sign_day string.
     */
    private static final String SPLIT_SIGNED_DAYS = ",";

    private Context mContext;

    /**
     * Builds the whole grid at construction; signRecords must not be null, since initData iterates
     * it directly.
     */
    public DateGridViewAdapter(Calendar calendar, List<SignRecord> signRecords, Context context) {
        mContext = context;

        initData(calendar, signRecords);
    }

    /**
     * Sets the given Calendar's day of month to the last day of its month as a side effect, and
     * replaces the grid without calling notifyDataSetChanged.
     */
    public void initData(Calendar calendar, List<SignRecord> signRecords) {

        final int YEAR = calendar.get(Calendar.YEAR);
        final int MONTH = calendar.get(Calendar.MONTH);

        String dateString = null;
        // Record months are parsed with the yyyyMM pattern, a four-digit year followed by a
        // two-digit month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.CANADA);
        for (SignRecord record : signRecords) {
            if (record == null) {
                continue;
            }
            Calendar instance = Calendar.getInstance();
            try {
                instance.setTime(sdf.parse(record.getYear_month()));
                final int year = instance.get(Calendar.YEAR);
                final int month = instance.get(Calendar.MONTH);
                // The first record matching the calendar's month wins and ends the loop; before
                // that each non-matching record clears dateString, and a record that fails to
                // parse is skipped after its stack trace is printed.
                if (year == YEAR && month == MONTH) {
                    dateString = record.getSign_day();
                    break;
                }
                else {
                    dateString = null;
                }
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }

        List<String> signedDaysList = null;
        if (!TextUtils.isEmpty(dateString)) {
            // Days are later compared as strings, so an entry matches only if written the way
            // String.valueOf gives it, 5 rather than 05.
            signedDaysList = Arrays.asList(dateString.split(SPLIT_SIGNED_DAYS));
        }

        List<CalendarInfo> calendarInfoList = new ArrayList<CalendarInfo>();

        // 获取月初时间
        int startDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, startDay);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so week - 1 blank cells come before
        // day 1; a month starting on Wednesday (4) gets 3.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        // 获取月末时间
        int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, endDay);
        // A month ending on Thursday (5) gets 7 - 5 = 2 trailing blanks, making the total a
        // multiple of seven; a 30-day month starting on Wednesday gives 3 + 30 + 2 = 35 cells.
        int lastWeak = calendar.get(Calendar.DAY_OF_WEEK);

        // 生成月初至星期日的字符串空日期
        for (int i = 1; i < week; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            calendarInfo.date = "";
            calendarInfoList.add(calendarInfo);
        }

        // 生成月的日期
        for (int i = startDay; i <= endDay; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            // Reuses dateString for the day text; the record's string has already been split and
            // is not needed any more.
            dateString = String.valueOf(i);
            calendarInfo.date = dateString;
            if (signedDaysList != null && signedDaysList.contains(dateString)) {
                calendarInfo.signed = true;
            }
            calendarInfoList.add(calendarInfo);
        }

        // 生成星期六至月末的空日期
        for (int i = lastWeak; i < 7; i++) {
            CalendarInfo calendarInfo = new CalendarInfo();
            calendarInfo.date = "";
            calendarInfoList.add(calendarInfo);
        }

        mCalendarInfoList = calendarInfoList;

    }

    @Override
    public int getCount() {
        return (mCalendarInfoList == null ? 0 : mCalendarInfoList.size());
    }

    @Override
    public Object getItem(int position) {
        return (mCalendarInfoList == null || position >= mCalendarInfoList.size()) ? null : mCalendarInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        // Cells are display only and cannot be selected or clicked.
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {

            view = View.inflate(mContext, R.layout.item_calendar, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv);
            holder.divederTextView = (TextView) view.findViewById(R.id.tv_divider);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Background and divider are reset on every call because the view may be recycled from a
        // signed day or from an earlier row.
        holder.textView.setBackgroundResource(R.drawable.bg_unsigned);
        holder.divederTextView.setVisibility(View.INVISIBLE);

        // every row except the last one shows a divider
        if (position <= getCount() - 1 - 7) {
            // With 35 cells, positions 0 to 27 get a divider and the last seven do not.
            holder.divederTextView.setVisibility(View.VISIBLE);
        }

        CalendarInfo calendarInfo = (CalendarInfo) getItem(position);
        if (calendarInfo != null) {
            holder.textView.setText(calendarInfo.date);

            if (calendarInfo.signed) {
                holder.textView.setBackgroundResource(R.drawable.bg_signed);
            }
        }

        return view;
    }

    /**
     * Holds the day text and the divider shown under it.
     */
    private class ViewHolder {
        private TextView textView;
        private TextView divederTextView;
    }

}
