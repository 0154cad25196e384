/*
 * Lets the user pick a pickup date and time slot for one pickup point, then returns the choice to
 * the caller. init reads an LmInfo under the "date" extra and an OrdersDistributionModel under the
 * "time" extra. The server's now_date becomes mGregorianCalendar, which initOrderTime uses to
 * build the seven-day strip in mList. initPopupWindow then draws that strip and the selected day's
 * slots, so initOrderTime must run first. Date taps go through refreshPopupWindow, which moves the
 * selected flag in mList and restyles the cells; the grid adapter's onTimeSelected callback
 * records the chosen slot, sets the result and finishes.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.TimeGridViewAdapter;
import cn.com.dalvotix.datastructure.DeliveryTimeInfo;
import cn.com.dalvotix.datastructure.LmInfo;
import cn.com.dalvotix.datastructure.OrderTime;
import cn.com.dalvotix.datastructure.OrdersDistributionModel;
import cn.com.dalvotix.datastructure.Time;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 提货点时间选择
 * 
 */
public class ExpressSelfTimeActivity extends BaseActivity implements TimeGridViewAdapter.Listener {

	

	// 日期
	private LinearLayout mDateLinearLayout;
	// 星期
	private LinearLayout mWeekLinearLayout;
	// 当前选择的时间显示TextView
	private TextView mTimeTextView;
	/**
	 * Three-column grid of the selected day's time slots, filled through mTimeGridViewAdapter.
	 */
	private GridView mGridView;
	private TimeGridViewAdapter mTimeGridViewAdapter;
	/**
	 * Seven-entry day strip built by initOrderTime; its order matches the child order of
	 * mDateLinearLayout, which refreshPopupWindow relies on when it looks up cells by list index.
	 */
	private List<OrderTime> mList;
	/**
	 * Root of the inflated popupwindow_confirm_order layout, used as the whole content view.
	 */
	private View view;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();

	}

	
	/**
	 * The content view is set only when an LmInfo was passed, so without it the screen keeps no
	 * layout of its own.
	 */
	private void init() {
		setLeft();
		setTitle("选择时间");
		LmInfo lm = (LmInfo) getIntent().getExtras().get("date");
		OrdersDistributionModel mo =(OrdersDistributionModel) getIntent().getExtras().get("time");
		if(mo!=null){
			// The server time is parsed in the "yyyy-MM-dd HH:mm:ss" pattern and its seconds are
			// zeroed, so a parse failure leaves mGregorianCalendar unset.
			SimpleDateFormat sdfR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	        Date date1=null;
			try {
				date1 = sdfR.parse(mo.getNow_date());
				GregorianCalendar todayGc = new GregorianCalendar(); 
		        todayGc.setTime(date1);
		        todayGc.set(Calendar.SECOND, 0);
		        mGregorianCalendar=todayGc;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// initPopupWindow reads mList, so initOrderTime has to come before it.
		if (lm != null) {
			initOrderTime(lm);
			initPopupWindow();
			setContentView(view);
		}

	}	
	
	
	/**
	 * Result values filled by onTimeSelected and sent back in the result Intent.
	 */
	private String mLmId, mLmTitle/*提货点id, title */, mLmTimeId, mLmTimeTitle/*提货时间id, title*/;
	/**
	 * which is the position of the tapped slot in the selected day's list. The method finds the
	 * day flagged available and selected, copies its point id and title, and marks only the slot
	 * at that position as selected. It then passes the whole choice back with RESULT_OK.
	 */
	@Override
	public void onTimeSelected(int which){
		String date = null, time = null;
		int positionOfList = -1;
		if(mList != null){
			for(OrderTime orderTime : mList){
				// Only one day is expected to carry the selected flag, since refreshPopupWindow
				// clears it on every other day.
				if(orderTime != null && orderTime.available && orderTime.selected){
					// 获取提货点
					mLmId = orderTime.id;
					mLmTitle = orderTime.title;
					date = orderTime.display1;
					positionOfList = mList.indexOf(orderTime);
					
					List<Time> list = orderTime.list;
					if(list != null){
						for(Time time1 : list){
							// Slots are matched by their indexOf position, and every other slot is
							// unselected.
							if(which == list.indexOf(time1)){
								// 已选
								mLmTimeId = time1.id;
								// Joins the day label and slot title with a space, e.g. "今天(M月d日)"
								// plus " " plus the slot title.
								mLmTimeTitle = new StringBuilder(String.valueOf(orderTime.display1)).append(" ").append(time1.time).toString();
								time = time1.time;
								time1.selected = true;
								
								String type = time1.type;
								// type为1时提示msg
								if ("1".equals(type)) {
									// A slot whose type is "1" shows its msg as a long toast
									// before the activity closes.
									AppUtils.showToast(this, time1.msg, Toast.LENGTH_LONG);
								}
							}else{
								time1.selected = false;
							}
						}
					}
				}
			}
		}
		// Redraws the strip so the selected day stays highlighted before finish.
		if(positionOfList != -1){
			refreshPopupWindow(positionOfList);
		}
		
		// When no selected day was found, date and time are still null, and String.valueOf turns
		// this into "null null".
		String selfTime = new StringBuilder(String.valueOf(date)).append(" ").append(time).toString();
		Intent intent = new Intent();
		intent.putExtra("selftime", selfTime);
		intent.putExtra("mLmId", mLmId);
		intent.putExtra("mLmTitle", mLmTitle);
		intent.putExtra("mLmTimeId", mLmTimeId);
		intent.putExtra("mLmTimeTitle", mLmTimeTitle);
		setResult(RESULT_OK, intent);
		finish();
		
		
	}
	
	/**
	 * Server "now" with seconds zeroed, set in init; every date in the strip is counted from it.
	 */
	private GregorianCalendar mGregorianCalendar;
	/**
	 * 初始化日期、时间信息
	 * @param lm 提货点信息
	 */
	private void initOrderTime(LmInfo lm) {
		// Builds the strip from the point's today and tomorrow slot lists and pads it with plain
		// placeholder days to seven entries.
		List<OrderTime> orderTimeList = null;
		if(lm != null){
			orderTimeList = new ArrayList<OrderTime>();
			// 日期、日期是否有效
			List<DeliveryTimeInfo> timeList = null;
			// date_num must be a decimal string; Integer.parseInt throws NumberFormatException
			// otherwise.
			int dateNum = Integer.parseInt(lm.getDate_num());
			// For date_num 1 to 4, three days before today (offsets -3, -2, -1) are added first as
			// unselectable entries holding only weekday and monthday. With them the strip runs
			// from three days back to three days ahead; without them it runs from today to six
			// days ahead.
			if(dateNum >= 1 && dateNum <= 4){
				GregorianCalendar gc = new GregorianCalendar(); 
		        gc.setTime(mGregorianCalendar.getTime()); 
		        gc.add(Calendar.DAY_OF_MONTH, -3);
		        
		        OrderTime orderTime = new OrderTime();
		        orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
		        orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
		        orderTimeList.add(orderTime);
		        
		        gc.add(Calendar.DAY_OF_MONTH, 1);
		        orderTime = new OrderTime();
		        orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
		        orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
		        orderTimeList.add(orderTime);
		        
		        gc.add(Calendar.DAY_OF_MONTH, 1);
		        orderTime = new OrderTime();
		        orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
		        orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
		        orderTimeList.add(orderTime);
			}
			// 转换格式"yyyy年M月d日"、“M月d日”
			SimpleDateFormat sdf_locale1 = new SimpleDateFormat("yyyy年M月d日",Locale.CHINA);
			// sdf_locale1 gives the long header text and sdf_locale2 the short "M月d日" label used
			// in display1 and the result.
			SimpleDateFormat sdf_locale2 = new SimpleDateFormat("M月d日",Locale.CHINA);
			// A fresh calendar starts at today and is moved forward one day at a time for tomorrow
			// and the padding days.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(mGregorianCalendar.getTime());
			// 今日
			OrderTime orderTime = new OrderTime();
			orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
			orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
			timeList = lm.getDelivery_time().getToday();
			// Today is made available and selected only when it has at least one slot; only then
			// does it get the point id, title and labels.
			if(timeList != null && timeList.size() > 0){
				orderTime.id = lm.getId();
				orderTime.title = lm.getTitle();
				
				orderTime.available = true;
				orderTime.selected = true;
				
				String display = sdf_locale1.format(gc.getTime());
				String display1 = sdf_locale2.format(gc.getTime());
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 星期日.
				switch (orderTime.weekday) {
				case 1:
					display += " 星期日";
					break;
				case 2:
					display += " 星期一";
					break;
				case 3:
					display += " 星期二";
					break;
				case 4:
					display += " 星期三";
					break;
				case 5:
					display += " 星期四";
					break;
				case 6:
					display += " 星期五";
					break;
				case 7:
					display += " 星期六";
					break;
				default:
					break;
				}
				display += " 今天";
				display1 = "今天(" + display1 + ")";
				orderTime.display = display;
				orderTime.display1 = display1;
				
				List<Time> list = new ArrayList<Time>();
				// A slot can be tapped only when is_use is "0"; other slots are still listed, but
				// with available left false.
				for (DeliveryTimeInfo deliveryTimeInfo : timeList) {
					if (deliveryTimeInfo != null) {
						Time time = new Time();
						time.id = deliveryTimeInfo.getId();
						time.time = deliveryTimeInfo.getTitle();
						time.type = deliveryTimeInfo.getType();
						time.msg = deliveryTimeInfo.getMsg();
						// 可点
						if ("0".equals(deliveryTimeInfo.getIs_use())) {
							time.available = true;
						}
						list.add(time);
					}
				}
				orderTime.list = list;
				
			}// END if(timeList != null && timeList.size() > 0){
			// Today is added even without slots, in which case it stays unavailable with no
			// labels.
			orderTimeList.add(orderTime);
			// Today's list is kept so tomorrow can become the default selection when today has
			// nothing.
			List<DeliveryTimeInfo> todayTimeList = timeList;
	        
	        // 明日
			gc.add(Calendar.DAY_OF_MONTH, 1);
	        orderTime = new OrderTime();
	        orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
	        orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
	        timeList = lm.getDelivery_time().getTomorrow();
	        // Tomorrow follows the same rules as today, but is selected only when today's list is
	        // null or empty.
	        if (timeList != null && timeList.size() > 0) {
	        	// 设置是否有效
	        	orderTime.available = true;
	        	orderTime.title = lm.getTitle();
				orderTime.id = lm.getId();
	        	// 如果今天无时间段，明天默认选择
	        	if(todayTimeList == null || !(todayTimeList.size() > 0)){
	        		orderTime.selected = true;
	        	}
	        	// 设置日期
	        	String display = sdf_locale1.format(gc.getTime());
	        	String display1 = sdf_locale2.format(gc.getTime());
	        	switch (orderTime.weekday) {
				case 1:
					display += " 星期日";
					break;
				case 2:
					display += " 星期一";
					break;
				case 3:
					display += " 星期二";
					break;
				case 4:
					display += " 星期三";
					break;
				case 5:
					display += " 星期四";
					break;
				case 6:
					display += " 星期五";
					break;
				case 7:
					display += " 星期六";
					break;
				default:
					break;
				}
	        	display += " 明天";
	        	display1 = "明天(" + display1 + ")";
				orderTime.display = display;
				orderTime.display1 = display1;
				
				List<Time> list = new ArrayList<Time>();
				for (DeliveryTimeInfo deliveryTimeInfo : timeList) {
					if (deliveryTimeInfo != null) {
						Time time = new Time();
						time.id = deliveryTimeInfo.getId();
						time.time = deliveryTimeInfo.getTitle();
						time.type = deliveryTimeInfo.getType();
						time.msg = deliveryTimeInfo.getMsg();
						// 可点
						if ("0".equals(deliveryTimeInfo.getIs_use())) {
							time.available = true;
						}
						list.add(time);
					}
				}
				orderTime.list = list;
			}// END if(timeList != null && timeList.size() > 0){
	        // Padding days carry only weekday and monthday; e.g. date_num 2 gives 3 past days +
	        // today + tomorrow + 2 padding = 7.
	        orderTimeList.add(orderTime);					
			
			// 今天、明天、...、
			while(orderTimeList.size() < 7){
				gc.add(Calendar.DAY_OF_MONTH, 1);
				orderTime = new OrderTime();
				orderTime.weekday = gc.get(Calendar.DAY_OF_WEEK);
				orderTime.monthday = gc.get(Calendar.DAY_OF_MONTH);
				orderTimeList.add(orderTime);
			}
		}
		
		// If lm is null, mList becomes null and the strip stays empty.
		mList = orderTimeList;
	}
	
	private void initPopupWindow(){
		view = View.inflate(this, R.layout.popupwindow_confirm_order, null);
		mWeekLinearLayout = (LinearLayout)view.findViewById(R.id.ll_week);
		mDateLinearLayout = (LinearLayout)view.findViewById(R.id.ll_date);
		mTimeTextView = (TextView)view.findViewById(R.id.tv_time);
		mGridView = (GridView)view.findViewById(R.id.gv);
		// Three slots per row; the adapter gets this activity as its Listener, which is how
		// onTimeSelected is called.
		mGridView.setNumColumns(3);
		mTimeGridViewAdapter = new TimeGridViewAdapter(this);
		mGridView.setAdapter(mTimeGridViewAdapter);
		
		// With no days, the layout is still inflated but the strip and grid stay empty.
		if(mList == null || !(mList.size() > 0)){
			return;
		}
		if(mWeekLinearLayout != null){
			mWeekLinearLayout.removeAllViews();
		}
		if(mDateLinearLayout != null){
			mDateLinearLayout.removeAllViews();
		}
		// 0，权重1
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for(int i=0; i<mList.size(); i++){
			OrderTime orderTime = mList.get(i);
			TextView weekTextView = new TextView(this);
			// Sunday (1) and Saturday (7) use the weekend color; other days are black.
			switch (orderTime.weekday) {
			case 1:
				weekTextView.setText("日");
				weekTextView.setTextColor(getResources().getColor(R.color.weekend));
				break;
			case 2:
				weekTextView.setText("一");
				weekTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			case 3:
				weekTextView.setText("二");
				weekTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			case 4:
				weekTextView.setText("三");
				weekTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			case 5:
				weekTextView.setText("四");
				weekTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			case 6:
				weekTextView.setText("五");
				weekTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			case 7:
				weekTextView.setText("六");
				weekTextView.setTextColor(getResources().getColor(R.color.weekend));
				break;
			default:
				break;
			}
			weekTextView.setLayoutParams(layoutParams);
			weekTextView.setGravity(Gravity.CENTER);
			mWeekLinearLayout.addView(weekTextView);
			
			LinearLayout dateLinearLayout = new LinearLayout(this);
			dateLinearLayout.setOrientation(LinearLayout.VERTICAL);
			dateLinearLayout.setGravity(Gravity.CENTER);
			dateLinearLayout.setLayoutParams(layoutParams);
			
			TextView dateTextView = new TextView(this);
			dateTextView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			dateTextView.setText(String.valueOf(orderTime.monthday));
			
			// Only available days get a click listener; the selected one shows white text on
			// red_point, and unavailable days are drawn in the unavailable_date color.
			if(orderTime.available){
				if(orderTime.selected){
					dateTextView.setTextColor(getResources().getColor(R.color.white));
					dateTextView.setBackgroundResource(R.drawable.red_point);
				}else{
					dateTextView.setTextColor(getResources().getColor(R.color.black));
				}
				// index is copied to a final local so the listener refers to this cell's position
				// in mList.
				final int index = i;
				dateLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshPopupWindow(index);
					}
				});
			}else{
				dateTextView.setTextColor(getResources().getColor(R.color.unavailable_date));
			}
			dateTextView.setGravity(Gravity.CENTER);
			dateLinearLayout.addView(dateTextView);
			mDateLinearLayout.addView(dateLinearLayout);
		}
		
		// The first available and selected day supplies the header text and the grid's slot list.
		for(OrderTime orderTime : mList){
			if(orderTime != null && orderTime.available && orderTime.selected){
				List<Time> list = orderTime.list;
				if(list != null){
					for(Time time : list){
						if(time != null && time.available){
							if(time.selected){
								
							}
						}
					}
				}
				mTimeTextView.setText(orderTime.display);
				
				mTimeGridViewAdapter.setData(orderTime.list);
				mTimeGridViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 刷新日期、时间信息
	 * @param index 选择的日期位置
	 */
	private void refreshPopupWindow(int index){
		// First pass moves the selected flag to position index among available days. A day that
		// becomes newly selected has its slot selections cleared; a day that was already selected
		// keeps them.
		if(mList != null){
			for(OrderTime orderTime : mList){
				if(orderTime != null && orderTime.available){
					if(orderTime.selected){
						// Position is found with indexOf, the first entry equal to this one.
						if(index != mList.indexOf(orderTime)){
							orderTime.selected = false;
						}
					}else{
						if(index == mList.indexOf(orderTime)){
							orderTime.selected = true;
							List<Time> list = orderTime.list;
							if(list != null){
								for(Time time : list){
									if(time != null && time.available){
										time.selected = false;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Second pass restyles every available date cell, reading the cell at the same position in
		// mDateLinearLayout.
		if(mList != null){
			for(OrderTime orderTime : mList){
				if(orderTime != null && orderTime.available){
					int index_i = mList.indexOf(orderTime);
					LinearLayout linearLayout = (LinearLayout)mDateLinearLayout.getChildAt(index_i);
					TextView dateTextView = (TextView)linearLayout.getChildAt(0);
					// The selected day also updates the header text and reloads the grid with its
					// slots.
					if(orderTime.selected){
						dateTextView.setTextColor(getResources().getColor(R.color.white));
						dateTextView.setBackgroundResource(R.drawable.red_point);
						
						mTimeTextView.setText(orderTime.display);
						mTimeGridViewAdapter.setData(orderTime.list);
						mTimeGridViewAdapter.notifyDataSetChanged();
						
						List<Time> list = orderTime.list;
						if(list != null){
							for(Time time : list){
								if(time != null && time.available){
									if(time.selected){
										
									}
								}
							}
						}
					}else{
						// Deselected days lose the red_point background and go back to black text.
						dateTextView.setTextColor(getResources().getColor(R.color.black));
						dateTextView.setBackgroundDrawable(null);
					}
				}
			}
		}
	}
}
