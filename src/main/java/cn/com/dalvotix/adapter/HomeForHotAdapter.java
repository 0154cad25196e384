/*
 * Binds LinkItemWsDTO entries, each wrapping a product, into tiles. A tile shows a thumbnail, the
 * name, a current price, a struck-through reference price, and a cart icon that reflects stock.
 * Both listeners are optional and set through setters. Taps on the cart icon and on the tile pass
 * that tile's DTO to them, and are ignored while no listener is set. The Context must implement
 * IImageLoader.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.LinkItemWsDTO;
import cn.com.dalvotix.datastructure.ProductImages;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class HomeForHotAdapter extends BaseAdapter {
	private Context mContext;
	private List<LinkItemWsDTO> mList;
	private OnGridViewAddCartListener onAddCartListener;
	private OnGridViewItemClickListener onItemClickLinstenr;
	
	public HomeForHotAdapter(Context context,List<LinkItemWsDTO> list) {
		super();
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero tiles.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder ;
		if(convertView != null){
			viewHolder = (ViewHodler) convertView.getTag();
		}else {
			viewHolder = new ViewHodler();
			convertView = View.inflate(mContext, R.layout.item_for_home_listview_liearlayou, null);
			viewHolder.displayimage = (ImageView) convertView.findViewById(R.id.displayimage);
			viewHolder.displayname = (TextView) convertView.findViewById(R.id.displayname);
			viewHolder.formattedvalue = (TextView) convertView.findViewById(R.id.formattedvalue);
			viewHolder.value = (TextView) convertView.findViewById(R.id.value);
			viewHolder.shoppingcart = (ImageView) convertView.findViewById(R.id.shoppingcart);
			convertView.setTag(viewHolder);
		}
		
		final LinkItemWsDTO linkItemWsDTO = mList.get(position);
		// Entries that are null or have no product skip all binding, including listeners, so a
		// recycled tile keeps the previous entry's content and click targets.
		if(linkItemWsDTO != null && linkItemWsDTO.getProduct() != null){
			String url ="";
			//设置图片
			if(linkItemWsDTO.getProduct().getImages() != null){
				List<ProductImages> images = linkItemWsDTO.getProduct().getImages();
				// Scans every image, and the last one whose type is PRIMARY and format is
				// thumbnail wins. With no match, url stays empty and default_hotsales is shown.
				for (ProductImages productImages : images) {
					if("PRIMARY".equals(productImages.getImageType()) & "thumbnail".equals(productImages.getFormat())){
						url = productImages.getUrl();
					}
				}
			}
			
			IImageLoader imageLoader = (IImageLoader) mContext;
			imageLoader.loadImage(url, viewHolder.displayimage, R.drawable.default_hotsales);
			if(linkItemWsDTO.getProduct() != null){
				viewHolder.displayname.setText(linkItemWsDTO.getProduct().getName());
			}
			// The fixed price is preferred for the main price. Example: fixed "¥8" and price "¥10"
			// show ¥8 here and ¥10 struck through below. Without a fixed price, the same price
			// text fills both views.
			if(linkItemWsDTO.getProduct().getFixedPrice() != null){
				viewHolder.formattedvalue.setText(linkItemWsDTO.getProduct().getFixedPrice().getFormattedValue());
			}else {
				if(linkItemWsDTO.getProduct().getPrice() != null){
					viewHolder.formattedvalue.setText(linkItemWsDTO.getProduct().getPrice().getFormattedValue());
				}
			}
			if(linkItemWsDTO.getProduct().getPrice() != null){
				viewHolder.value.setText(linkItemWsDTO.getProduct().getPrice().getFormattedValue());
				// ORing the flag on every bind is harmless because setting an already-set flag
				// changes nothing.
				viewHolder.value.getPaint().setFlags(viewHolder.value.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// The stock level is parsed as an int. Above 0 shows the cart icon, while a missing
			// stock or a level of 0 or less shows outstock_home. A null or non-numeric level
			// throws NumberFormatException.
			if(linkItemWsDTO.getProduct().getStock() != null && Integer.parseInt(linkItemWsDTO.getProduct().getStock().getStockLevel()) > 0){
				viewHolder.shoppingcart.setImageResource(R.drawable.shoppingcart);
			}else {
				viewHolder.shoppingcart.setImageResource(R.drawable.outstock_home);
			}
			
			viewHolder.shoppingcart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The null check lets the adapter run before setOnAddCartListener is called.
					if(onAddCartListener != null){
						onAddCartListener.onGridViewAddCartListenr(linkItemWsDTO);
					}
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// As with the cart icon, tile taps do nothing until setOnItemClickLinstenr
					// supplies a listener.
					if(onItemClickLinstenr != null){
						onItemClickLinstenr.onGridViewItemClickListener(linkItemWsDTO);
					}
				}
			});
		}
		return convertView;
	}

	class ViewHodler{
		ImageView displayimage;
		TextView displayname;
		TextView formattedvalue;
		TextView value;
		ImageView shoppingcart;
	}
	public interface OnGridViewAddCartListener{
		void onGridViewAddCartListenr(LinkItemWsDTO linkItemWsDTO);
	}
	
	public void setOnAddCartListener(OnGridViewAddCartListener onAddCartListener){
		this.onAddCartListener = onAddCartListener;
	}
	
	public interface OnGridViewItemClickListener{
		void onGridViewItemClickListener(LinkItemWsDTO linkItemWsDTO);
	}
	
	public void setOnItemClickLinstenr(OnGridViewItemClickListener onItemClickLinstenr) {
		this.onItemClickLinstenr = onItemClickLinstenr;
	}

}
