/*
 * Builds this carousel in code from a list of AdPictureInfo, not from XML. A Handler message with
 * what == 1 calls start, which moves one page ahead and schedules the next message, forming a loop
 * every TIME ms. Touching an image stops the loop, and lifting or cancelling the touch schedules
 * it again. A short tap without horizontal movement reports the item to the click listener. Page
 * changes report a zero-based index and the list size as strings. dispatchTouchEvent stops a
 * parent from taking horizontal drags.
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
import cn.com.dalvotix.model.AdPictureInfo;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-advancing image carousel. The adapter reports Integer.MAX_VALUE pages (none for an empty list), and each page maps
 * to item position % size, so swiping wraps in both directions.
 */
public class MyViewPager extends ViewPager {

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private int TIME = 5000;
    /**
     * Page index within the adapter's huge range, not a list index. The list index is CurrentItem
     * % size.
     */
    private int CurrentItem = 0;
    private Context context;
    private List<AdPictureInfo> mList = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    private onViewPagerOnClickListener mListener;
    private LunBoPageChangeListener mPageChangeListener;

    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds the view.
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
        // Every event still reaches ViewPager's own handling.
        return super.dispatchTouchEvent(ev);
    }

    public MyViewPager(Context context, List<AdPictureInfo> list) {
        super(context);
        this.context = context;
        this.mList = list;
        Init();
    }


    private void Init() {
        mAdapter = new MyPagerAdapter();
        setAdapter(mAdapter);
        //从中间位置开始，便于左右循环滑动
        CurrentItem = mList.isEmpty() ? 0 : 1073741823 - 1073741823 % mList.size();
        setCurrentItem(CurrentItem);
        // Schedules the first automatic advance.
        handler.sendEmptyMessageDelayed(1, TIME);
        // Registered after the initial jump, so that jump is not reported to mPageChangeListener.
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
            // Keeps CurrentItem in step with manual swipes, so the next start() moves on from the
            // page the user reached.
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
            return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so setData shows the
            // new list.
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
            // The hosting context is cast to IImageLoader to load the picture, so the context must
            // implement it.
            ImageView mImageView = (ImageView) View.inflate(context, R.layout.imageview_for_lunbo, null);
            ((IImageLoader) getContext()).loadImage(mList.get(position % mList.size()).getPictureUrl(),
                    mImageView, R.drawable.dmnone);
            mImageView.setOnTouchListener(new OnTouchListener() {
                private long downTime;
                private int downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pausing on touch-down stops auto-advance from moving the page under
                            // the finger.
                            stop();
                            downTime = System.currentTimeMillis();
                            downX = (int) event.getX();

                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_UP:
                            // Counts as a tap only when held under 500 ms and lifted at the same
                            // whole-pixel x. Example: 300 ms with x unchanged fires the click, 300
                            // ms with a 1 px drift does not. The single & evaluates both sides.
                            if (((System.currentTimeMillis() - downTime) < 500) & (downX == (int) event.getX())) {
                                mListener.onItemClickListener(mList.get(position % mList.size()));
                            }
                            // Resumes auto-advance after any release, tap or not.
                            handler.sendEmptyMessageDelayed(1, TIME);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            downTime = 0;
                            handler.sendEmptyMessageDelayed(1, TIME);
                            break;
                    }

                    // Consuming the event keeps later MOVE and UP events coming to this listener.
                    return true;
                }
            });
            container.addView(mImageView);
            return mImageView;

        }

    }

    /**
     * Schedules the next tick without moving now. The first move happens TIME ms later.
     */
    public void noAddOneStart() {
        handler.sendEmptyMessageDelayed(1, TIME);
    }

    /**
     * Advances one virtual page, animated by ViewPager's default, then schedules itself again
     * through the handler.
     */
    public void start() {
        CurrentItem++;
        setCurrentItem(CurrentItem);
        handler.sendEmptyMessageDelayed(1, TIME);
    }

    public void stop() {
        // A null token clears every pending message and callback, ending the loop until something
        // schedules it again.
        handler.removeCallbacksAndMessages(null);
    }

    public void setData(List<AdPictureInfo> list) {
        // CurrentItem is kept, so the shown item becomes CurrentItem % the new size.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    public interface onViewPagerOnClickListener {
        void onItemClickListener(AdPictureInfo adInfo);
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
