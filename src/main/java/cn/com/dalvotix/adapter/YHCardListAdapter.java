/*
 * Lists ExamplesCard entries as card rows showing amount, number and validity date, and highlights
 * at most one row as selected. The four-argument constructor sets the selection: a row is
 * highlighted when a selected card was passed and its position equals the passed index, so the
 * card object itself is only tested for null. Taps on a row's click area go to the hosting
 * Context, which must implement ListViewItemClick.
 */
package cn.com.dalvotix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ExamplesCard;

import java.util.ArrayList;
import java.util.List;

public class YHCardListAdapter extends BaseAdapter {
    public interface ListViewItemClick {
        public void itemClick(int position);
    }

    class ViewHolder {
        TextView card_no;
        TextView card_amount;
        TextView validity_date;
        ImageView checkbox_imageview;
        LinearLayout click_linearLayout;
        RelativeLayout rl_donation;
        TextView tv_card_number;
        TextView tv_dalvotix;
        TextView tv_dalvotix_card_value;
        ImageView iv_yh;
    }

    /**
     * Replaced by the constructor argument, which may be null; getCount and getItem treat null as
     * an empty list.
     */
    private List<ExamplesCard> list = new ArrayList<ExamplesCard>();
    private Context mContext;
    private ListViewItemClick listViewItemClick;
    /**
     * Only checked for null; which row is highlighted comes from biaozhi.
     */
    private ExamplesCard mExamplescardselect = null;
    /**
     * Position of the highlighted row; it stays 0 with the two-argument constructor, where
     * mExamplescardselect is null so no row is highlighted.
     */
    private int biaozhi;

    /**
     * The cast throws ClassCastException if the context does not implement ListViewItemClick.
     */
    public YHCardListAdapter(Context context, List<ExamplesCard> list) {
        mContext = context;
        this.list = list;
        listViewItemClick = (ListViewItemClick) context;
    }

    /**
     * Passing a non-null examplescard with biao 2 highlights only the row at position 2.
     */
    public YHCardListAdapter(Context context, List<ExamplesCard> list,
            ExamplesCard examplescard, int biao) {
        mContext = context;
        this.list = list;
        listViewItemClick = (ListViewItemClick) context;
        this.mExamplescardselect = examplescard;
        this.biaozhi = biao;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null || position >= list.size() ? null : list
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_yh_card, null);
            // card_no and tv_card_number use the same view id, as do card_amount and
            // tv_dalvotix_card_value. Text and colour set through either field land on the same
            // view.
            holder.card_no = (TextView) view.findViewById(R.id.tv_card_number);
            holder.card_amount = (TextView) view
                    .findViewById(R.id.tv_dalvotix_card_value);
            holder.validity_date = (TextView) view
                    .findViewById(R.id.tv_donation_date);
            holder.click_linearLayout = (LinearLayout) view
                    .findViewById(R.id.click_linearLayout);
            holder.rl_donation = (RelativeLayout) view.findViewById(R.id.rl_donation);
            holder.tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
            holder.tv_dalvotix = (TextView) view.findViewById(R.id.tv_dalvotix);
            holder.tv_dalvotix_card_value = (TextView) view.findViewById(R.id.tv_dalvotix_card_value);
            holder.checkbox_imageview = (ImageView) view.findViewById(R.id.checkbox_imageview);
            holder.iv_yh = (ImageView) view.findViewById(R.id.iv_yh);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ExamplesCard card = (ExamplesCard) getItem(position);
        if (card != null) {
            // The amount is prefixed with ￥, so an amount of 50 shows as ￥50.
            holder.card_amount.setText("￥" + card.getCard_amount());
            holder.card_no.setText(card.getCard_no());
            holder.validity_date.setText(card.getValidity_date());
            holder.checkbox_imageview.setVisibility(View.GONE);

            // The non-short-circuit & gives the same result as && here, since both sides are plain
            // comparisons.
            boolean selected = mExamplescardselect != null & biaozhi == position;
            if (selected) {
                // Selected style uses the alternative backgrounds, shows the checkbox, greys the
                // text and swaps in the grey logo.
                holder.click_linearLayout.setBackgroundResource(R.drawable.yonghuicard5);
                holder.rl_donation.setBackgroundResource(R.drawable.yonghuicard6);
                holder.checkbox_imageview.setVisibility(View.VISIBLE);
                holder.tv_dalvotix.setTextColor(Color.parseColor("#9e9e9e"));
                holder.tv_card_number.setTextColor(Color.parseColor("#9e9d9d"));
                holder.tv_dalvotix_card_value.setTextColor(Color.parseColor("#9e9873"));
                holder.iv_yh.setImageResource(R.drawable.inco_yhlogo_hui);
            } else {
                // Every styled property is set again in this branch because a recycled row may
                // still carry the selected style.
                holder.click_linearLayout.setBackgroundResource(R.drawable.yonghuicard);
                holder.rl_donation.setBackgroundResource(R.drawable.yonghuicard2);
                holder.checkbox_imageview.setVisibility(View.GONE);
                holder.tv_dalvotix.setTextColor(Color.parseColor("#ffffff"));
                holder.tv_card_number.setTextColor(Color.parseColor("#FFFFFF"));
                holder.tv_dalvotix_card_value.setTextColor(Color.parseColor("#fff6b9"));
                holder.iv_yh.setImageResource(R.drawable.icon_yh_supermarket);
            }
        }

        // Set on every bind, even when the item is null, so a recycled row reports its current
        // position.
        holder.click_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listViewItemClick.itemClick(position);
            }
        });
        return view;
    }
}
