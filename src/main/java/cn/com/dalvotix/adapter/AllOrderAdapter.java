/*
 * Binds order summaries to rows showing a pickup or delivery tag, order number, amount, payment
 * method, time, state labels and up to three goods photos. The fragment passed in must implement
 * both OnCancelListener and OnPayListener, and the context must implement IImageLoader, because
 * every photo is loaded through it. Each bind first hides the optional widgets, then shows them
 * again from the order's fields. The cancel and pay buttons appear only for pay_status "0" and
 * report the order id to the fragment.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.OrderListInfo;
import cn.com.dalvotix.model.shopping.Goods;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

    Context mContext;
    List<OrderListInfo> mData;

    OnCancelListener mOnCancelListener;
    OnPayListener mOnPayListener;

    public AllOrderAdapter(Context context, Fragment fragment) {
        mContext = context;
        // Both casts throw ClassCastException if the fragment does not implement the two
        // interfaces.
        mOnCancelListener = (OnCancelListener) fragment;
        mOnPayListener = (OnPayListener) fragment;
    }

    public void setData(List<OrderListInfo> list) {
        mData = list;
        // notifyDataSetChanged makes the list rebind its rows from the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_all_order, null);
            holder = new ViewHolder();

            holder.deliveryIdTextView = (TextView) convertView.findViewById(R.id.delivery_id_textview);
            holder.orderNumberTextView = (TextView) convertView.findViewById(R.id.order_number_textview);
            holder.orderMoneyTextView = (TextView) convertView.findViewById(R.id.order_money_textview);
            holder.payWayTextView = (TextView) convertView.findViewById(R.id.pay_way_textview);
            holder.orderTimeTextView = (TextView) convertView.findViewById(R.id.order_time_textview);
            holder.cancleButton = (Button) convertView.findViewById(R.id.cancel_button);
            holder.payButton = (Button) convertView.findViewById(R.id.pay_button);
            holder.orderStatusTextView = (TextView) convertView.findViewById(R.id.order_status_textview);
            holder.payStatusTextView = (TextView) convertView.findViewById(R.id.pay_status_textview);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
            holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goods_name_textview);
            holder.deliveryDetailButton = (Button) convertView.findViewById(R.id.delivery_detail_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every optional widget is hidden first, because a recycled row may still show buttons or
        // photos from a previous order.
        holder.cancleButton.setVisibility(View.GONE);
        holder.payButton.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);
        holder.imageView3.setVisibility(View.GONE);
        holder.deliveryDetailButton.setVisibility(View.GONE);

        // Empty defaults are what a row shows when getItem returns null.
        String orderNumber = "";//订单编号
        String orderMoney = "";//订单总金额
        String payWay = "";//支付方式
        String orderTime = "";//下单时间
        String orderStatus = "";//订单状态
        String payStatus = "";//付费状态

        String deliveryId = "";//判断是自提还是送货

        String payStatusId = "";//用于判断是否需要显示取消订单和支付按钮

        OrderListInfo orderListInfo = (OrderListInfo) getItem(position);

        String orderListId = "";//订单id
        List<Goods> goods = null;
        if (orderListInfo != null) {
            orderNumber = orderListInfo.getOrder_list_no();
            orderMoney = orderListInfo.getTotal_amount();
            payWay = orderListInfo.getPay_method_name();
            orderTime = orderListInfo.getCreate_date();
            orderStatus = orderListInfo.getTotal_state_name();
            payStatus = orderListInfo.getPay_status_name();
            goods = orderListInfo.getGoods();
            orderListId = orderListInfo.getId();
            deliveryId = orderListInfo.getDelivery_id();
            payStatusId = orderListInfo.getPay_status();
        }
        // "1" is marked 提 (pickup) and "2" is marked 送 (delivery). Only delivery orders show the
        // delivery-detail button.
        if ("1".equals(deliveryId)) {
            holder.deliveryIdTextView.setText("提");
            holder.deliveryIdTextView.setBackgroundColor(mContext.getResources().getColor(R.color.background_for_take_order));
        } else if ("2".equals(deliveryId)) {
            holder.deliveryIdTextView.setText("送");
            holder.deliveryIdTextView.setBackgroundColor(mContext.getResources().getColor(R.color.background_for_delivery_order));
            holder.deliveryDetailButton.setVisibility(View.VISIBLE);
        }
        // Only pay_status "0" shows the cancel and pay buttons.
        if ("0".equals(payStatusId)) {
            holder.cancleButton.setVisibility(View.VISIBLE);
            holder.payButton.setVisibility(View.VISIBLE);
        }
        holder.orderNumberTextView.setText("订单编号:" + orderNumber);
        holder.orderMoneyTextView.setText("订单金额:" + orderMoney);
        holder.payWayTextView.setText(payWay);
        holder.orderTimeTextView.setText("下单时间:" + orderTime);
        holder.orderStatusTextView.setText(orderStatus);
        holder.payStatusTextView.setText(payStatus);

        // Photos fill the image slots in list order. For example, two goods fill imageView1 and
        // make imageView2 visible, while imageView3 stays hidden and the name stays empty. Goods
        // beyond the third are not shown.
        if (goods != null) {
            int size = goods.size();
            String goodsName = "";
            int index = 0;
            for (Goods g: goods) {
                String goodsPhoto = "";
                // A null entry still takes a photo slot but loads an empty path.
                if (g != null) {
                    goodsPhoto = g.getPhoto();
                    // The goods name is shown only when the order has exactly one goods item.
                    if (size == 1) {
                        goodsName = g.getGoods_name();
                    }
                }
                // index++ switches on the value before the increment, so the first item goes to
                // case 0.
                switch (index++) {
                    case 0:
                        ((IImageLoader)mContext).loadImage(goodsPhoto, holder.imageView1, R.drawable.bgnone);
                        break;
                    case 1:
                        ((IImageLoader)mContext).loadImage(goodsPhoto, holder.imageView2, R.drawable.bgnone);
                        holder.imageView2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ((IImageLoader)mContext).loadImage(goodsPhoto, holder.imageView3, R.drawable.bgnone);
                        holder.imageView3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            holder.goodsNameTextView.setText(goodsName);
        } else {
            ((IImageLoader)mContext).loadImage("", holder.imageView1, R.drawable.bgnone);
            holder.goodsNameTextView.setText("");
        }

        // A final copy is needed so that both anonymous listeners can capture this row's order id.
        final String orderListIdLocal = orderListId;

        holder.cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCancelListener.onCancel(orderListIdLocal);
            }
        });

        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnPayListener.onPay(orderListIdLocal);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views in the tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView deliveryIdTextView;//是否配送的标志
        TextView orderNumberTextView;//订单编号
        TextView orderMoneyTextView;//订单金额
        TextView payWayTextView;//支付类型（永辉卡支付）
        TextView orderTimeTextView;
        Button cancleButton;        //取消订单
        Button payButton;           //支付按钮
        TextView orderStatusTextView;   //订单状态（已完成）
        TextView payStatusTextView; //支付状态（未支付）
        ImageView imageView1;       //商品照片1
        ImageView imageView2;       //商品照片2
        ImageView imageView3;       //商品照片3
        TextView goodsNameTextView; //商品名称（当只买一件商品时才显示）
        Button deliveryDetailButton;//配送详情
    }

    public interface OnCancelListener {
        void onCancel(String orderListId);
    }

    public interface OnPayListener {
        void onPay(String orderListId);
    }
}
