/*
 * Binds a list of ExamplesCard items to rows of one inflated layout in one of two modes, fixed by
 * the data string. With "0" each row shows donation data: total amount, card number, validity date
 * and the examples-of-object text. Any other value, including null, shows a selectable card row.
 * Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled rows already
 * hold the views the mode needs. In card mode, tapping a row clears every item's selected flag,
 * reports the position to the ListViewItemClick callback, marks that item selected and redraws, so
 * only one item is selected at a time.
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
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ExamplesCard;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class YHCardListAdapter2 extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Replaced by the constructor argument, so the adapter shares the caller's list and sees its
	 * changes; getCount and getItem treat a null list as empty.
	 */
	private List<ExamplesCard> list = new ArrayList<ExamplesCard>();
	private ListViewItemClick listViewItemClick;// 接口

	
	/**
	 * The context must implement ListViewItemClick, otherwise the cast throws ClassCastException;
	 * data keeps its default "1", so rows use card mode.
	 */
	public YHCardListAdapter2(Context context, List<ExamplesCard> list){
		this.mContext = context;
		this.list = list;
		this.listViewItemClick=(ListViewItemClick) context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or beyond the size return null instead of throwing; a negative position
		// still reaches list.get.
		return list == null || position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_yh_card, null);

			holder.ll_card_item = (LinearLayout) convertView.findViewById(R.id.ll_card_item);
			// Only the views of the current mode are looked up and the rest stay null in the
			// holder; this matches later binds because data is set only by a constructor.
			if(!"0".equals(data)){
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv_dalvotix);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv_english);
				holder.card_no = (TextView) convertView.findViewById(R.id.tv_card_number);
				holder.card_amount = (TextView) convertView.findViewById(R.id.tv_dalvotix_card_value);
				holder.validity_date = (TextView) convertView.findViewById(R.id.tv_donation_date);
				holder.ll_card_detail = (LinearLayout) convertView.findViewById(R.id.ll_card_detail);
				holder.click_linearLayout=(LinearLayout) convertView.findViewById(R.id.click_linearLayout);
				holder.checkbox_imageview=(ImageView) convertView.findViewById(R.id.checkbox_imageview);
				holder.tv_dalvotix=(TextView) convertView.findViewById(R.id.tv_dalvotix);
				holder.tv_dalvotix_card_value=(TextView) convertView.findViewById(R.id.tv_dalvotix_card_value);
				holder.imageView=(ImageView) convertView.findViewById(R.id.iv_yh);
			}else{
				holder.card_no = (TextView) convertView.findViewById(R.id.tv_card_number);
				holder.total_amount=(TextView) convertView.findViewById(R.id.tv_dalvotix_card_value);
				holder.validity_date2 = (TextView) convertView.findViewById(R.id.tv_donation_date2);
				holder.ll_card_detail = (LinearLayout) convertView.findViewById(R.id.ll_card_detail);
			    holder.ll_dnotion_detail = (LinearLayout) convertView.findViewById(R.id.ll_dnotion_detail);
			    holder.rl_donation = (LinearLayout) convertView.findViewById(R.id.rl_donation2);
			    holder.tv_donation_phone=(TextView) convertView.findViewById(R.id.tv_donation_phone);
			    holder.checkbox_imageview=(ImageView)convertView.findViewById(R.id.checkbox_imageview);
			    // Donation mode sets these visibilities once, at inflation, and recycled rows keep
			    // them.
			    holder.ll_card_detail.setVisibility(View.GONE);
			    holder.rl_donation.setVisibility(View.VISIBLE);
			    holder.ll_dnotion_detail.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.ll_card_item.setBackgroundColor(Color.parseColor("#EEEEEE"));
		//判断是否为代金券还是捐赠
		if(!"0".equals(data)){
			holder.card_amount.setText("￥"+list.get(position).getCard_amount());
			holder.card_no.setText(list.get(position).getCard_no());
			holder.validity_date.setText(list.get(position).getValidity_date());
			
			// Both branches set every style property, so a recycled row never keeps the look of
			// the item it showed before.
			if(list.get(position).isSelected()){
				holder.click_linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yonghuicard5));
				holder.ll_card_detail.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yonghuicard6));
				holder.checkbox_imageview.setVisibility(View.VISIBLE);
				holder.tv_dalvotix.setTextColor(Color.parseColor("#9E9E9E"));
				holder.card_no.setTextColor(Color.parseColor("#9E9D9D"));
				holder.tv_dalvotix_card_value.setTextColor(Color.parseColor("#9E9873"));
                holder.imageView.setImageResource(R.drawable.inco_yhlogo_hui);
			}else{
				holder.click_linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yonghuicard4));
				holder.ll_card_detail.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.yonghuicard3));
				holder.checkbox_imageview.setVisibility(View.GONE);
				holder.tv_dalvotix.setTextColor(Color.parseColor("#FFFFFF"));
				holder.card_no.setTextColor(Color.parseColor("#FFFFFF"));
				holder.tv_dalvotix_card_value.setTextColor(Color.parseColor("#FFF6B9"));
                 holder.imageView.setImageResource(R.drawable.icon_yh_supermarket);
			}
			
			// A new listener is attached on each bind so it captures the current position, not the
			// one the recycled row was first created for.
			holder.click_linearLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Clearing every flag before setting one keeps at most one item selected;
					// notifyDataSetChanged then rebinds the visible rows with the new styles.
					for(int i=0;i<list.size();i++){
						list.get(i).setSelected(false);
					}
					listViewItemClick.itemClick(position);
					list.get(position).setSelected(true);
					notifyDataSetChanged();
				}}); 
			
		}else{
			holder.total_amount.setText("￥"+list.get(position).getTotal_amount());
			holder.card_no.setText(list.get(position).getCard_no());
			holder.validity_date2.setText(list.get(position).getValidity_date());
			holder.tv_donation_phone.setText(list.get(position).getExamples_of_object());
			holder.checkbox_imageview.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout click_linearLayout,ll_card_item;
		LinearLayout ll_dnotion_detail,ll_card_detail,rl_donation;
		TextView tv1,tv2,total_amount,tv_donation_phone,validity_date2;
		TextView card_amount, card_no, validity_date;
		TextView tv_dalvotix,tv_dalvotix_card_value;
		ImageView checkbox_imageview,imageView;
	}
	
	public interface ListViewItemClick {
		public void itemClick(int position);
	}
	
	/**
	 * Declared after the first constructor but initialized before any constructor body runs, so
	 * the two-argument constructor sees "1".
	 */
	private String data = "1";
	/**
	 * Pass "0" as data for donation rows; any other value gives card rows.
	 */
	public YHCardListAdapter2(Context context, List<ExamplesCard> list,String data){
		this.mContext = context;
		this.list = list;
		this.data = data;
	}
}
