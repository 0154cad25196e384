/*
 * Binds a list of order records to reusable order rows, showing each order's delivery badge,
 * amount, status, up to three goods thumbnails and the action buttons that its state allows. The
 * constructor casts the host Context to the four callback interfaces. getView also casts it to
 * IImageLoader, and to Activity for the detail page, so one host object must implement all of
 * them. setData swaps in the list and redraws. getView hides every optional control, turns them
 * back on from order_type, delivery_id, pay_status, is_handsel and total_state, then wires clicks
 * either to the host callbacks or to an Html5Page launch.
 */
package cn.com.dalvotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.OrderListInfo;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.shopping.Goods;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

/**
 * 订单列表适配器类
 *
 */
public class OrderListAdapter extends BaseAdapter {
    Context mContext;
    List<OrderListInfo> mData;
    OnCancelListener mOnCancelListener;
    OnPayListener mOnPayListener;
    OnDonateListener mOnDonateListener;
    OnEnaluteListener mEnaluteListener;
    //请求码
    public static final int REQUEST_CODE_FOR_ORDER_DELIVERY_DETAIL = 10;

    public OrderListAdapter(Context context) {
        mContext = context;
        // Each cast throws ClassCastException when the context lacks that interface, so
        // construction succeeds only with a host implementing all four.
        mOnCancelListener = (OnCancelListener) context;
        mOnPayListener = (OnPayListener) context;
        mOnDonateListener = (OnDonateListener) context;
        mEnaluteListener = (OnEnaluteListener) context;
    }

