/*
 * Binds CouponInfo items to list rows that show a title, validity dates and a selection mark, and
 * turns row taps into selection callbacks. The list is set from outside, and the adapter never
 * notifies itself, so callers follow setList with notifyDataSetChanged. A tap reports the opposite
 * of the row's current mark to the listener, which is the context passed to the constructor.
 */
package cn.com.dalvotix.ui.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CouponInfo;

import java.util.List;

/**
 * Description: 优惠券适配器
 */
public class CouponListviewAdapter extends BaseAdapter {

    private Context context;
    private List<CouponInfo> list;
    /**
     * Taken from the constructor's context, so that context must implement onItemClickedListener
     * or construction fails with ClassCastException.
     */
    private onItemClickedListener onItemClickListener;

    public CouponListviewAdapter(Context context) {
        this.context = context;
        this.onItemClickListener = (onItemClickedListener) context;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that list appear on the
     * next notifyDataSetChanged.
     */
    public void setList(List<CouponInfo> list) {
        this.list = list;
    }

    public List<CouponInfo> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing, and getView skips binding
        // for a null item.
        return list == null ? null : (position >= list.size() ? null : list.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.coupon_listview_item, null);
            holder = new ViewHolder();
            holder.couponFrameLayout = (FrameLayout) convertView;
            holder.couponTitleTextView = (TextView) convertView.findViewById(R.id.coupon_title_textview);
            holder.couponDateTextView = (TextView) convertView.findViewById(R.id.coupon_date_textview);
            holder.couponLinearLayout = (LinearLayout) convertView.findViewById(R.id.coupon_linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first so a recycled row never keeps the mark of the item it showed before, for
        // example when this item is null.
        holder.couponLinearLayout.setVisibility(View.GONE);
        CouponInfo couponInfo = (CouponInfo) getItem(position);
        if (couponInfo != null) {
            holder.couponTitleTextView.setText(couponInfo.getTitle());
            holder.couponDateTextView.setText("有效日期：" + couponInfo.getStart_time() + "-" + couponInfo.getEnd_time());
            if (couponInfo.isSelected()) {
                holder.couponLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.couponLinearLayout.setVisibility(View.GONE);
            }
        }

        final ViewHolder holder1 = holder;
        holder.couponFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible mark stands for selected, so tapping a selected row reports false and
                // tapping an unselected row reports true. position is the adapter index captured
                // when the row was bound.
                if (holder1.couponLinearLayout.getVisibility() == View.VISIBLE) {
                    onItemClickListener.onItemClicked(position, false);
                } else {
                    onItemClickListener.onItemClicked(position, true);
                }
            }
        });

        return convertView;
    }

    public interface onItemClickedListener {
        void onItemClicked(int position, boolean selected);
    }

    /**
     * Stored as the row's tag so recycled rows reuse these views without calling findViewById
     * again.
     */
    private class ViewHolder {
        private FrameLayout couponFrameLayout;
        private LinearLayout couponLinearLayout;
        private TextView couponTitleTextView;
        private TextView couponDateTextView;
    }

}
