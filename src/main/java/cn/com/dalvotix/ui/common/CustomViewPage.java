/*
 * Shows ads in a ViewPager with a current-over-total page counter and turns pages on a timer.
 * setAds gives the list to the adapter, rewinds to the first page and resets the counter. start
 * queues a delayed message that PageHandler turns into nextView, which advances a page and queues
 * the next message until stop or detaching clears it. Dragging pauses the loop and lifting the
 * finger restarts it.
 */
package cn.com.dalvotix.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.ui.common.adapter.ViewPageAdapter;
import cn.com.dalvotix.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomViewPage extends RelativeLayout implements ViewPager.OnPageChangeListener, PagerControl.onPageControlChangeListener {

	ArrayList<? extends AdBaseInfo> adInfos;
	private ViewPager mViewPager = null;
	private TextView mPageNum = null; //总页数显示
    private TextView mSelectPage = null; //当前页数显示
    private LinearLayout ll_daohang = null;
    private float mSelectPageSize;
    private float mPageNumSize;
    private ViewPageAdapter mAdapter = new ViewPageAdapter(getContext());
    private int mnCurrentIndex =0;
    /**
     * Delay in milliseconds between automatic page turns, also used when restarting after a touch.
     */
    private static final int REFRESH_RATE = 5000;
    private Handler mHandler = new PageHandler(this);
    

	public CustomViewPage(Context context) {
		this(context, null);
	}
	
	public CustomViewPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomViewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.viewpage_custom, this);
		if (!isInEditMode()) {
			mViewPager = (ViewPager)findViewById(R.id.viewpage);
			ll_daohang = (LinearLayout) findViewById(R.id.ll_daohang);
			mPageNum = (TextView)findViewById(R.id.tv_pagetotal);
			mSelectPage = (TextView)findViewById(R.id.tv_select_page);
			// The layout's own text sizes are saved so setPageTotal can restore them when the
			// count drops below ten.
			mSelectPageSize = mSelectPage.getTextSize();
			mPageNumSize = mPageNum.getTextSize();
			mAdapter = new ViewPageAdapter(getContext());
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action =event.getAction();
					if(action ==MotionEvent.ACTION_MOVE){
						stop();
					}else if (action == MotionEvent.ACTION_UP || action ==  MotionEvent.ACTION_CANCEL) {
						start();
					}
					// Returning false lets the ViewPager still handle the drag itself.
					return false;
				}
			});
			mViewPager.setOnPageChangeListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		 // Clears any pending flip so the handler stops driving a view that has left the window.
		 mHandler.removeMessages(1);
	}

	

	/**
	 * Shows the one-based number, e.g. position 4 shows 5; a negative position blanks the text.
	 */
	private void setSelectPage(int select) {
		if (select >= 0 && select < 9) {
			if (mAdapter.getCount() <= 9) {
				mSelectPage.setText((select + 1) + "");
			}else {
				mSelectPage.setText((select + 1) + "");
			}
		} else if (select >= 9) {
				mSelectPage.setText((select + 1) + "");
		} else{
			mSelectPage.setText("");
		} 
	}

	/**
	 * Hides the counter bar for zero pages; from ten pages up both texts shrink to 5dp in pixels,
	 * e.g. 12 pages shows "/12" in the smaller size.
	 */
	private void setPageTotal(int total) {
		if (total>0) {
			ll_daohang.setVisibility(View.VISIBLE);
			if (total >= 10) {
				mSelectPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(getContext(), 5));
				mPageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(getContext(), 5));
			} else {
				mSelectPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectPageSize);
				mPageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPageNumSize);
			}
			mPageNum.setText("/" + total);
			if (total == 1) {
				setSelectPage(0);
			}
		}else {
			mPageNum.setText("");
			ll_daohang.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onPageChange(int oldvalue, int newvalue) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeping the index in step with swipes lets the next timed flip continue from the page
		// the user chose.
		mnCurrentIndex = position;
		setSelectPage(position);
	}

	/**
	 * The counter is set only after the adapter has the new list, since setPageTotal reads its
	 * count; the timer is not started here.
	 */
	public void setAds(ArrayList<? extends AdBaseInfo> adInfos) {
         mAdapter.setAdinfos(adInfos);
         mnCurrentIndex = 0;
         mViewPager.setCurrentItem(0, false);
         setSelectPage(0);
         setPageTotal(mAdapter.getCount());
	}
	
	public void setAdClickListener(onAdClickListener listener) {
		mAdapter.setAdClicklistener(listener);
	}
	

	public static interface onAdClickListener {
		public void onAdClick(AdBaseInfo info);
	}
	//定时翻页
	private void nextView() {
		// Advances and wraps with modulo, e.g. with 3 pages index 2 goes to 0, then re-queues
		// itself so the timer keeps running.
		mnCurrentIndex++;
		mnCurrentIndex %= mAdapter.getCount();
		mViewPager.setCurrentItem(mnCurrentIndex, true);
		mHandler.sendEmptyMessageDelayed(1, REFRESH_RATE);
	}
	
	public void start() {
		// Removing first keeps at most one pending flip, so repeated calls don't speed up the
		// rotation.
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, REFRESH_RATE);
	}

	public void stop() {
		mHandler.removeMessages(1);
	}

	private static class PageHandler extends Handler {

		/**
		 * A weak reference lets the view be collected while a delayed message is still queued.
		 */
		private final WeakReference<CustomViewPage> m_activity;

		public PageHandler(CustomViewPage baseactivity) {

			m_activity = new WeakReference<CustomViewPage>(baseactivity);

		}

		@Override
		public void handleMessage(Message msg) {
			CustomViewPage service = m_activity.get();
			if (service != null) {
				try {
					service.nextView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	
}
