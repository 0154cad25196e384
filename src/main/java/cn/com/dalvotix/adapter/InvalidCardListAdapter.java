/*
 * Lists cards on the item_yh_card face. The grey look is applied once per inflated view: grey
 * backgrounds, grey text colours, the grey logo and a hidden check box. That styling is never
 * changed on rebind, so recycled views keep it, and each bind writes only the amount, number and
 * validity date.
 */
package cn.com.dalvotix.adapter;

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

import java.util.List;

/**
 * Cards without balance, on the card face of YHCardListAdapter, always in its grey style. Rows
 * are not clickable.
 */
public class InvalidCardListAdapter extends BaseAdapter {

	/**
	 * Holds every view the styling touches. Only card_no, card_amount and validity_date change
	 * from row to row.
	 */
	class ViewHolder {
		TextView card_no;
		TextView card_amount;
		TextView validity_date;
		LinearLayout click_linearLayout;
		RelativeLayout rl_donation;
		TextView tv_dalvotix;
		ImageView checkbox_imageview;
		ImageView iv_yh;
	}

	private List<ExamplesCard> list;
	private Context mContext;

	public InvalidCardListAdapter(Context context, List<ExamplesCard> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list give null rather than throwing.
		return list == null || position < 0 || position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_yh_card, null);
			holder.card_no = (TextView) view.findViewById(R.id.tv_card_number);
			holder.card_amount = (TextView) view.findViewById(R.id.tv_dalvotix_card_value);
			holder.validity_date = (TextView) view.findViewById(R.id.tv_donation_date);
			holder.click_linearLayout = (LinearLayout) view.findViewById(R.id.click_linearLayout);
			holder.rl_donation = (RelativeLayout) view.findViewById(R.id.rl_donation);
			holder.tv_dalvotix = (TextView) view.findViewById(R.id.tv_dalvotix);
			holder.checkbox_imageview = (ImageView) view.findViewById(R.id.checkbox_imageview);
			holder.iv_yh = (ImageView) view.findViewById(R.id.iv_yh);
			// The styling sits in the inflate branch because it is the same for every row, so
			// rebinding a recycled view need not repeat it.
			holder.click_linearLayout.setBackgroundResource(R.drawable.yonghuicard5);
			holder.rl_donation.setBackgroundResource(R.drawable.yonghuicard6);
			holder.checkbox_imageview.setVisibility(View.GONE);
			holder.tv_dalvotix.setTextColor(Color.parseColor("#9e9e9e"));
			holder.card_no.setTextColor(Color.parseColor("#9e9d9d"));
			holder.card_amount.setTextColor(Color.parseColor("#9e9873"));
			holder.iv_yh.setImageResource(R.drawable.inco_yhlogo_hui);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ExamplesCard card = (ExamplesCard) getItem(position);
		if (card != null) {
			// The currency sign is joined in front of the amount as a string, so an amount of 50
			// shows ￥50.
			holder.card_amount.setText("￥" + card.getCard_amount());
			holder.card_no.setText(card.getCard_no());
			holder.validity_date.setText(card.getValidity_date());
		}
		return view;
	}
}
