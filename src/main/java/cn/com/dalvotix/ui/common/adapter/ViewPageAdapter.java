/*
 * Supplies ad pages to a ViewPager by creating one AdItemView per entry in its own ad list and
 * routing taps on any page to an optional ad click listener. setAdinfos replaces the data, and add
 * and addAll append to it; each of these refreshes the pager. Because getItemPosition reports
 * every page as gone, each refresh makes the pager discard and rebuild all of its pages instead of
 * tracking moved items.
 */
package cn.com.dalvotix.ui.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.ui.common.AdItemView;
import cn.com.dalvotix.ui.common.CustomViewPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ViewPager适配器
 *
 *
 */
public class ViewPageAdapter extends PagerAdapter {
    private Context mContext = null;
    /**
     * The adapter owns this list, and incoming collections are copied into it, so later changes to
     * a caller's list do not reach the pager.
     */
    private ArrayList<AdBaseInfo> mAdInfos = new ArrayList<AdBaseInfo>();
    private CustomViewPage.onAdClickListener mAdClickListener = null;

    public ViewPageAdapter(Context in_context) {
        mContext = in_context;
    }

    /**
     * 设置广告点击Listener
     *
     * @param inListener {@link CustomViewPage.onAdClickListener}
     */
    public void setAdClicklistener(CustomViewPage.onAdClickListener inListener) {
        mAdClickListener = inListener;
    }

    /**
     * 给Adapter设定广告数据源，并进行界面刷新
     *
     * @param inAdinfos
     */
    public void setAdinfos(List<? extends AdBaseInfo> inAdinfos) {
        // A null argument leaves the pager empty, because addAll ignores null after the clear.
        mAdInfos.clear();
        addAll(inAdinfos);
        notifyDataSetChanged();
    }

    /**
     * @param in_adinfo
     */
    public void add(AdBaseInfo in_adinfo) {
        if (in_adinfo != null) {
            mAdInfos.add(in_adinfo);
            notifyDataSetChanged();
        }
    }

    /**
     * @param inArray
     */
    public void addAll(Collection<? extends AdBaseInfo> inArray) {
        if (inArray != null) {
            mAdInfos.addAll(inArray);
            notifyDataSetChanged();
        }
    }

    /**
     * The container must be the ViewPager, and the page object is the view itself, as returned by
     * instantiateItem.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mAdInfos.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(View container, int inPosition) {
        // Each call builds a fresh view; pages are not cached or reused between positions.
        AdItemView itemview = new AdItemView(mContext);
        itemview.setAdinfo(mAdInfos.get(inPosition));
        itemview.setOnClickListener(mClickListener);
        ((ViewPager) container).addView(itemview);
        return itemview;
    }

    /**
     * A single listener is shared by all pages and reads the ad from the tapped view. It checks
     * mAdClickListener at tap time, so a listener set after the pages exist still takes effect.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdClickListener != null) {
                mAdClickListener.onAdClick(((AdItemView) v).getAdInfo());
            }
        }
    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新时重建所有页面
        return PagerAdapter.POSITION_NONE;
    }

}
