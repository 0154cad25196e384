/*
 * Lists promotion goods with the same badge and button logic as the collected-goods list. It adds
 * one rule: the struck-through original price appears only when the discount price is strictly
 * lower. The add-to-cart listener is either the context itself or a PromotionFragment. Every bind
 * first hides the button, the badges and the original price, then reveals what the item's flags
 * ask for. setList does not refresh, so callers notify after swapping data.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.fragment.PromotionFragment;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class GoodsListAdapter2 extends BaseAdapter {

	private Context mContext;
	private  Listener listener;
	private List<GoodsList> list;

	public GoodsListAdapter2(Context context) {
		mContext = context;
		listener = (Listener) context;
	}
	/**
	 * The fragment is stored in a Listener field, so PromotionFragment must implement Listener.
	 */
	public GoodsListAdapter2(Context context,PromotionFragment promotionFragment2) {
		mContext = context;
		listener = promotionFragment2;
	}
	public void setList(List<GoodsList> list) {
		this.list = list;

	}

	/**
	 * Returns the stored list reference typed as Object, so callers cast it back.
	 */
	public Object getData() {
		return list;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null && position < list.size() ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_for_promotion_goods_list, null);
			// The white background and the strike-through flag are set only at inflation. Reused
			// views keep both, since nothing below changes them.
			convertView.setBackgroundColor(Color.WHITE);
			vHolder.imageView = (ImageView) convertView
					.findViewById(R.id.ImageView_for_goods);
			vHolder.goodsNameTextView = (TextView) convertView
					.findViewById(R.id.TextView_for_goods_name);
			vHolder.robTextView = (TextView) convertView
					.findViewById(R.id.tv_rob);
			vHolder.limitTextView = (TextView) convertView
					.findViewById(R.id.tv_limit);
			vHolder.discountPriceTextView = (TextView) convertView
					.findViewById(R.id.TextView_for_discount_price);
			vHolder.priceTextView = (TextView) convertView
					.findViewById(R.id.TextView_for_price);
			vHolder.priceTextView.getPaint().setFlags(
					vHolder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			vHolder.imageButton = (ImageButton) convertView
					.findViewById(R.id.ImageButton_for_add_cart);
			vHolder.noGoodsTextView = (TextView) convertView
					.findViewById(R.id.TextView_for_no_goods);
			// 商品描述
			vHolder.product_description = (TextView) convertView
					.findViewById(R.id.product_description);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// 有货的商品才显示购物车按钮
		vHolder.imageButton.setVisibility(View.GONE);
		vHolder.robTextView.setVisibility(View.GONE);
		// 默认隐藏限购标志
		vHolder.limitTextView.setVisibility(View.INVISIBLE);

		// 默认隐藏无货的标志
		vHolder.noGoodsTextView.setVisibility(View.GONE);
		// The original price starts INVISIBLE on each bind, so it reappears only when the price
		// comparison below allows it.
		vHolder.priceTextView.setVisibility(View.INVISIBLE);
		final GoodsList temGoodsList = (GoodsList) getItem(position);
		if (temGoodsList != null) {
			((IImageLoader) mContext).loadImage(
					temGoodsList.getGoods_image(), vHolder.imageView,
					R.drawable.bgnone);
			vHolder.goodsNameTextView.setText(temGoodsList.getGoods_name());

			// 商品描述如果为空还要给空格占位
			if (temGoodsList.getGoods_introduction() != null) {
				vHolder.product_description.setVisibility(View.VISIBLE);
				vHolder.product_description.setText(temGoodsList
						.getGoods_introduction());
			} else {
				vHolder.product_description.setVisibility(View.INVISIBLE);
			}

			// 显示是否抢购的标志
			String is_or_not_salse = temGoodsList.getIs_or_not_salse();
			if ("0".equals(is_or_not_salse)) {
				// 是否抢购 0:否
				vHolder.robTextView.setVisibility(View.GONE);
			} else if ("1".equals(is_or_not_salse)) {
				// 是否抢购1:是
				vHolder.robTextView.setVisibility(View.VISIBLE);
			}
			// 显示是否限购的标志
			int limit_the_purchase_type = temGoodsList
					.getLimit_the_purchase_type();
			switch (limit_the_purchase_type) {
			case 0:
				// 限购: 不限购
				vHolder.limitTextView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				// 限购: 当日限购
				vHolder.limitTextView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 限购: 终身限购
				vHolder.limitTextView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// An empty or null price string counts as 0. A non-numeric string makes
			// Float.parseFloat throw NumberFormatException.
			float discount_price = 0.0f;
			if (!TextUtils.isEmpty(temGoodsList.getDiscount_price())) {
				discount_price = Float.parseFloat(temGoodsList
						.getDiscount_price());
			}
			float price = 0.0f;
			if (!TextUtils.isEmpty(temGoodsList.getPrice())) {
				price = Float.parseFloat(temGoodsList.getPrice());
			}
			// For example, discount "8.5" and price "10" show both prices. Equal values, or a
			// missing price (0) with a positive discount, keep the original price hidden.
			if (discount_price < price) {
				vHolder.priceTextView.setVisibility(View.VISIBLE);
			}
			// The text comes from the raw strings, not the parsed floats, so each price shows
			// exactly as the item holds it.
			vHolder.discountPriceTextView.setText("￥" + temGoodsList.getDiscount_price());
			vHolder.priceTextView.setText("￥" + temGoodsList.getPrice());
			// "1" shows the no-goods label, "0" reveals the button, and any other value leaves
			// both hidden.
			String out_of_stock = temGoodsList.getOut_of_stock();
			if ("1".equals(out_of_stock)) {
				// 是否缺货 1:无货
				vHolder.noGoodsTextView.setVisibility(View.VISIBLE);
			} else if ("0".equals(out_of_stock)) {
				// 是否缺货 0:有货
				String transaction_type = temGoodsList.getTransaction_type();
				if ("0".equals(transaction_type)) {
					// 交易类型 0:购物车
					vHolder.imageButton
							.setImageResource(R.drawable.shopchart_bg);
				} else if ("1".equals(transaction_type)) {
					// 交易类型 1:立即购买
					vHolder.imageButton
							.setImageResource(R.drawable.icon_buy_immediately);
				}
				// The button is made visible after its image is chosen, and the visibility check
				// below depends on this step.
				vHolder.imageButton.setVisibility(View.VISIBLE);
			}
		}
		// 如果显示添加购物车按钮,需要给按钮设置点击事件
		if (vHolder.imageButton.getVisibility() == View.VISIBLE) {
			vHolder.imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onAddCart(temGoodsList);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView noGoodsTextView;
		private ImageView imageView;
		private TextView goodsNameTextView;
		private TextView discountPriceTextView;
		private TextView product_description;
		private TextView priceTextView;
		private ImageButton imageButton;
		private TextView robTextView;
		private TextView limitTextView;
	}

	public interface Listener{
		void onAddCart(GoodsList temGoodsList);
	}
}
