/*
 * Shows a month calendar of sign-in records with a sign-in button, starting from the server date
 * and records passed in the launching intent under "sign_info". initPage reads that data, sets the
 * header, puts a grid for the current month into the ViewFlipper and sets up the button. A
 * horizontal fling on a grid calls slideToNextMonth or slidePreviousMonth, which build a grid for
 * the shifted mSelectedCalendar, animate to it and drop the old grid. Tapping the button sends the
 * sign request; on success the button is disabled and the sign info is fetched again, and the
 * fresh records go into the visible grid only when it shows the current month.
 */
package cn.com.dalvotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.DateGridViewAdapter;
import cn.com.dalvotix.datastructure.SignInfo;
import cn.com.dalvotix.datastructure.SignRecord;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.tencent.stat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SignActivity extends BaseActivity implements IRequestCallback {

	// 表格字段数（因为是周，所以表格是7个字段，即7天）
	public static final int COLUMN_NUMBER = 7;
	// 已签到
	private static final int SIGNED = 1;
	// 未签到
	private static final int UN_SIGNED = 0;
	
	/**
	 * Header text: the full date of today when the current month is on screen, otherwise only the
	 * year and month being viewed.
	 */
	private TextView mCalendarTextView;
	/**
	 * Usually holds one grid; each slide briefly holds two, then removes index 0.
	 */
	private ViewFlipper mViewFlipper;
	private Button mSignButton;
	// 今天的日期
	private Calendar mCalendar;
	// 选择的时间
	private Calendar mSelectedCalendar;
	// 签到记录
	private List<SignRecord> mList;
	
	/**
	 * Content text and its container; the container is hidden whenever the content is empty.
	 */
	private TextView mTextView;
	private LinearLayout mLinearLayout;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initPage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计代码
		StatService.trackBeginPage(this, "签到页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计代码
		StatService.trackEndPage(this, "签到页面");
	}
	
	/**
	 * Shared by every grid's touch listener, so it must exist before getGridView is first called,
	 * as initPage ensures.
	 */
	private GestureDetector mGestureDetector;
	
	private void initPage() {
		setTitle("签到");
		setLeft();
		setContentView(R.layout.activity_sign);
		
		mCalendarTextView = (TextView) findViewById(R.id.tv_calendar);
		mViewFlipper = (ViewFlipper) findViewById(R.id.vf);
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Always 0, so the new grid is inserted at index 1, just after the grid on screen.
				int gvFlag = 0;
				// A finger moving left (start x greater than end x) goes forward a month; equal x
				// changes nothing but still returns true.
				if (e1.getX() > e2.getX()) {
					slideToNextMonth(gvFlag);
				} else if (e1.getX() < e2.getX()) {
					slidePreviousMonth(gvFlag);
				}
				return true;
			}
		});
		
		mSignButton = (Button) findViewById(R.id.btn_sign);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.ll);
		mTextView = (TextView) findViewById(R.id.tv_content);
		
		mTextView = (TextView) findViewById(R.id.tv_content);
		// 今天
		mCalendar = Calendar.getInstance();
		// 选择的日期
		mSelectedCalendar = Calendar.getInstance();
		
		// Null when the extra is absent; the page then keeps its defaults, with an empty flipper
		// and mCalendar at the device's current time.
		List<SignInfo> list = (List<SignInfo>) getIntent().getSerializableExtra(
				"sign_info");
		if(list != null) {
			for(SignInfo bean : list) {
				if(bean != null) {
					// Each non-null bean overwrites mList and adds a grid, so with several beans
					// the last one decides the records and text while the flipper gets one grid
					// per bean.
					mList = bean.getSign_record();
					
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						// A parse failure skips the header and grid for this bean, but the button
						// and content below are still set.
						Date date = dateFormat.parse(bean.getDate());
						mCalendar.setTime(date);
						int year = mCalendar.get(Calendar.YEAR);
						// 加1是因为，这里返回的值范围为0~11，所以要加1才是实际的
						int month = mCalendar.get(Calendar.MONTH) + 1;
						int day = mCalendar.get(Calendar.DAY_OF_MONTH);
						
						// 1到7分别代表星期日到星期六
						String weekDay = "";
						// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a
						// value of 4 gives Wednesday.
						switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
						case 1:
							weekDay = "星期日";
							break;
						case 2:
							weekDay = "星期一";
							break;
						case 3:
							weekDay = "星期二";
							break;
						case 4:
							weekDay = "星期三";
							break;
						case 5:
							weekDay = "星期四";
							break;
						case 6:
							weekDay = "星期五";
							break;
						case 7:
							weekDay = "星期六";
							break;
						default:
							break;
						}
						
						mCalendarTextView.setText("今天：" + year + "年" + month
								+ "月" + day + "日 " + weekDay);
						// Sets mSelectedCalendar to the same moment; the two calendars stay
						// separate objects, so later month shifts move only the selected one.
						mSelectedCalendar.setTime(mCalendar.getTime());
						mViewFlipper.addView(getGridView(mSelectedCalendar));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// An is_sign value other than 0 or 1 leaves the button as the layout defines
					// it.
					switch (bean.getIs_sign()) {
					case UN_SIGNED:
						mSignButton.setVisibility(View.VISIBLE);
						break;
					case SIGNED:
						mSignButton.setText("已签到，记得明天再来哦");
						mSignButton.setBackgroundColor(getResources().getColor(R.color.unclickable));
						mSignButton.setClickable(false);
						mSignButton.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					
					String content = bean.getContent();
					if (TextUtils.isEmpty(content)) {
						mLinearLayout.setVisibility(View.GONE);
					} else {
						mTextView.setText(content);
						mLinearLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private GridView getGridView(Calendar calendar) {
		// Each grid gets its own adapter built from the given calendar and the current mList, so a
		// grid shows the records known when it was built.
		GridView gridView = (GridView) View.inflate(this, R.layout.gridview, null);
		gridView.setNumColumns(COLUMN_NUMBER);
		DateGridViewAdapter gridViewAdapter = new DateGridViewAdapter(calendar, mList, this);
		gridView.setAdapter(gridViewAdapter);
		
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The grid consumes a touch only when the detector reports it handled, which lets
				// flings switch months.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		return gridView;
	}
	
	private void slideToNextMonth(int gvFlag) {
		// 下一个月
		mSelectedCalendar.add(Calendar.MONTH, 1);
		mViewFlipper.addView(getGridView(mSelectedCalendar), gvFlag + 1);
		
		// 设置动画
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
		// With children [old, new], showNext displays index 1; removing index 0 afterwards leaves
		// the new grid as the only child.
		mViewFlipper.showNext();
		
		int mCurrentYear = mCalendar.get(Calendar.YEAR);
		int mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
		
		int selectedYear = mSelectedCalendar.get(Calendar.YEAR);
		// 加1是因为，这里返回的值范围为0~11，所以要加1才是实际的
		int selectedMonth = mSelectedCalendar.get(Calendar.MONTH) + 1;
		
		// Year and month are both compared, since the same month number repeats every year.
		if (selectedYear == mCurrentYear && selectedMonth == mCurrentMonth) {
			int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			
			// 1到7分别代表星期日到星期六
			String weekDay = "";
			switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				weekDay = "星期日";
				break;
			case 2:
				weekDay = "星期一";
				break;
			case 3:
				weekDay = "星期二";
				break;
			case 4:
				weekDay = "星期三";
				break;
			case 5:
				weekDay = "星期四";
				break;
			case 6:
				weekDay = "星期五";
				break;
			case 7:
				weekDay = "星期六";
				break;
			default:
				break;
			}
			
			mCalendarTextView.setText("今天：" + mCurrentYear + "年" + mCurrentMonth + "月" + mCurrentDay + "日 " + weekDay);
		} else {
			mCalendarTextView.setText(selectedYear + "年" + selectedMonth + "月");
		}
		
		mViewFlipper.removeViewAt(0);
	}
	
	/**
	 * Mirror of slideToNextMonth: the new grid is also inserted at index 1, and showPrevious from
	 * index 0 wraps to the last child, which is that new grid when there are two.
	 */
	private void slidePreviousMonth(int gvFlag) {
		// 上一个月
		mSelectedCalendar.add(Calendar.MONTH, -1);
		mViewFlipper.addView(getGridView(mSelectedCalendar), gvFlag + 1);
		
		// 设置动画
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		mViewFlipper.showPrevious();
		
		int mCurrentYear = mCalendar.get(Calendar.YEAR);
		int mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
		
		int selectedYear = mSelectedCalendar.get(Calendar.YEAR);
		// 加1是因为，这里返回的值范围为0~11，所以要加1才是实际的
		int selectedMonth = mSelectedCalendar.get(Calendar.MONTH) + 1;
		
		if (selectedYear == mCurrentYear && selectedMonth == mCurrentMonth) {
			int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			
			// 1到7分别代表星期日到星期六
			String weekDay = "";
			switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				weekDay = "星期日";
				break;
			case 2:
				weekDay = "星期一";
				break;
			case 3:
				weekDay = "星期二";
				break;
			case 4:
				weekDay = "星期三";
				break;
			case 5:
				weekDay = "星期四";
				break;
			case 6:
				weekDay = "星期五";
				break;
			case 7:
				weekDay = "星期六";
				break;
			default:
				break;
			}
			
			mCalendarTextView.setText("今天：" + mCurrentYear + "年" + mCurrentMonth + "月" + mCurrentDay + "日 " + weekDay);
		} else {
			mCalendarTextView.setText(selectedYear + "年" + selectedMonth + "月");
		}
		
		mViewFlipper.removeViewAt(0);
	}
	
	public void onClick(View v) {
		Map<String, String> params;
		// Only the sign button is handled; the request has no parameters and reports back to this
		// activity.
		switch (v.getId()) {
		case R.id.btn_sign:
			// 统计代码
			AppMethod.trackCustomKVEvent("sign_click", "sign", "click", this);
			
			params = new HashMap<>();
			TaskMethod.API_NO_V2_SIGN.newRequest(params, this, this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod taskMethod) {
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object data) {
		switch (taskMethod) {
		case API_NO_V2_SIGN:
			// 签到
			String msg = (String) data;
			AppUtils.showToast(this, msg, Toast.LENGTH_LONG);
			
			// 显示已签到
			mSignButton.setText("已签到，记得明天再来哦");
			mSignButton.setBackgroundColor(getResources().getColor(R.color.unclickable));
			mSignButton.setClickable(false);
			mSignButton.setVisibility(View.VISIBLE);
			
			// 重新获取数据
			Map<String, String> params = new HashMap<>();
			// Refetches sign info so the calendar shows the new record.
			TaskMethod.API_NO_V2_SIGN_INFO.newRequest(params, this, this).execute();
			break;
		case API_NO_V2_SIGN_INFO:
			ListModel<SignInfo> listModel = (ListModel<SignInfo>) data;
			if (listModel != null) {
				List<SignInfo> beanList = listModel.getList();
				if (beanList != null) {
					for(SignInfo bean : beanList) {
						if(bean != null) {
							mList = bean.getSign_record();
							
							int mCurrentYear = mCalendar.get(Calendar.YEAR);
							int mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;
							
							int selectedYear = mSelectedCalendar.get(Calendar.YEAR);
							// 加1是因为，这里返回的值范围为0~11，所以要加1才是实际的
							int selectedMonth = mSelectedCalendar.get(Calendar.MONTH) + 1;
							
							// Only a grid showing the current month is refreshed; grids built
							// after a later slide pick up the new records through mList.
							if (selectedYear == mCurrentYear && selectedMonth == mCurrentMonth) {
								// The visible view is assumed to be one of the grids that
								// getGridView builds.
								GridView gridView = (GridView) mViewFlipper.getCurrentView();
								DateGridViewAdapter gridViewAdapter = (DateGridViewAdapter) gridView.getAdapter();
								// The adapter is given the new records and told to redraw, rather
								// than replacing the grid.
								gridViewAdapter.initData(mSelectedCalendar, bean.getSign_record());
								gridViewAdapter.notifyDataSetChanged();
							}
							
							String content = bean.getContent();
							if (TextUtils.isEmpty(content)) {
								mLinearLayout.setVisibility(View.GONE);
							} else {
								mTextView.setText(content);
								mLinearLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int errorcoode, String message) {
		// On a failed request the button and calendar keep their current state.
		return false;
	}

}
