/*
 * Shows a looping banner of LinkItemWsDTO images in a pager built in code. A Handler message with
 * what == 1 calls start, which steps one page forward and re-schedules itself every TIME ms.
 * Touching an image pauses that loop, and releasing or cancelling resumes it. A quick tap with no
 * horizontal movement hands the item to the click listener. Each page change reports the
 * zero-based list index and the list size as strings. The adapter reports Integer.MAX_VALUE pages
 * and maps page p to item p % size, so swiping wraps both ways. dispatchTouchEvent keeps
 * horizontal drags from being taken by a parent.
 */
package cn.com.dalvotix.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.LinkItemWsDTO;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerForHome extends ViewPager {

    /**
     * Milliseconds between automatic advances.
     */
    private int TIME = 5000;
    /**
     * Virtual page index. The list index is derived as CurrentItem % size.
     */
    private int CurrentItem = 0;
    private Context context;
    private List<LinkItemWsDTO> mList = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private onViewPagerOnClickListener mListener;
    private LunBoPageChangeListener mPageChangeListener;

    /**
     * The no-argument Handler binds to the constructing thread's Looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    start();
                    break;

                default:
                    break;
            }
        }
    };
    private int dispatchdownX;
    private int dispatchdownY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dispatchdownX = (int) ev.getX();
                dispatchdownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //判断拖动的方向
                if (Math.abs(ev.getX() - dispatchdownX) > Math.abs(ev.getY() - dispatchdownY)) {
                    //拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //不拦截 ,下移
                    getParent().requestDisallowInterceptTouchEvent(false);

                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The event always continues to ViewPager's own processing.
        return super.dispatchTouchEvent(ev);
    }


    public MyViewPagerForHome(Context context, List<LinkItemWsDTO> list) {
        super(context);
        this.context = context;
        this.mList = list;
        Init();
    }


    private void Init() {
        mAdapter = new MyPagerAdapter();
        setAdapter(mAdapter);
        //从中间位置开始，便于左右循环滑动
        CurrentItem = 1073741823 - 1073741823 % mList.size();
        setCurrentItem(CurrentItem);
        // Queues the first automatic advance.
        handler.sendEmptyMessageDelayed(1, TIME);
        // Set after the initial jump, so that jump is not reported.
        setOnPageChangeListener(new MyPageChageListener());
    }


    class MyPageChageListener implements OnPageChangeListener {


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 点移动
         */
        @Override
        public void onPageSelected(int position) {
            // Syncs the counter with manual swipes so auto-advance resumes from the visible page.
            CurrentItem = position;
            mPageChangeListener.onPageChangeListener(CurrentItem % mList.size() + "", mList.size() + "");
        }


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt on notifyDataSetChanged, which setData relies on.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The image is loaded through the hosting context, which must implement IImageLoader.
            ImageView mImageView = (ImageView) View.inflate(context, R.layout.imageview_for_lunbo, null);
            ((IImageLoader) getContext()).loadImage(mList.get(position % mList.size()).getImageURL(),
                    mImageView, R.drawable.default_carousel);
            mImageView.setOnTouchListener(new OnTouchListener() {
                private long downTime;
                private int downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stops the timer while a finger is down.
                            stop();
                            downTime = System.currentTimeMillis();
                            downX = (int) event.getX();

                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap means under 500 ms between down and up and the same integer x.
                            // Example: 200 ms at x 120 down and up fires. A move to x 121 does
                            // not.
                            if (((System.currentTimeMillis() - downTime) < 500) & (downX == (int) event.getX())) {
                                mListener.onItemClickListener(mList.get(position % mList.size()));
                            }
                            // Auto-advance restarts after every release.
                            handler.sendEmptyMessageDelayed(1, TIME);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            downTime = 0;
                            handler.sendEmptyMessageDelayed(1, TIME);
                            break;
                    }

                    // Returning true keeps the MOVE and UP events coming here.
                    return true;
                }
            });
            container.addView(mImageView);
            return mImageView;

        }

    }

    /**
     * Queues the next advance without stepping now.
     */
    public void noAddOneStart() {
        handler.sendEmptyMessageDelayed(1, TIME);
    }

    /**
     * Steps one virtual page and schedules the following tick.
     */
    public void start() {
        CurrentItem++;
        setCurrentItem(CurrentItem);
        handler.sendEmptyMessageDelayed(1, TIME);
    }

    public void stop() {
        // Removes all pending ticks and callbacks, halting the loop.
        handler.removeCallbacksAndMessages(null);
    }

    public void setData(List<LinkItemWsDTO> list) {
        // CurrentItem stays, so the visible item becomes CurrentItem % the new size.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    public interface onViewPagerOnClickListener {
        void onItemClickListener(LinkItemWsDTO linkItemDTO);
    }

    public void setClickListener(onViewPagerOnClickListener listener) {
        mListener = listener;
    }

    public interface LunBoPageChangeListener {
        void onPageChangeListener(String currentIndex, String total);
    }

    public void setmPageChangeListener(LunBoPageChangeListener mPageChangeListener) {
        this.mPageChangeListener = mPageChangeListener;
    }


}
