/*
 * Binds a list of GoodsList records to rows of a search-result list: image, name, description, a
 * flash-sale badge, a limit badge, prices, and a stock-dependent cart or buy button. setData hands
 * over the list, and each getView reads the item at that position. Both collaborators are plain
 * casts: the Context must implement IImageLoader, and the ContentFragment must implement Listener.
 * A tap on the visible button goes to the fragment's onAddCart with that row's item.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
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
import cn.com.dalvotix.fragment.ContentFragment;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class GoodsListAdapter3 extends BaseAdapter {
    private Context mContext;
    private List<GoodsList> mList;
    private Listener mListener;

    public interface Listener {
        void onAddCart(GoodsList goodsList);
    }

    public GoodsListAdapter3(Context context, ContentFragment contentFragment) {
        mContext = context;
        // The cast throws ClassCastException here, at construction, if the fragment does not
        // implement Listener.
        mListener = (Listener) contentFragment;
    }

    public void setData(List<GoodsList> list) {
        // Only swaps the reference and does not call notifyDataSetChanged, so the list view is not
        // refreshed by this call.
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set or the position is past the end; getView treats null as
        // a blank row.
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag set during inflation, so the
        // findViewById lookups run only once per row view.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_search_goods_list, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview_goods);
            viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.textview_goods_name);
            // 抢
            viewHolder.robTextView = (TextView) convertView.findViewById(R.id.tv_rob);
            // 会员限购
            viewHolder.limitTextView = (TextView) convertView.findViewById(R.id.tv_limit);
            viewHolder.discountPriceTextView = (TextView) convertView.findViewById(R.id.textview_discount_price);
            viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.textview_price);
            // The strike-through flag is ORed into the paint once at inflation and is never
            // cleared, so every time the original price is shown it is struck through.
            viewHolder.priceTextView.getPaint().setFlags(viewHolder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.imagebutton_add_cart);
            viewHolder.noGoodsTextView = (TextView) convertView.findViewById(R.id.textview_no_goods);
            viewHolder.product_description = (TextView) convertView.findViewById(R.id.product_description);
            convertView.setTag(viewHolder);
        }
        // Recycled rows keep their last state, so the button and the no-goods label are hidden
        // first. The original price is made INVISIBLE, keeping its space, until the checks below
        // decide what to show.
        viewHolder.imageButton.setVisibility(View.GONE);
        viewHolder.noGoodsTextView.setVisibility(View.GONE);
        viewHolder.priceTextView.setVisibility(View.INVISIBLE);
        final GoodsList goodsList = (GoodsList) getItem(position);
        if (null != goodsList) {
            String url = goodsList.getGoods_image();
            // The Context is cast to IImageLoader on every bind. bgnone is shown as the
            // placeholder image.
            IImageLoader imageLoader = (IImageLoader) mContext;
            imageLoader.loadImage(url, viewHolder.imageView, R.drawable.bgnone);
            viewHolder.goodsNameTextView.setText(goodsList.getGoods_name());
            // 商品描述
            if (goodsList.getGoods_introduction() != null) {
                viewHolder.product_description.setVisibility(View.VISIBLE);
                viewHolder.product_description.setText(goodsList.getGoods_introduction());
            } else {
                // INVISIBLE keeps the description's space in the layout, so rows without a
                // description keep the same height.
                viewHolder.product_description.setVisibility(View.INVISIBLE);
            }
            // 是否抢购
            String is_or_not_salse = goodsList.getIs_or_not_salse();
            // Values other than "0" or "1", including null, leave the badge as the recycled row
            // had it.
            if ("0".equals(is_or_not_salse)) {
                viewHolder.robTextView.setVisibility(View.GONE);
            } else if ("1".equals(is_or_not_salse)) {
                viewHolder.robTextView.setVisibility(View.VISIBLE);
            }
            // 是否会员限购
            switch (goodsList.getLimit_the_purchase_type()) {
                case 0:
                    viewHolder.limitTextView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    viewHolder.limitTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    viewHolder.limitTextView.setVisibility(View.VISIBLE);
                    break;
            }

            //价格
            String discount_price = goodsList.getDiscount_price();
            // An empty or null string counts as 0. A non-numeric string makes Float.parseFloat
            // throw NumberFormatException out of getView.
            float discountPrice = 0;
            if (!TextUtils.isEmpty(discount_price)) {
                discountPrice = Float.parseFloat(discount_price);
            }
            String price = goodsList.getPrice();
            float priceF = 0;
            if (!TextUtils.isEmpty(price)) {
                priceF = Float.parseFloat(price);
            }

            //原价高于折扣价时才显示划线原价
            if (discountPrice < priceF) {
                viewHolder.priceTextView.setVisibility(View.VISIBLE);
            }

            // The raw strings are shown, not the parsed floats. An empty string shows just "￥",
            // and a null shows "￥null" through string concatenation.
            viewHolder.discountPriceTextView.setText("￥" + discount_price);
            viewHolder.priceTextView.setText("￥" + price);

            //库存
            String out_of_stock = goodsList.getOut_of_stock();
            // "1" shows the no-goods label and "0" shows the button. Any other value keeps both
            // hidden from the reset above.
            if ("1".equals(out_of_stock)) {
                viewHolder.noGoodsTextView.setVisibility(View.VISIBLE);
                viewHolder.imageButton.setVisibility(View.GONE);
            } else if ("0".equals(out_of_stock)) {
                viewHolder.noGoodsTextView.setVisibility(View.GONE);
                viewHolder.imageButton.setVisibility(View.VISIBLE);

                //立即购买/加入购物车
                String transaction_type = goodsList.getTransaction_type();
                // Picks the cart icon for "0" and the buy-now icon for "1". Other values keep
                // whatever icon the recycled button last had.
                if ("0".equals(transaction_type)) {
                    viewHolder.imageButton.setImageResource(R.drawable.shopchart_bg);
                } else if ("1".equals(transaction_type)) {
                    viewHolder.imageButton.setImageResource(R.drawable.icon_buy_immediately);
                }
            }
        }
        final GoodsList temGoodsList = goodsList;
        // The listener is attached only when the button is visible. Each such bind replaces it, so
        // the callback receives this row's item.
        if (viewHolder.imageButton.getVisibility() == View.VISIBLE) {
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onAddCart(temGoodsList);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView robTextView;
        private TextView limitTextView;
        private TextView goodsNameTextView;
        private TextView discountPriceTextView;
        private TextView priceTextView;
        private ImageButton imageButton;
        private TextView noGoodsTextView;
        private TextView product_description;
    }
}
