/*
 * Lists goods with photo, name, quantity and discounted price, reusing rows through a ViewHolder
 * in the tag. setData swaps the list and refreshes at once. The context must implement
 * IImageLoader, since photos are loaded through it. Each view is updated only when its field is
 * non-null.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.GoodsInfo;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter{
	List<GoodsInfo> mList ;
	
	Context mContext;
	
	public GoodsListAdapter(Context context){
		mContext = context;
	}
	public void setData(List<GoodsInfo> list){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only a null list is guarded. An index outside the list goes straight to List.get, which
		// throws.
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView ==null){
			convertView = View.inflate(mContext, R.layout.item_goods_list, null);

			viewHolder = new ViewHolder();
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.goods_photo_img);
			viewHolder.goods_name =(TextView) convertView.findViewById(R.id.goods_name_tv);
			viewHolder.total =(TextView) convertView.findViewById(R.id.goods_total_tv);
			viewHolder.discount_price =(TextView) convertView.findViewById(R.id.goods_discount_price_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getView reads mList directly instead of going through getItem. A null field skips the
		// update for that one view.
		if(null !=mList.get(position).getPhoto()){
			((IImageLoader)mContext).loadImage(mList.get(position).getPhoto().toString(), viewHolder.photo,R.drawable.bgnone);
		}
		if(null !=mList.get(position).getGoods_name()){
			viewHolder.goods_name.setText(mList.get(position).getGoods_name().toString());
		}
		if(null !=mList.get(position).getTotal()){
			// Quantity is shown with an "x" prefix, so a total of 3 reads "x3". The price below
			// gets a "￥" prefix.
			viewHolder.total.setText("x"+(mList.get(position).getTotal().toString()));
		}
		if(null !=mList.get(position).getDiscount_price()){
			viewHolder.discount_price.setText("￥"+mList.get(position).getDiscount_price().toString());
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView photo;
		TextView goods_name;
		TextView total;
		TextView discount_price;
	}

}
