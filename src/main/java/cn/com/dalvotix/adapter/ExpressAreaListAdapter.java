/*
 * Shows a list of areas and marks the row whose id matches a selected id with a grey background
 * and a visible arrow, while the other rows get white and no arrow. setDate supplies both the list
 * and the selected id, then refreshes. Tapping a row's text reports that row's name and id to the
 * listener given at construction. The adapter never changes the selected id itself, so the
 * highlight moves only when the caller passes a new id through setDate.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ShoppingMethodAddress;

import java.util.ArrayList;

public class ExpressAreaListAdapter extends BaseAdapter {
	private ArrayList<ShoppingMethodAddress> mList;
	private Context mContext;

	private onAreaItemsClickListenner mOnItemClickListenner;
	private String mSelectItem;

	public ExpressAreaListAdapter(Context mContext,
			onAreaItemsClickListenner mOnItemClickListenner) {
		this.mContext = mContext;
		this.mOnItemClickListenner = mOnItemClickListenner;
	}

	/**
	 * Stores the list by reference. The selected id is compared with each address id using equals,
	 * so it must match exactly.
	 */
	public void setDate(ArrayList<ShoppingMethodAddress> areaandstreetList,
			String selectItem) {
		this.mList = areaandstreetList;
		mSelectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView != null) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_for_expressfragment, null);
			mViewHolder.text_areaand_street = (TextView) convertView
					.findViewById(R.id.text_areaand_street);
			mViewHolder.right = (ImageView) convertView
					.findViewById(R.id.right_imageview);
			mViewHolder.linearlayout_express = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_express);
			convertView.setTag(mViewHolder);
		}
		ShoppingMethodAddress area = mList.get(position);
		// Background and arrow are set only when a selected id exists. With null, neither branch
		// runs.
		if (mSelectItem != null) {
			if (area.getId().equals(mSelectItem)) {
				mViewHolder.right.setVisibility(View.VISIBLE);
				mViewHolder.linearlayout_express.setBackgroundColor(Color
						.parseColor("#d7d7d7"));
			} else {
				mViewHolder.right.setVisibility(View.GONE);
				mViewHolder.linearlayout_express.setBackgroundColor(Color
						.parseColor("#ffffff"));

			}
		}
		mViewHolder.text_areaand_street.setText(area.getName());

		mViewHolder.text_areaand_street
				.setOnClickListener(new View.OnClickListener() {
					// position is final and captured here, so at tap time the listener reads that
					// index from whatever list mList holds then. notifyDataSetChanged redraws the
					// rows but leaves mSelectItem unchanged.
					@Override
					public void onClick(View v) {
						mOnItemClickListenner.onAreaItemClick(
								mList.get(position).getName(), mList.get(position)
										.getId());
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

	class ViewHolder {
		private TextView text_areaand_street;
		private ImageView right;
		private LinearLayout linearlayout_express;
	}

	public interface onAreaItemsClickListenner {
		void onAreaItemClick(String name, String Id);
	}
}
