/*
 * Turns a list of GoodsList products into rows in one of two layouts chosen by mPageType: "0"
 * shows one product per row, while "1" packs two products side by side in each row. Each product
 * cell shows image, name and discount price. It also shows the struck-through original price, but
 * only when that price is higher, and then either an add-to-cart or buy-now button or an
 * out-of-stock label. Taps on a cell or its button go to the Listener, which the constructor takes
 * from the Context, and images load through that same Context cast to IImageLoader. Call
 * setPageType and setColor before the list first asks for rows: getCount returns 0 for any other
 * page type, and each new row is painted with Color.parseColor(mColor).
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.GoodsList;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class PromotionGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Layout mode string: "0" gives one product per row, "1" two per row, and any other value
     * gives no rows.
     */
    private String mPageType;
    private List<GoodsList> mGoodsLists;
    /**
     * Cast from the constructor's Context, which must implement Listener or construction throws
     * ClassCastException.
     */
    private Listener mListener;
    /**
     * Color string for Color.parseColor, such as "#FFFFFF"; it is applied only when a row is first
     * inflated, so changing it later does not repaint recycled rows.
     */
    private String mColor;

    public PromotionGoodsListAdapter(Context context) {
        mContext = context;
        mListener = (Listener) context;
    }

    /**
     * 设置背景颜色
     */
    public void setColor(String color) {
        mColor = color;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    /**
     * Stores the reference as given, with no copy; a null list yields zero rows in both modes.
     */
    public void setData(List<GoodsList> goodsLists) {
        mGoodsLists = goodsLists;
    }

    @Override
    public int getCount() {
        int count = 0;
        if ("0".equals(mPageType)) {
            if (mGoodsLists != null) {
                count = mGoodsLists.size();
            }

        } else if ("1".equals(mPageType)) {
            if (mGoodsLists != null) {
            	// In mode "1" each row holds two products, so the row count is the size halved and
            	// rounded up: 5 products give 5 / 2 + 1 = 3 rows, and 4 give 4 / 2 = 2.
            	int size  = mGoodsLists.size();
            	if(size % 2 == 0){
            	    count = size / 2;            		
            	}else{
            		count = size / 2 + 1;
            	}
            }
        }
        return count;
    }
    
    /**
     * Counts products, unlike getCount, which counts rows and so returns about half this number in
     * mode "1".
     */
    public int getSize(){
    	return mGoodsLists == null ? 0 : mGoodsLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; products reach callers only through the Listener
        // callbacks.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if ("0".equals(mPageType)) {
            ViewHolder viewHolder = null;
            // A new row is inflated and given its background color once; a recycled row brings its
            // holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_for_promotion_goods_list, null);
                convertView.setBackgroundColor(Color.parseColor(mColor));
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_for_goods);
                viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.TextView_for_goods_name);
                viewHolder.discountPriceTextView = (TextView) convertView.findViewById(R.id.TextView_for_discount_price);
                viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.TextView_for_price);
                // ORs in the strike-through flag so the price paint keeps its other flags; set at
                // inflation, it lasts for the life of the row view.
                viewHolder.priceTextView.getPaint().setFlags(viewHolder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.ImageButton_for_add_cart);
                viewHolder.noGoodsTextView = (TextView) convertView.findViewById(R.id.TextView_for_no_goods);
                viewHolder.robTextView = (TextView) convertView.findViewById(R.id.tv_rob);
                viewHolder.limitTextView = (TextView) convertView.findViewById(R.id.tv_limit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Hides every optional view before binding because a recycled row still shows the
            // state of its previous product; the code below turns on only what this product needs,
            // and INVISIBLE keeps the price and limit label's space while hidden.
            viewHolder.imageButton.setVisibility(View.GONE);
            viewHolder.noGoodsTextView.setVisibility(View.GONE);
            viewHolder.priceTextView.setVisibility(View.INVISIBLE);
            viewHolder.robTextView.setVisibility(View.GONE);
            viewHolder.limitTextView.setVisibility(View.INVISIBLE);

            GoodsList goodsList = null;
            // A position past the end leaves goodsList null, so the row shows only the reset state
            // plus any image and text from its previous product.
            if (mGoodsLists != null && position < mGoodsLists.size()) {
                goodsList = mGoodsLists.get(position);
            }

            if (goodsList != null) {
                ((IImageLoader) mContext).loadImage(goodsList.getGoods_image(), viewHolder.imageView, R.drawable.bgnone);
                viewHolder.goodsNameTextView.setText(goodsList.getGoods_name());
                String is_or_not_salse = goodsList.getIs_or_not_salse();
                // Sale mode "1" shows the flash-sale label; other values leave it hidden by the
                // reset above.
                if ("0".equals(is_or_not_salse)) {//正常销售
                    viewHolder.robTextView.setVisibility(View.GONE);
                } else if ("1".equals(is_or_not_salse)) {//抢购
                    viewHolder.robTextView.setVisibility(View.VISIBLE);
                }
                
                // Purchase-limit types 1 and 2 show the limit label and 0 hides it; any other
                // value leaves it INVISIBLE from the reset.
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
				default:
					break;
				}

                // Prices arrive as strings; a null or empty one counts as 0, and a non-numeric one
                // throws NumberFormatException.
                String discount_price = goodsList.getDiscount_price();
                float dp = 0;
                if (!TextUtils.isEmpty(discount_price)) {
                    dp = Float.parseFloat(discount_price);
                }
                String price = goodsList.getPrice();
                float po = 0;
                if (!TextUtils.isEmpty(price)) {
                    po = Float.parseFloat(price);
                }
                // The original price appears only when it is above the discount: discount "8.5"
                // against price "10" shows both, while equal prices leave it hidden. Both texts
                // are set either way, as the raw strings after the yuan sign.
                if (dp < po) {
                    viewHolder.priceTextView.setVisibility(View.VISIBLE);
                }
                viewHolder.discountPriceTextView.setText("￥" + discount_price);
                viewHolder.priceTextView.setText("￥" + price);
                // Out-of-stock "1" shows the no-goods label; "0" shows the button, whose icon
                // follows transaction_type, "0" a cart icon and "1" a buy-now icon; any other
                // stock value leaves both hidden.
                String out_of_stock = goodsList.getOut_of_stock();
                if ("1".equals(out_of_stock)) {//无货
                    viewHolder.noGoodsTextView.setVisibility(View.VISIBLE);
                } else if ("0".equals(out_of_stock)) {//有货
                    viewHolder.imageButton.setVisibility(View.VISIBLE);
                    String transaction_type = goodsList.getTransaction_type();
                    if ("0".equals(transaction_type)) {
                        viewHolder.imageButton.setImageResource(R.drawable.shopchart_bg);
                    } else if ("1".equals(transaction_type)) {
                        viewHolder.imageButton.setImageResource(R.drawable.icon_buy_immediately);
                    }
                }
            }
            // The listeners capture this final copy, which is null when the position had no
            // product; that null then reaches onItemClick when the row is tapped.
            final GoodsList temGoodsList = goodsList;
            // A listener is set only on a visible button; a GONE button keeps its older listener
            // but cannot be clicked.
            if (viewHolder.imageButton.getVisibility() == View.VISIBLE) {
                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAddCart(temGoodsList);
                    }
                });
            }
            // Replaced on every bind, so a tap on a recycled row reports its current product.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(temGoodsList);
                }
            });
        } else if ("1".equals(mPageType)) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Mode "1" inflates a two-cell layout, ll on the left and ll1 on the right, and
                // each cell has the same set of views; holder fields with the suffix 1 belong to
                // the right cell.
                convertView = View.inflate(mContext, R.layout.item_for_grid, null);
                convertView.setBackgroundColor(Color.parseColor(mColor));

                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll);

                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_for_goods);
                viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.TextView_for_goods_name);
                viewHolder.discountPriceTextView = (TextView) convertView.findViewById(R.id.TextView_for_discount_price);
                viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.TextView_for_price);
                viewHolder.priceTextView.getPaint().setFlags(viewHolder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.imageButton = (ImageButton) convertView.findViewById(R.id.ImageButton_for_add_cart);
                viewHolder.noGoodsTextView = (TextView) convertView.findViewById(R.id.TextView_for_no_goods);

                viewHolder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.ll1);

                viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.ImageView_for_goods1);
                viewHolder.goodsNameTextView1 = (TextView) convertView.findViewById(R.id.TextView_for_goods_name1);
                viewHolder.discountPriceTextView1 = (TextView) convertView.findViewById(R.id.TextView_for_discount_price1);
                viewHolder.priceTextView1 = (TextView) convertView.findViewById(R.id.TextView_for_price1);
                viewHolder.priceTextView1.getPaint().setFlags(viewHolder.priceTextView1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.imageButton1 = (ImageButton) convertView.findViewById(R.id.ImageButton_for_add_cart1);
                viewHolder.noGoodsTextView1 = (TextView) convertView.findViewById(R.id.TextView_for_no_goods1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The right cell starts INVISIBLE, so in an odd last row it keeps its space but shows
            // nothing; this mode has no flash-sale or limit labels.
            viewHolder.linearLayout1.setVisibility(View.INVISIBLE);
            viewHolder.imageButton.setVisibility(View.GONE);
            viewHolder.noGoodsTextView.setVisibility(View.GONE);
            viewHolder.imageButton1.setVisibility(View.GONE);
            viewHolder.noGoodsTextView1.setVisibility(View.GONE);
            viewHolder.priceTextView.setVisibility(View.INVISIBLE);
            viewHolder.priceTextView1.setVisibility(View.INVISIBLE);

            GoodsList goodsList = null;
            GoodsList goodsList1 = null;
            // Row position p maps to products 2p on the left and 2p+1 on the right: row 2 shows
            // products 4 and 5, and with 5 products y = 5 is out of range, so only the left cell
            // is filled.
            int x = 2 * position;
            int y = 2 * position + 1;
            if (mGoodsLists != null) {
                if (x < mGoodsLists.size()) {
                    goodsList = mGoodsLists.get(x);
                }
                if (y < mGoodsLists.size()) {
                    goodsList1 = mGoodsLists.get(y);
                }
            }

            // Binds the left cell the same way as mode "0" binds its single product.
            if (goodsList != null) {
                ((IImageLoader) mContext).loadImage(goodsList.getGoods_image(), viewHolder.imageView, R.drawable.bgnone);
                viewHolder.goodsNameTextView.setText(goodsList.getGoods_name());
                String discount_price = goodsList.getDiscount_price();
                float dp = 0;
                if (!TextUtils.isEmpty(discount_price)) {
                    dp = Float.parseFloat(discount_price);
                }
                String price = goodsList.getPrice();
                float po = 0;
                if (!TextUtils.isEmpty(price)) {
                    po = Float.parseFloat(price);
                }
                if (dp < po) {
                    viewHolder.priceTextView.setVisibility(View.VISIBLE);
                }
                viewHolder.discountPriceTextView.setText("￥" + discount_price);
                viewHolder.priceTextView.setText("￥" + price);
                String out_of_stock = goodsList.getOut_of_stock();
                if ("1".equals(out_of_stock)) {//无货
                    viewHolder.noGoodsTextView.setVisibility(View.VISIBLE);
                } else if ("0".equals(out_of_stock)) {//有货
                    viewHolder.imageButton.setVisibility(View.VISIBLE);
                    String transaction_type = goodsList.getTransaction_type();
                    if ("0".equals(transaction_type)) {
                        viewHolder.imageButton.setImageResource(R.drawable.shopchart_bg);
                    } else if ("1".equals(transaction_type)) {
                        viewHolder.imageButton.setImageResource(R.drawable.icon_buy_immediately);
                    }
                }
            }

            // Only a right cell that has a product is made visible again.
            if (goodsList1 != null) {
                viewHolder.linearLayout1.setVisibility(View.VISIBLE);
                ((IImageLoader) mContext).loadImage(goodsList1.getGoods_image(), viewHolder.imageView1, R.drawable.bgnone);
                viewHolder.goodsNameTextView1.setText(goodsList1.getGoods_name());
                String discount_price1 = goodsList1.getDiscount_price();
                float dp1 = 0;
                if (!TextUtils.isEmpty(discount_price1)) {
                    dp1 = Float.parseFloat(discount_price1);
                }
                String price1 = goodsList1.getPrice();
                float po1 = 0;
                if (!TextUtils.isEmpty(price1)) {
                    po1 = Float.parseFloat(price1);
                }
                if (dp1 < po1) {
                    viewHolder.priceTextView1.setVisibility(View.VISIBLE);
                }
                viewHolder.discountPriceTextView1.setText("￥" + discount_price1);
                viewHolder.priceTextView1.setText("￥" + price1);
                String out_of_stock = goodsList1.getOut_of_stock();
                if ("1".equals(out_of_stock)) {//无货
                    viewHolder.noGoodsTextView1.setVisibility(View.VISIBLE);
                } else if ("0".equals(out_of_stock)) {//有货
                    viewHolder.imageButton1.setVisibility(View.VISIBLE);
                    String transaction_type = goodsList1.getTransaction_type();
                    if ("0".equals(transaction_type)) {
                        viewHolder.imageButton1.setImageResource(R.drawable.shopchart_bg);
                    } else if ("1".equals(transaction_type)) {
                        viewHolder.imageButton1.setImageResource(R.drawable.icon_buy_immediately);
                    }
                }
            }

            final GoodsList temGoodsList = goodsList;
            final GoodsList temGoodsList1 = goodsList1;

            // Each button gets its own listener with its own captured product, so the left and
            // right buttons report different products.
            if (viewHolder.imageButton.getVisibility() == View.VISIBLE) {
                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAddCart(temGoodsList);
                    }
                });
            }

            if (viewHolder.imageButton1.getVisibility() == View.VISIBLE) {
                viewHolder.imageButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAddCart(temGoodsList1);
                    }
                });
            }

            // Each cell is its own tap target, so a tap reports that cell's product, or null for a
            // left cell past the end of the list.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(temGoodsList);
                }
            });
            viewHolder.linearLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(temGoodsList1);
                }
            });
        }
        return convertView;
    }

    /**
     * One holder type serves both modes: mode "0" fills the unsuffixed fields plus robTextView and
     * limitTextView, while mode "1" fills both the unsuffixed and the suffix-1 fields. A row
     * inflated in one mode lacks views that the other mode binds.
     */
    private class ViewHolder {
        private LinearLayout linearLayout;
        private ImageView imageView;
        private ImageView imageView1;
        private LinearLayout linearLayout1;
        private TextView priceTextView;
        private TextView goodsNameTextView1;
        private TextView priceTextView1;
        private TextView noGoodsTextView;
        private TextView discountPriceTextView;
        private TextView discountPriceTextView1;
        private TextView goodsNameTextView;
        private ImageButton imageButton1;
        private TextView noGoodsTextView1;
        private ImageButton imageButton;
        private TextView robTextView;
        private TextView limitTextView;
    }

    /**
     * Implemented by the hosting Context; onItemClick fires from a row or cell tap and onAddCart
     * from a cell's button, and either can receive null when a cell has no product.
     */
    public interface Listener {
        void onItemClick(GoodsList goodsList);

        void onAddCart(GoodsList goodsList);

    }
}
