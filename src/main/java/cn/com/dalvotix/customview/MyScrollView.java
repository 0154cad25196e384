/*
 * Draws a horizontally scrolling row of text tabs, one for each LinkGroupWsDTO given to setData.
 * setData rebuilds the TabViews inside one white LinearLayout and sizes each tab from the display
 * width. A tap or a call to setCurrentItem stores the index and posts a Runnable. That Runnable
 * centres the chosen tab and restyles every tab with an underline drawable and a text colour. The
 * pending Runnable is kept in mTabSelector: a newer selection cancels it, attaching to a window
 * re-posts it, and detaching removes it. The underline drawables are built only in setData, so
 * setData must run before the first selection is drawn.
 */
package cn.com.dalvotix.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.LinkGroupWsDTO;

import java.util.List;

public class MyScrollView extends HorizontalScrollView {


    private TabViewClickListener mTabViewClickListener;
    private LinearLayout mTabLayout;
    private Context context;
    private Runnable mTabSelector;
    /**
     * Width in pixels of every tab. setData sets it, and both addTab (layout width) and the
     * underline drawable bounds use it. An empty list leaves the old value unchanged.
     */
    private int With;//单个标签宽度
    /**
     * Reacts only when the tapped tab is not already selected, so tapping the current tab neither
     * re-animates nor calls the listener.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;

            final int newSelected = tabView.getIndex();
            final boolean b = mSelectedTabIndex == newSelected;
            if (!b) {

                setCurrentItem(newSelected);
                if (mTabViewClickListener != null) {
                    mTabViewClickListener
                            .onTabViewClickListener(newSelected);
                }
            }

        }
    };
    /**
     * Width cap that onMeasure computes and TabView.onMeasure applies. A value of -1 means no cap.
     */
    private int mMaxTabWidth;
    /**
     * Survives setData calls. setData clamps it to the new list's last index.
     */
    private int mSelectedTabIndex;
    private static final CharSequence EMPTY_TITLE = "";
    private Drawable drawableRed;
    private Drawable drawableBai;


    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        addView(mTabLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    public MyScrollView(Context context) {
        this(context, null);
    }


    /**
     * With an EXACTLY width the strip fills the viewport. For more than two tabs the cap is 40% of
     * the width, so 1080 px with 5 tabs gives 432. For exactly two tabs the cap is half the width.
     * Any other case removes the cap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // Measured width is read before and after super.onMeasure so a size change can be detected
        // and the selected tab re-centred.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }


    /**
     * 滚动到指定标签并刷新各标签的选中样式
     *
     * @param position
     */
    private void animateToTab(final int position) {
        // The child is read now, when the tab is scheduled, not when the Runnable runs.
        final View tabView = mTabLayout.getChildAt(position);
        // Only the newest selection may run, so a quick second tap cancels the first, still
        // pending scroll.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                //scollview左边坐标点
                final int scrollPos = tabView.getLeft()
                        - (getWidth() - tabView.getWidth()) / 2;
                scrollTo(scrollPos, 0);
                // Cleared once run, so onAttachedToWindow does not post it again.
                mTabSelector = null;
                final int tabCount = mTabLayout.getChildCount();
                for (int i = 0; i < tabCount; i++) {
                    View child = mTabLayout.getChildAt(i);
                    final boolean isSelected = (i == position);
                    // The selected tab gets the red bottom drawable and opaque black text. Every
                    // other tab gets the white drawable and translucent black text.
                    if (isSelected) {

                        ((TabView) child).setCompoundDrawables(null, null, null, drawableRed);
                        ((TabView) child).setTextColor(Color.parseColor("#000000"));


                    } else {

                        ((TabView) child).setCompoundDrawables(null, null, null, drawableBai);
                        ((TabView) child).setTextColor(Color.parseColor("#55000000"));
                    }
                }
            }
        };
        // Runs on the view's message queue rather than now, so the tab's left and width are read
        // when the Runnable executes.
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A selector still pending when the view was detached was removed from the queue. It is
        // posted again here.
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    /*
     * 卸载取消监听
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps a pending scroll from running while the view is off the window.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    public void setTabViewClickListener(TabViewClickListener tabViewClickListener) {
        mTabViewClickListener = tabViewClickListener;
    }

    /**
     * 设置文字进去
     */
    public void setData(List<LinkGroupWsDTO> list) {
        // Old tabs are dropped first, so each call fully replaces the strip.
        mTabLayout.removeAllViews();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // One to four items split the display width evenly. Five or more still use a quarter each,
        // so the row grows past the screen and scrolls. Example: 1080 px and 6 items gives 270 px
        // each, 1620 px in total. Zero items leaves With untouched.
        int size = list.size();
        switch (size) {
            case 0:
                break;
            case 1:
                With = display.getWidth();
                break;
            case 2:
                With = display.getWidth() / 2;
                break;
            case 3:
                With = display.getWidth() / 3;
                break;
            case 4:
                With = display.getWidth() / 4;
                break;
            default:
                With = display.getWidth() / 4;
                break;
        }
        //红色选中底色
        drawableRed = getResources().getDrawable(R.drawable.bg_for_scrollview);
        // Both underline drawables are the tab's width and 10 px high. They are drawn below the
        // text as bottom compound drawables.
        drawableRed.setBounds(0, 0, With, 10);
        //未选中底色
        drawableBai = getResources().getDrawable(R.drawable.bg_for_white);
        drawableBai.setBounds(0, 0, With, 10);

        // An empty list adds no tabs and leaves the selection index as it was.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CharSequence titles = list.get(i).getDisplayName();
                if (titles == null) {
                    titles = EMPTY_TITLE;
                }
                addTab(i, titles);
            }
            //控制超出数组越界
            if (mSelectedTabIndex >= list.size()) {
                mSelectedTabIndex = list.size() - 1;
            }

