/*
 * Drives the shopping cart list: it holds cart items in its own list and renders each one as a
 * row. Which controls a row shows depends on the edit flag, the out_of_stock flag and the
 * transaction type. Every tap on a row is forwarded to the hosting context, which must implement
 * ShoppingCartDataListener and, for image loading, IImageLoader; taps never change the data
 * directly. Mutators such as updateitem, updatePay and deleteitem change the list and call
 * notifyDataSetChanged, so the rows are rebuilt.
 */
package cn.com.dalvotix.ui.common.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.shopping.ShoppingCartInfo;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车界面的listview自定义适配器
 *
 */
public class ShoppingCartDataAdapter extends BaseAdapter {
    /**
     * Backing list for all rows; the positions passed to every method and callback index into it.
     */
    private ArrayList<ShoppingCartInfo> HCdityList = new ArrayList<ShoppingCartInfo>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * When true, rows show the edit panel rl_edit instead of the normal panel rl_2. setEdit does
     * not refresh, so rows change only after a notifyDataSetChanged or a mutator call.
     */
    private boolean edit;
    ShoppingCartDataListener shoppingCartDataListener;

    public ShoppingCartDataAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The cast throws ClassCastException unless the context implements
        // ShoppingCartDataListener.
        this.shoppingCartDataListener = (ShoppingCartDataListener) context;
    }

    /**
     * 编辑状态
     *
     * @param edit
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * 清空集合
     *
     * @Title: clear
     */
    public void clear() {
        this.HCdityList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 添加单条数据
     *
     * @param item
     */
    public void addItem(ShoppingCartInfo item) {
        if (item != null) {
            this.HCdityList.add(item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加多条数据
     *
     * @param items
     */
    public void addAllItem(List<ShoppingCartInfo> items) {
        if (items != null) {
            this.HCdityList.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 返回整个集合
     *
     * @return
     */
    public List<ShoppingCartInfo> getAllList() {
        // Returns the live backing list, not a copy, so edits made through it change the rows
        // without any refresh call.
        return HCdityList;
    }

    /**
     * 删除指定的数据
     *
     * @param position
     */
    public void deleteitem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as List.remove does.
        HCdityList.remove(position);
        this.notifyDataSetChanged();
    }

    public void deleteAll() {
        HCdityList.removeAll(HCdityList);
        this.notifyDataSetChanged();
    }

    /**
     * 修改购物数量
     *
     * @param position 修改的位置
     * @param num      修改的数量
     */
    public void updateitem(int position, String num) {
        // The quantity is stored as a string; getView disables the minus button only when this
        // string equals "1".
        HCdityList.get(position).setTotal(num);
        this.notifyDataSetChanged();
    }

    public void updatePay(int position, String isPay) {
        // A pay type of "0" makes the row's checkbox render checked; any other value renders it
        // unchecked.
        HCdityList.get(position).setPay_type(isPay);
        this.notifyDataSetChanged();
    }
    /**
     * Applies a select-all choice only to items whose out_of_stock is "0". Spot items
     * (transaction_type "0") take the given value, futures items ("1") are forced to "1", which
     * means unchecked, and off-shelf items keep their pay type. For example, updateAllPay("0")
     * checks every in-stock spot item but leaves futures items unchecked.
     */
    public void updateAllPay(String ispay) {
        if (HCdityList != null && HCdityList.size() > 0) {
            for (int i = 0; i < HCdityList.size(); i++) {
                if("0".equals(HCdityList.get(i).getOut_of_stock())){
                    //现货
                    if("0".equals(HCdityList.get(i).getTransaction_type())){
                        HCdityList.get(i).setPay_type(ispay);
                    }else if("1".equals(HCdityList.get(i).getTransaction_type())){
                        HCdityList.get(i).setPay_type("1");
                    }
                }
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return HCdityList == null || HCdityList.size() == 0 ? 0
                : HCdityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does no range check; List.get throws for a bad position.
        return HCdityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shopping_cart_data_adapter,
                    null);
            viewHolder.add = (Button) convertView
                    .findViewById(R.id.scd_adapter_add);
            viewHolder.cbox = (CheckBox) convertView
                    .findViewById(R.id.scd_adapter_cbox);
            viewHolder.currentprice = (TextView) convertView
                    .findViewById(R.id.scd_adapter_currentprice);
            viewHolder.delete = (Button) convertView
                    .findViewById(R.id.scd_adapter_delete);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.scd_adapter_img);
            viewHolder.num = (TextView) convertView
                    .findViewById(R.id.scd_adapter_num);
            viewHolder.originalcost = (TextView) convertView
                    .findViewById(R.id.scd_adapter_originalcost);
            viewHolder.rl_2 = (RelativeLayout) convertView
                    .findViewById(R.id.scd_adapter_rl2);
            viewHolder.rl_edit = (RelativeLayout) convertView
                    .findViewById(R.id.scd_adapter_rl_edit);
            viewHolder.shopname = (TextView) convertView
                    .findViewById(R.id.scd_adapter_shopname);
            viewHolder.subtract = (Button) convertView
                    .findViewById(R.id.scd_adapter_subtract);
            viewHolder.updatenum = (TextView) convertView
                    .findViewById(R.id.scd_adapter_updatenum);
            //打上 无货标志
            viewHolder.outOfStockImageView = (ImageView) convertView
                    .findViewById(R.id.imageview_for_unclick);
            viewHolder.outOfStockTextView = (TextView) convertView
                    .findViewById(R.id.TextView_for_out_of_stock);
            viewHolder.outOfStockTextViewBuyNow = (TextView) convertView
                    .findViewById(R.id.TextView_for_out_of_stock_buynow);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep the visibility left by their previous item, so these five views are
        // reset to hidden first and are shown again only where a branch below decides to.
        viewHolder.originalcost.setVisibility(View.GONE);
        viewHolder.cbox.setVisibility(View.GONE);
        viewHolder.outOfStockImageView.setVisibility(View.GONE);
        viewHolder.outOfStockTextView.setVisibility(View.GONE);
        viewHolder.outOfStockTextViewBuyNow.setVisibility(View.GONE);

        // In edit mode the checkbox and the out-of-stock image stay hidden; the off-shelf and
        // futures labels are tested independently, so one row can show both.
        if (edit) {
            //编辑状态时
            viewHolder.cbox.setVisibility(View.GONE);//选择按键
            viewHolder.outOfStockImageView.setVisibility(View.GONE);
            if("1".equals(HCdityList.get(position).getOut_of_stock())){
                viewHolder.outOfStockTextView.setVisibility(View.VISIBLE);//已下架
            }
            if("1".equals(HCdityList.get(position).getTransaction_type())){
                viewHolder.outOfStockTextViewBuyNow.setVisibility(View.VISIBLE);//期货
            }

            viewHolder.rl_2.setVisibility(View.GONE);
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
        } else {
            //非编辑状态时
            if("1".equals(HCdityList.get(position).getOut_of_stock())){
                //已下架
                viewHolder.cbox.setVisibility(View.GONE);
                // Off-shelf items get the overlay image and the off-shelf label with no checkbox,
                // so they cannot be ticked for payment.
                viewHolder.outOfStockImageView.setVisibility(View.VISIBLE);
                viewHolder.outOfStockTextView.setVisibility(View.VISIBLE);
                viewHolder.outOfStockTextViewBuyNow.setVisibility(View.GONE);
            }else  if("0".equals(HCdityList.get(position).getOut_of_stock())){
                //商品在售
                if("1".equals(HCdityList.get(position).getTransaction_type())){
                    //期货
                    viewHolder.cbox.setVisibility(View.GONE);
                    // Futures items are also left without a checkbox and show the futures label
                    // instead of the off-shelf one.
                    viewHolder.outOfStockImageView.setVisibility(View.VISIBLE);
                    viewHolder.outOfStockTextView.setVisibility(View.GONE);
                    viewHolder.outOfStockTextViewBuyNow.setVisibility(View.VISIBLE);
                }else if("0".equals(HCdityList.get(position).getTransaction_type())){
                    //现货
                    viewHolder.cbox.setVisibility(View.VISIBLE);
                    // Only in-stock spot items show the checkbox; any other combination of flags
                    // leaves all four indicators hidden by the reset above.
                    viewHolder.outOfStockImageView.setVisibility(View.GONE);
                    viewHolder.outOfStockTextView.setVisibility(View.GONE);
                    viewHolder.outOfStockTextViewBuyNow.setVisibility(View.GONE);
                }
            }

            viewHolder.rl_2.setVisibility(View.VISIBLE);
            viewHolder.rl_edit.setVisibility(View.GONE);
        }

        // The checked state follows the pay type even when the checkbox is hidden; getPay_type
        // must be non-null here.
        if (HCdityList.get(position).getPay_type().equals("0")) {
            viewHolder.cbox.setChecked(true);
        } else {
            viewHolder.cbox.setChecked(false);
        }

        final int pst = position;
        // Listeners are rebound on every getView call, so a recycled row always reports its
        // current position. isChecked already holds the toggled state when onClick runs, so a box
        // that becomes checked sends 0, matching the pay type encoding, and one that becomes
        // unchecked sends 1.
        viewHolder.cbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    shoppingCartDataListener.updatePayShopping(pst, 0);
                } else {
                    shoppingCartDataListener.updatePayShopping(pst, 1);
                }

            }
        });

        viewHolder.num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingCartDataListener.onEditGoodsNumber(pst);
            }
        });

        // The add button passes "0" and the subtract button passes "1"; the host decides what each
        // flag does.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingCartDataListener.updateShoppingNum(pst, "0");
            }
        });
        // The quantity text in the normal panel and the one in the edit panel open the same
        // quantity editor.
        viewHolder.updatenum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingCartDataListener.onEditGoodsNumber(pst);
            }
        });
        viewHolder.subtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingCartDataListener.updateShoppingNum(pst, "1");
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shoppingCartDataListener.deleteOneShopping(pst);
            }
        });

        // A total of exactly "1" disables minus, so the quantity cannot be lowered from the row;
        // any other string enables it.
        if (HCdityList.get(position).getTotal().equals("1")) {
            viewHolder.subtract.setEnabled(false);
        } else {
            viewHolder.subtract.setEnabled(true);
        }

        ((IImageLoader) context).loadImage(HCdityList.get(position).getPhoto(), viewHolder.imageView, R.drawable.bgnone);

        // Both prices are shown as the raw string with a yuan sign in front; for example, "12"
        // becomes ￥12.
        viewHolder.currentprice.setText(String.format("￥%1$s",HCdityList.get(position).getDiscount_price()));
        viewHolder.num.setText(HCdityList.get(position).getTotal());

        String string = String.format("￥%1$s", HCdityList.get(position).getPrice());
        // 中划线
        SpannableString sp = new SpannableString(string);
        // The strikethrough covers the whole formatted string, sign included.
        sp.setSpan(new StrikethroughSpan(), 0, string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.originalcost.setText(sp);

        // Both prices must parse as floats, or parseFloat throws NumberFormatException. The
        // struck-through original price appears only when the discount is lower: 9.9 against 12
        // shows it, while 12 against 12 leaves it hidden by the reset above.
        float nowPrice = Float.parseFloat(HCdityList.get(position)
                .getDiscount_price());
        float beforePrice = Float.parseFloat(HCdityList.get(position)
                .getPrice());
        if (nowPrice < beforePrice) {
            viewHolder.originalcost.setVisibility(View.VISIBLE);
        }

        viewHolder.shopname.setText(HCdityList.get(position).getGoods_name());
        viewHolder.updatenum.setText(HCdityList.get(position).getTotal());

        //点击商品图片的时候跳转
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at tap time, so the id is whatever item sits at
                // that position when tapped.
                shoppingCartDataListener.onJumpToGoodsPage(HCdityList.get(pst).getBu_goods_id());
            }
        });


        viewHolder.shopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingCartDataListener.onJumpToGoodsPage(HCdityList.get(pst).getBu_goods_id());
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;

        ImageView outOfStockImageView; //缺货标志
        TextView outOfStockTextView; //详细缺货标志   ，下架
        TextView outOfStockTextViewBuyNow; //期货
        CheckBox cbox;
        Button subtract;
        TextView num;
        Button add;
        TextView updatenum;
        TextView currentprice;
        TextView originalcost;
        TextView shopname;
        Button delete;

        RelativeLayout rl_2;
        RelativeLayout rl_edit;

    }


    /**
     * Implemented by the hosting context; every method receives a row position into the adapter's
     * list except onJumpToGoodsPage, which gets the item's goods id.
     */
    public interface ShoppingCartDataListener {

        /**
         * n is 0 when the row's checkbox becomes checked and 1 when it becomes unchecked.
         */
        public void updatePayShopping(int i, int n);

        /**
         * s is "0" from the add button and "1" from the subtract button.
         */
        public void updateShoppingNum(int i, String s);

        public void deleteOneShopping(int i);

        /**
         * 进入详情页面
         */
        void onJumpToGoodsPage(String id);

        /**
         * 修改数量
         */
        void onEditGoodsNumber(int position);

    }


}
