/*
 * Displays collected goods with image, name, discount price, struck-through original price,
 * region, description, and badges for flash sale, purchase limit and stock. Each getView first
 * hides the button and badges, then shows only those the item's flags call for, so a recycled row
 * does not carry badges from an earlier item. The context must implement both IImageLoader and
 * OnAddToCartListener. The constructor reads the currency prefix from resources once. An in-stock
 * item shows a button whose image depends on the transaction type and whose tap hands the item to
 * onAddToCart.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.GoodsCollectList;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class GoodsCollectListAdapter extends BaseAdapter{

	private Context mContext;
	private List<GoodsCollectList> mGoodsCollectLists;
	private String mRmb;
	private OnAddToCartListener mOnAddToCartListener;
	public GoodsCollectListAdapter(Context context){
		mContext = context;
		// The currency string is read once here and prefixed to both prices in every row.
		mRmb = context.getResources().getString(R.string.rmb);
		mOnAddToCartListener = (OnAddToCartListener) context;
	}
	/**
	 * Does not call notifyDataSetChanged, so callers refresh after replacing the list.
	 */
	public void setData(List<GoodsCollectList> list){
		mGoodsCollectLists = list;
	}
	
	@Override
	public int getCount() {
		return mGoodsCollectLists == null ? 0: mGoodsCollectLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list. Otherwise it calls List.get with the position as
		// given.
		return mGoodsCollectLists != null && mGoodsCollectLists.size() > 0 ? mGoodsCollectLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_for_goods_collect_list, null);
			vHolder = new ViewHolder();
			vHolder.goodsImageView = (ImageView) convertView.findViewById(R.id.ImageView_for_goods);
			vHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.TextView_for_goods_name);
			vHolder.currentPriceTextView = (TextView) convertView.findViewById(R.id.TextView_for_current_price);
			vHolder.robTextView = (TextView) convertView.findViewById(R.id.tv_rob);
			vHolder.limitTextView = (TextView) convertView.findViewById(R.id.tv_limit);
			vHolder.originalPriceTextView = (TextView) convertView.findViewById(R.id.TextView_for_original_price);
			vHolder.regionNameTextView = (TextView) convertView.findViewById(R.id.TextView_for_region_name);
			vHolder.addGoodsImageButton = (ImageButton) convertView.findViewById(R.id.ImageButton_for_add_goods);
			vHolder.noGoodsTextView = (TextView) convertView.findViewById(R.id.TextView_for_no_goods);
			//商品描述
			vHolder.product_description = (TextView) convertView.findViewById(R.id.product_description);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder) convertView.getTag();
		}
		//有货的商品才显示购物车按钮
		vHolder.addGoodsImageButton.setVisibility(View.GONE);
		//默认隐藏无货的标志
		vHolder.noGoodsTextView.setVisibility(View.GONE);
		//默认隐藏抢购的标志
		vHolder.robTextView.setVisibility(View.GONE);
		//默认隐藏限购的标志
		vHolder.limitTextView.setVisibility(View.INVISIBLE);
		
		// The resets above run before the item is read, so a null item leaves the button and
		// badges hidden.
		final GoodsCollectList goodsCollectList = (GoodsCollectList) getItem(position);
		if(goodsCollectList != null){
			((IImageLoader)mContext).loadImage(goodsCollectList.getGoods_image(), vHolder.goodsImageView, R.drawable.bgnone);
			vHolder.goodsNameTextView.setText(goodsCollectList.getGoods_name());
			vHolder.currentPriceTextView.setText(mRmb+goodsCollectList.getDiscount_price());
			vHolder.originalPriceTextView.setText(mRmb+goodsCollectList.getPrice());
			// OR-ing in the strike-through flag keeps the paint's other flags, and setting it
			// again on a reused view changes nothing.
			vHolder.originalPriceTextView.getPaint().setFlags(vHolder.originalPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			vHolder.regionNameTextView.setText(goodsCollectList.getRegion_name());
			
			//商品描述如果为空还要给空格占位
			if(goodsCollectList.getGoods_introduction()!=null){
				vHolder.product_description.setVisibility(View.VISIBLE);
				vHolder.product_description.setText(goodsCollectList.getGoods_introduction());
			}else{
				vHolder.product_description.setVisibility(View.INVISIBLE);
			}
			
			//显示是否抢购的标志
			String is_or_not_salse = goodsCollectList.getIs_or_not_salse();
			// Values other than "0" or "1", null included, leave the flash-sale badge hidden from
			// the reset.
			if("0".equals(is_or_not_salse)){
				//是否抢购 0:否
				vHolder.robTextView.setVisibility(View.GONE);
			}else if("1".equals(is_or_not_salse)){
				//是否抢购1:是
				vHolder.robTextView.setVisibility(View.VISIBLE);
			}
			//显示是否限购的标志
			int limit_the_purchase_type = goodsCollectList.getLimit_the_purchase_type();
			// Types 1 and 2 both show the same limit badge, and any other value leaves it
			// INVISIBLE, which still takes up its space in the layout, unlike GONE.
			switch (limit_the_purchase_type) {
			case 0:
				//限购: 不限购
				vHolder.limitTextView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				//限购: 当日限购
				vHolder.limitTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				//限购: 终身限购
				vHolder.limitTextView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// "1" shows the out-of-stock label, "0" shows the button, and any other value leaves
			// both hidden.
			String out_of_stock = goodsCollectList.getOut_of_stock();
			if("1".equals(out_of_stock)){
				//是否缺货 1:无货
				vHolder.noGoodsTextView.setVisibility(View.VISIBLE);
			}else if("0".equals(out_of_stock)){
				//是否缺货 0:有货
				vHolder.addGoodsImageButton.setVisibility(View.VISIBLE);
				//设置购物车还是立即购买的按钮背景
				String transaction_type = goodsCollectList.getTransaction_type();
				// The transaction type only picks the button image. Both kinds run the same
				// onAddToCart callback.
				if("0".equals(transaction_type)){
					//交易类型 0:购物车 
					vHolder.addGoodsImageButton.setImageResource(R.drawable.shopchart_bg);
				}else if("1".equals(transaction_type)){
					//交易类型 1:立即购买
					vHolder.addGoodsImageButton.setImageResource(R.drawable.icon_buy_immediately);
				}
			}
			//如果显示添加购物车按钮,需要给按钮设置点击事件
			if(vHolder.addGoodsImageButton.getVisibility()==View.VISIBLE){
				// The click captures this bind's final item, so each bind points the button at the
				// item currently shown.
				vHolder.addGoodsImageButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnAddToCartListener.onAddToCart(goodsCollectList);
					}
				});
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView goodsImageView;
		private TextView goodsNameTextView;
		private TextView currentPriceTextView;
		private TextView originalPriceTextView;
		private TextView regionNameTextView;
		private ImageButton addGoodsImageButton;
		private TextView noGoodsTextView;
		private TextView robTextView;
		private TextView limitTextView;
		private TextView product_description;
	}
	public interface OnAddToCartListener{
		void onAddToCart(GoodsCollectList goodsInfo);
	}
}