            // Called only after all tabs are added, so animateToTab can find the child at the
            // index.
            setCurrentItem(mSelectedTabIndex);
            requestLayout();

        }

    }

    /**
     * setData selects the clamped old index, then the given position replaces it. position itself
     * is not clamped.
     */
    public void setViewPager(List<LinkGroupWsDTO> list, int position) {
        //给Tab栏设置文字
        setData(list);
        //通知tab跳转
        setCurrentItem(position);
    }


    /**
     * The index stored on the tab is what the click listener reads back through getIndex.
     */
    private void addTab(int index, CharSequence text) {

        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tabView.setSingleLine(true);
        tabView.setEllipsize(TextUtils.TruncateAt.END);
        // Sets the starting colour for the current selection. animateToTab later restyles all
        // tabs, including the drawables.
        if (mSelectedTabIndex == index) {

            tabView.setTextColor(Color.parseColor("#000000"));

        } else {
            tabView.setTextColor(Color.parseColor("#55000000"));
        }
        tabView.setGravity(Gravity.CENTER);

        // Fixed width With with weight 1, so tabs share any extra width the strip receives when it
        // fills the viewport.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(With,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

    }

    /**
     * The index is stored even when no tab has it. The scroll and restyle happen only if a child
     * exists at that index.
     */
    public void setCurrentItem(int item) {
        mSelectedTabIndex = item;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    /**
     * TextView in the vpiTabPageIndicatorStyle style that remembers its position in the strip.
     */
    private class TabView extends TextView {
        private int mIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measures a second time at exactly mMaxTabWidth when the natural width is wider.
            // Together with single-line and end ellipsis, this cuts long titles short.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(mMaxTabWidth,
                                MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getIndex() {
            return mIndex;
        }

    }


    /**
     * Receives the new index after a tap changes the selection.
     */
    public interface TabViewClickListener {
        void onTabViewClickListener(int position);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    interface ScrollStateListener {
        void onScrollSateListener(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount);
    }
}
