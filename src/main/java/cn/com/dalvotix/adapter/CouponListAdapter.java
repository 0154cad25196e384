/*
 * Shows coupons with a logo, title, validity period and usable region, and passes the tapped
 * coupon to the Context, which must implement OnItemClickedListener and, for the logo,
 * IImageLoader. Label strings are read from resources once in the constructor and joined with each
 * coupon's fields in getView.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CouponList;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Prefixes and joining word for the date and region lines, read once so getView does not look
     * them up for every row.
     */
    private String mValidateDate;
    private String mUseRegion;
    private String mAnd;

    public interface OnItemClickedListener {
        /**
         * Receives the whole coupon object of the tapped row rather than its position.
         */
        void OnItemClicked(CouponList couponList);

    }

    /**
     * Public, so the listener taken from the Context can be replaced after construction.
     */
    public OnItemClickedListener mOnItemClickedListener;

    private List<CouponList> mCouponLists;

    public CouponListAdapter(Context context) {
        mContext = context;
        mValidateDate = context.getResources().getString(R.string.validate_date);
        mUseRegion = context.getResources().getString(R.string.use_region);
        mAnd = context.getResources().getString(R.string.and);
        // Throws ClassCastException here if the Context does not implement OnItemClickedListener.
        mOnItemClickedListener = (OnItemClickedListener) mContext;
    }

    public void setData(List<CouponList> couponLists) {
        mCouponLists = couponLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mCouponLists == null) ? 0 : mCouponLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing list or a position past the end, so getView skips filling
        // instead of throwing.
        return (mCouponLists == null || position >= mCouponLists.size())? null : mCouponLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_for_coupon_list, null);
            mViewHolder = new ViewHolder();
            mViewHolder.couponLinearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_for_coupon);
            mViewHolder.logoImageView = (ImageView) view.findViewById(R.id.ImageView_for_logo);
            mViewHolder.couponTitleTextView = (TextView) view.findViewById(R.id.TextView_for_coupon_title);
            mViewHolder.couponDateTextView = (TextView) view.findViewById(R.id.TextView_for_coupon_date);
            mViewHolder.couponRegionTextView = (TextView) view.findViewById(R.id.TextView_for_coupon_region);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        final CouponList couponList = (CouponList) getItem(position);
        if (couponList != null) {

            ((IImageLoader) mContext).loadImage(couponList.getImage_url(), mViewHolder.logoImageView, R.drawable.bgnone);
            mViewHolder.couponTitleTextView.setText(couponList.getTitle());
            // The date line is the validate_date prefix, the start time, the and word and the end
            // time, joined with no spaces added.
            mViewHolder.couponDateTextView.setText(mValidateDate + couponList.getStart_time() + mAnd
                                                   + couponList.getEnd_time());
            mViewHolder.couponRegionTextView.setText(mUseRegion + couponList.getRegion_name());

            // The tap target is the coupon layout, and it hands over the coupon captured for this
            // row.
            mViewHolder.couponLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickedListener.OnItemClicked(couponList);

                }
            });

        }
        return view;
    }

    private class ViewHolder {
        private LinearLayout couponLinearLayout;
        private ImageView logoImageView;
        private TextView couponTitleTextView;
        private TextView couponDateTextView;
        private TextView couponRegionTextView;
    }
}
