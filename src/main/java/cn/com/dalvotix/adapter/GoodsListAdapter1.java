/*
 * Backs the goods list of a return with the list passed to set, drawing each row on the shared
 * goods layout with a holder tag. Photos are loaded through the Context cast to IImageLoader, with
 * bgnone as the placeholder. Any other Context makes that cast fail on the first bound row.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Goods;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

/**
 * Goods of a return: photo, name and "x" quantity, on the goods row layout of GoodsListAdapter.
 * The Context must implement IImageLoader.
 */
public class GoodsListAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<Goods> mList;

	public GoodsListAdapter1(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void set(List<Goods> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list, as before the first call to set, gives no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_goods_list, null);
			viewHolder = new ViewHolder();
			// All four views are found once here and taken from the holder on later binds.
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.goods_photo_img);
			viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name_tv);
			viewHolder.total = (TextView) convertView.findViewById(R.id.goods_total_tv);
			viewHolder.discount_price = (TextView) convertView.findViewById(R.id.goods_discount_price_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Goods goods = (Goods) getItem(position);
		if (goods != null) {
			((IImageLoader) mContext).loadImage(goods.getPhoto(), viewHolder.photo, R.drawable.bgnone);
			viewHolder.goods_name.setText(goods.getGoods_name());
			// A null count leaves the text empty; a count of 3 shows "x3".
			viewHolder.total.setText(goods.getGoods_num() == null ? "" : "x" + goods.getGoods_num());
			// Goods carry no price.
			viewHolder.discount_price.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView photo;
		TextView goods_name;
		TextView total;
		TextView discount_price;
	}
}