    /**
     * The list is kept by reference and the view is asked to redraw; passing null leaves the
     * adapter with zero rows.
     */
    public void setData(List<OrderListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields null when no list is set or the position is past the end; getView then keeps its
        // empty-string defaults.
        return (mData != null && position < mData.size()) ? mData.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View-holder pattern: a new row is inflated and its child views are looked up once, with
        // the holder stored in the row's tag; recycled rows read it back instead of searching
        // again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_for_order_list,
                    null);
            holder = new ViewHolder();
            holder.deliveryIdTextView = (TextView) convertView.findViewById(R.id.delivery_id_textview);
            holder.orderNumberTextView = (TextView) convertView.findViewById(R.id.order_number_textview);
            holder.orderMoneyTextView = (TextView) convertView.findViewById(R.id.order_money_textview);
            holder.payWayTextView = (TextView) convertView.findViewById(R.id.pay_way_textview);
            holder.orderTimeTextView = (TextView) convertView.findViewById(R.id.order_time_textview);
            holder.cancleButton = (Button) convertView.findViewById(R.id.cancel_button);
            holder.payButton = (Button) convertView.findViewById(R.id.pay_button);
            holder.donateButton = (Button) convertView.findViewById(R.id.button_for_donate);
            holder.donatedTextView = (TextView) convertView.findViewById(R.id.text_view_for_donated);
            holder.orderStatusTextView = (TextView) convertView.findViewById(R.id.order_status_textview);
            holder.payStatusTextView = (TextView) convertView.findViewById(R.id.pay_status_textview);
            //商品相关
            holder.goodsLinearLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout_for_goods);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
            holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
            holder.ellipsisTextView = (TextView) convertView.findViewById(R.id.text_view_for_ellipsis);
            holder.goodsNameTextView = (TextView) convertView.findViewById(R.id.goods_name_textview);
            //物流详情
            holder.deliveryDetailButton = (Button) convertView.findViewById(R.id.delivery_detail_button);
            //评论
            holder.evalute_detail_button = (Button) convertView.findViewById(R.id.evalute_detail_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //控件的显示和隐藏
        holder.cancleButton.setVisibility(View.GONE);
        // A recycled row keeps whatever visibility an earlier order left, so every optional
        // control starts hidden and only the branches below reveal what this order needs.
        holder.payButton.setVisibility(View.GONE);
        holder.donateButton.setVisibility(View.GONE);
        holder.donatedTextView.setVisibility(View.GONE);
        holder.imageView1.setVisibility(View.GONE);
        holder.imageView2.setVisibility(View.GONE);
        holder.imageView3.setVisibility(View.GONE);
        holder.ellipsisTextView.setVisibility(View.GONE);
        holder.evalute_detail_button.setVisibility(View.GONE);
        holder.deliveryDetailButton.setVisibility(View.GONE);
        //初始化数据
        final OrderListInfo orderListInfo = (OrderListInfo) getItem(position);

        // When getItem returns null these empty strings remain, so no order_type branch matches
        // and the text rows show only their fixed prefixes.
        String order_list_no = "";
        String total_amount = "";
        String pay_method = "";
        String pay_method_name = "";
        String create_date = "";
        String total_state = "";
        String total_state_name = "";
        String pay_status_name = "";

        List<Goods> goodsList = null;
        String order_list_id = "";
        //配送方式
        String delivery_id = "";
        //支付状态
        String pay_status = "";
        //是否打赏
        String is_handsel = "";
        //订单类型
        String order_type = "";
        String region_id = "";

        if (orderListInfo != null) {
            order_list_no = orderListInfo.getOrder_list_no();

            total_amount = orderListInfo.getTotal_amount();

            pay_method_name = orderListInfo.getPay_method_name();

            create_date = orderListInfo.getCreate_date();

            total_state = orderListInfo.getTotal_state();

            total_state_name = orderListInfo.getTotal_state_name();

            pay_method = orderListInfo.getPay_method();

            pay_status_name = orderListInfo.getPay_status_name();

            goodsList = orderListInfo.getGoods();

            order_list_id = orderListInfo.getId();

            delivery_id = orderListInfo.getDelivery_id();

            pay_status = orderListInfo.getPay_status();

            is_handsel = orderListInfo.getIs_handsel();

            order_type = orderListInfo.getOrder_type();

            region_id = orderListInfo.getRegion_id();
        }

        //判断订单类型，显示支付、取消按钮
        if ("1".equals(order_type)) {
            //根据配送方式显示不同文字和颜色
            if ("1".equals(delivery_id)) {
                // Badge for delivery_id "1": 10dp text converted to pixels, 5dp horizontal and 2dp
                // vertical padding, a 1dp top margin and the take-order background color.
                holder.deliveryIdTextView.setText("提");
                holder.deliveryIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(mContext, 10));
                holder.deliveryIdTextView.setPadding(AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2), AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppUtils.dp2px(mContext, 1), 0, 0);

                holder.deliveryIdTextView.setLayoutParams(params);
                holder.deliveryIdTextView.setBackgroundColor(mContext.getResources().getColor(R.color.background_for_take_order));

                // Donate rule: is_handsel "0" shows the donate button only when pay_status is "1"
                // and total_state is neither "100" nor "10". For example, a paid order with
                // total_state "50" shows it, and one with "100" does not. is_handsel "1" shows the
                // donated label instead. This check runs only for delivery_id "1".
                if ("0".equals(is_handsel)) {
                    //如果没有打赏，显示打赏
                    //已付款且订单状态不是已签收（100）、已关闭（10）时显示打赏按钮
                    if ("1".equals(pay_status)) {//已付款
                        if (!"100".equals(total_state) && !"10".equals(total_state)) {//非已签收、非已关闭
                            holder.donateButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("1".equals(is_handsel)) {
                    //如果已经打赏显示已打赏
                    holder.donatedTextView.setVisibility(View.VISIBLE);
                }
            } else if ("2".equals(delivery_id)) {
                // delivery_id "2" gets the same sizing with the delivery-order background and no
                // donate handling.
                holder.deliveryIdTextView.setText("送");
                holder.deliveryIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(mContext, 10));
                holder.deliveryIdTextView.setPadding(AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2), AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppUtils.dp2px(mContext, 1), 0, 0);
                holder.deliveryIdTextView.setLayoutParams(params);
                holder.deliveryIdTextView.setBackgroundColor(mContext.getResources().getColor(R.color.background_for_delivery_order));
            }

            //支付状态（0:未付款；1:已付款）
            if ("0".equals(pay_status)) {//未付款
                //取消按钮---订单状态不等于已经关闭（10）显示
                if(!"10".equals(total_state)){
                    holder.cancleButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.VISIBLE);
                }
            } else if ("1".equals(pay_status))//已付款
            {
                // A paid type "1" order offers order tracking instead of cancel and pay.
                holder.deliveryDetailButton.setVisibility(View.VISIBLE);
            }

            // total_state must hold a decimal integer here, or parseInt throws
            // NumberFormatException. A value of 100 or more, e.g. "100", reveals the comment
            // button with the order's comment message as its label; "50" leaves it hidden.
            if (Integer.parseInt(total_state) >= 100)//评论
            {
                holder.evalute_detail_button.setVisibility(View.VISIBLE);
                holder.evalute_detail_button.setText(orderListInfo.getComment_message());
            }

        } else if ("2".equals(order_type)) {
            //PDA下单
            holder.deliveryIdTextView.setText("PDA");
            // The PDA badge uses smaller 7dp text, 1dp horizontal and 4dp vertical padding, and a
            // 4dp top margin. A type "2" order gets only cancel and pay, and only while it is
            // unpaid and not closed.
            holder.deliveryIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(mContext, 7));
            holder.deliveryIdTextView.setPadding(AppUtils.dp2px(mContext, 1), AppUtils.dp2px(mContext, 4), AppUtils.dp2px(mContext, 1), AppUtils.dp2px(mContext, 4));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AppUtils.dp2px(mContext, 4), 0, 0);
            holder.deliveryIdTextView.setLayoutParams(params);
            holder.deliveryIdTextView.setBackgroundColor(mContext.getResources().getColor(R.color.background_for_pda));

            if ("0".equals(pay_status))//未付款
            {   //订单状态不是关闭（10）,显示取消和支付按钮
                if(!"10".equals(total_state)){
                    holder.cancleButton.setVisibility(View.VISIBLE);
                    holder.payButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Fixed prefixes are concatenated with the raw field values, so a null field would show as
        // the text "null".
        holder.orderNumberTextView.setText("订单编号:" + order_list_no);
        holder.orderMoneyTextView.setText("订单金额:￥" + total_amount);
        holder.payWayTextView.setText(pay_method_name);
        holder.orderTimeTextView.setText("下单时间:" + create_date);
        holder.orderStatusTextView.setText(total_state_name);
        holder.payStatusTextView.setText(pay_status_name);

        //商品列表相关
        int goodSize;
        if (goodsList != null) {
            goodSize = goodsList.size();//得到商品的种类


            // goods_name is filled only when the list holds exactly one entry; with two or more,
            // the name view is set to an empty string. A null entry still uses up a thumbnail
            // slot, with an empty photo path.
            if (goodSize != 0) {
                String goods_name = "";
                int index = 0;
                for (Goods goods : goodsList) {
                    String photo = "";
                    if (goods != null) {
                        photo = goods.getPhoto();
                        if (goodSize == 1) {
                            goods_name = goods.getGoods_name();
                        }
                    }


                    // Slots follow the entry's place in the list, so only places 0 to 2 get a
                    // thumbnail and later goods are skipped.
                    switch (index++) {
                        // The host context, cast to IImageLoader, loads the photo into the slot
                        // with bgnone as the placeholder.
                        case 0:
                            ((IImageLoader) mContext).loadImage(photo, holder.imageView1, R.drawable.bgnone);
                            holder.imageView1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ((IImageLoader) mContext).loadImage(photo, holder.imageView2, R.drawable.bgnone);
                            holder.imageView2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((IImageLoader) mContext).loadImage(photo, holder.imageView3, R.drawable.bgnone);
                            holder.imageView3.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                holder.goodsNameTextView.setText(goods_name);

                // More than three goods adds the ellipsis marker. For example, five goods show
                // three thumbnails plus "···".
                if (goodSize > 3) {
                    holder.ellipsisTextView.setText("···");
                    holder.ellipsisTextView.setVisibility(View.VISIBLE);
                }
            } else {
                //PDA下单
                holder.imageView1.setImageResource(R.drawable.icon_for_pda);
                // An empty goods list is shown as a PDA order, with a fixed icon in the first slot
                // and fixed name text.
                holder.imageView1.setVisibility(View.VISIBLE);

                holder.goodsNameTextView.setText("示例超市PDA 快速通道购物");
            }
        }

        //取消订单监听回调
        final String orderListId = order_list_id;
        // Listeners are attached only to visible buttons. A recycled row may keep an older
        // listener on a hidden button, but a GONE view receives no clicks.
        if (holder.cancleButton.getVisibility() == View.VISIBLE) {
            holder.cancleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnCancelListener.onCancel(orderListId);
                }
            });
        }

        //跟踪订单
        if (holder.deliveryDetailButton.getVisibility() == View.VISIBLE) {
            holder.deliveryDetailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tracking opens Html5Page with a URL made of ORDER_DELIVERY_INFO and the
                    // session id, then the region_id, order_list_id and bu_code pairs joined by
                    // "&". The region comes from Storage, not from the order, and the page is
                    // started without expecting a result.
                    Bundle extras = new Bundle();
                    extras.putString("target_page", "order_delivery_info_page");
                    extras.putString("title", "订单跟踪");
                    extras.putString("url", Html5Constants.ORDER_DELIVERY_INFO
                            + Config.getSessionId(mContext) + "&"
                            + "region_id=" + Storage.getRegionId(mContext) + "&"
                            + "order_list_id=" + orderListId + "&"
                            + "bu_code=" + Storage.getBuCode(mContext));

                    Intent intent = new Intent(mContext,
                            Html5Page.class);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });
        }

        //支付
        final String payMethod = pay_method;
        // Pay hands the whole OrderListInfo to the host rather than just an id.
        if (holder.payButton.getVisibility() == View.VISIBLE) {
            holder.payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnPayListener.onPay(orderListInfo);
                }

            });
        }

        //打赏
        final String orderListNo = order_list_no;
        // Donate reports the order number, whereas cancel reports the order id.
        if (holder.donateButton.getVisibility() == View.VISIBLE) {
            holder.donateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnDonateListener.onDonate(orderListNo);
                }
            });
        }


        //订单详情
        final String regionId = region_id;
        // Row values are copied into finals so the detail click handler uses this row's data as it
        // was at bind time.
        final String orderType = order_type;
        final String mTotal_state = total_state;
        final String mCommentMessage = orderListInfo.getComment_message();
        final String mPay_status = pay_status;
        // The goods area opens the detail page for every order, whatever its state.
        holder.goodsLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("region_id", regionId);
                // For transaction_type "1", the first goods entry's bu_goods_id is added as text,
                // which needs a non-empty goods list.
                if ("1".equals(orderListInfo.getTransaction_type())) {
                	extras.putString("goods_id",orderListInfo.getGoods().get(0).getBu_goods_id()+"");
                }
                extras.putString("title", "订单详情");
                extras.putString("target_page", "order_detail_page");
                extras.putString("order_type", orderType);
                extras.putString("total_state", mTotal_state);
                extras.putString("comment_message", mCommentMessage);
                extras.putString("order_list_id", orderListId);
                extras.putString("order_list_no", orderListNo);
                extras.putString("pay_method", payMethod);
                extras.putString("pay_status", mPay_status);

                // The detail URL is built the same way as the tracking URL, but on ORDER_DETAIL.
                extras.putString("url", Html5Constants.ORDER_DETAIL
                        + Config.getSessionId(mContext) + "&"
                        + "region_id=" + Storage.getRegionId(mContext) + "&"
                        + "order_list_id=" + orderListId + "&"
                        + "bu_code=" + Storage.getBuCode(mContext));

                // The context is cast to Activity and the page is started for result with request
                // code 10, so the host receives the outcome in onActivityResult.
                Intent intent = new Intent(mContext,
                        Html5Page.class);
                intent.putExtras(extras);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_FOR_ORDER_DELIVERY_DETAIL);
            }
        });

        //评论订单
        holder.evalute_detail_button.setOnClickListener(new View.OnClickListener() {

            // Bound on every row, though the button is visible only when total_state is 100 or
            // more; it passes the whole order to the host.
            @Override
            public void onClick(View v) {
                mEnaluteListener.onEnaluteListner(orderListInfo);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; it lives in that row's tag.
     */
    class ViewHolder {

        TextView deliveryIdTextView;
        TextView orderNumberTextView;
        TextView orderMoneyTextView;
        TextView payWayTextView;
        TextView orderTimeTextView;
        Button cancleButton;
        Button payButton;
        Button donateButton;
        TextView donatedTextView;
        TextView orderStatusTextView;
        TextView payStatusTextView;
        LinearLayout goodsLinearLayout;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView ellipsisTextView;
        TextView goodsNameTextView;
        Button deliveryDetailButton;
        Button evalute_detail_button;
    }

    //订单取消监听
    public interface OnCancelListener {
        /**
         * Called with the order id when cancel is tapped.
         */
        void onCancel(String orderListId);
    }

    //订单支付监听
    public interface OnPayListener {
        void onPay(OrderListInfo orderListInfo);
    }

    //打赏监听
    public interface OnDonateListener {
        /**
         * Receives the order number (order_list_no), not the id.
         */
        void onDonate(String orderListNo);
    }

    //订单评论监听
    public interface OnEnaluteListener {
        /**
         * Receives the full order record when the comment button is tapped.
         */
        void onEnaluteListner(OrderListInfo orderListInfo);
    }
}
