/*
 * Binds a list of ApplyList records to rows of item_for_return_list in one of three modes, chosen
 * by the radio button id passed to set: orders that may be returned, return orders in progress,
 * and any other id, which shows return orders with no action button. getView reads the record at
 * the row position and picks the order or the return fields for the mode. It then fills up to
 * three goods thumbnails and sets up an action button whose label depends on the record's type or
 * state. The hosting Context is cast to both listener interfaces and, when images load, to
 * IImageLoader; taps on the goods area and on the button go back to it with the mode id and row
 * position.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.Goods;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class ReturnListAdapter extends BaseAdapter {
    /**
     * Called when the goods area of a row is tapped, with the mode id current at the moment of the
     * tap and the row position.
     */
    public static interface OnJumpListener {
        public void onJump(int checkedId, int position);
    }

    /**
     * Called when a row's action button is tapped; state is the record's total_state parsed as an
     * int, or -1 when that field was empty, and applyType is the record's apply_type as bound.
     */
    public static interface OnReturnListener {
        public void onReturn(int checkedId, int position, int state,
                String applyType);
    }

    private Context mContext;
    private List<ApplyList> mApplyLists;
    /**
     * Radio button id that selects the row mode; getView compares it against
     * R.id.radiobutton_for_apply_return and R.id.radiobutton_for_returning.
     */
    private int mCheckedId;
    private OnReturnListener mOnReturnListener;
    private OnJumpListener mOnJumpListener;

    /**
     * The context must implement both OnReturnListener and OnJumpListener, or these casts throw
     * ClassCastException; it must also implement IImageLoader before getView loads any thumbnail.
     */
    public ReturnListAdapter(Context context) {
        mContext = context;
        mOnReturnListener = (OnReturnListener) context;
        mOnJumpListener = (OnJumpListener) context;
    }

    /**
     * Mode and records are stored together before notifyDataSetChanged, so the redraw reads both
     * new values; the list is kept by reference, so later changes to it appear on the next redraw.
     */
    public void set(int checkedId, List<ApplyList> applyLists) {
        mCheckedId = checkedId;
        mApplyLists = applyLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == mApplyLists ? 0 : mApplyLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end of the list or when no list is set; getView then binds the row
        // with empty strings, no goods and state -1.
        return null != mApplyLists && position < mApplyLists.size() ? mApplyLists
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 实例ViewHolder
        ViewHolder viewHolder = null;
        // convertView为null，为item填充布局
        if(null == convertView){
            // 将item布局文件填充给convertView
            convertView = View.inflate(mContext, R.layout.item_for_return_list, null);

            viewHolder = new ViewHolder();
            viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.textview_for_type);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textview1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.textview2);
            viewHolder.goodsLinearLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout_for_goods);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
            viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
            viewHolder.ellipsisTextView = (TextView) convertView.findViewById(R.id.textview_for_ellipsis);
            viewHolder.goodsNameTextView = (TextView) convertView.findViewById(R.id.textview_for_goods_name);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.textview3);
            viewHolder.textView4 = (TextView) convertView.findViewById(R.id.textview4);
            viewHolder.returnButton = (Button) convertView.findViewById(R.id.button_for_return);
            // 将ViewHolder存储在View中（即将控件的引用添加到View中）
            convertView.setTag(viewHolder);
        } else {   // 否则直接从View中获取ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are recycled, so each optional view is hidden first and only re-shown by the
        // branches below; without this a row could keep the badge, second thumbnail, ellipsis or
        // button of the record it showed before.
        viewHolder.typeTextView.setVisibility(View.GONE);
        viewHolder.imageView2.setVisibility(View.GONE);
        viewHolder.imageView3.setVisibility(View.GONE);
        viewHolder.ellipsisTextView.setVisibility(View.GONE);
        viewHolder.returnButton.setVisibility(View.GONE);

        String deliveryId = "";
        String orderListNo = "";
        String totalAmount = "";
        String createDate = "";
        String totalState = "";
        String totalStateName = "";
        String applyType = "";
        int state = -1;
        List<Goods> goods = null;
        String salesReturnNo = "";
        String sdate = "";
        String retamt = "";
        String totalStateStr = "";
        String returnMethod = "";
        String returnsMethodG = "";
        ApplyList applyList = (ApplyList) getItem(position);
        if (null != applyList) {
            deliveryId = applyList.getDelivery_id();
            orderListNo = applyList.getOrder_list_no();
            totalAmount = applyList.getTotal_amount();
            createDate = applyList.getCreate_date();
            // Apply-return mode lists the order's goods; every other mode lists the returned
            // goods.
            if (mCheckedId == R.id.radiobutton_for_apply_return)
                goods = applyList.getGoods();
            else
                goods = applyList.getReturn_goods();
            totalStateName = applyList.getTotal_state_name();
            totalState = applyList.getTotal_state();
            // An empty total_state leaves state at -1; surrounding spaces are trimmed before
            // parsing, and text that is not an integer throws NumberFormatException.
            if (!TextUtils.isEmpty(totalState))
                state = Integer.parseInt(totalState.trim());
            applyType = applyList.getApply_type();
            applyList.getSales_return_id();
            salesReturnNo = applyList.getSales_return_no();
            sdate = applyList.getSdate();
            retamt = applyList.getRetamt();
            totalStateStr = applyList.getTotal_state_str();
            returnMethod = applyList.getReturns_method();
            returnsMethodG = applyList.getReturns_method_g();
        }

        if (mCheckedId == R.id.radiobutton_for_apply_return) {
            // Badge margin, text size and padding are converted from dp to pixels through
            // AppUtils.dp2px, so they scale with screen density; the text size is given as
            // COMPLEX_UNIT_PX because the value is already in pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, AppUtils.dp2px(mContext, 3), 0, 0);
            viewHolder.typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(mContext, 10));
            viewHolder.typeTextView.setPadding(AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2),
                    AppUtils.dp2px(mContext, 5), AppUtils.dp2px(mContext, 2));
            viewHolder.typeTextView.setLayoutParams(layoutParams);
            // deliveryId "1" shows the 提 badge and "2" the 送 badge, each on its own background
            // colour.
            if ("1".equals(deliveryId)) {
                viewHolder.typeTextView.setText("提");
                viewHolder.typeTextView.setBackgroundColor(mContext.getResources().getColor(
                        R.color.background_for_take_order));
            } else if ("2".equals(deliveryId)) {
                viewHolder.typeTextView.setText("送");
                viewHolder.typeTextView.setBackgroundColor(mContext.getResources().getColor(
                        R.color.background_for_delivery_order));
            }
            viewHolder.typeTextView.setVisibility(View.VISIBLE);
            viewHolder.textView.setText("订单编号:" + orderListNo);
            viewHolder.textView1.setText("订单金额:￥" + totalAmount);
            viewHolder.textView1.setVisibility(View.VISIBLE);
            viewHolder.textView2.setText("下单时间:" + createDate);
        } else {
            viewHolder.typeTextView.setVisibility(View.GONE);
            // Return modes swap the labels to return number, refunded amount and application date,
            // and hide the delivery badge.
            viewHolder.textView.setText("退货单号:" + salesReturnNo);
            viewHolder.textView1.setText("实退金额:￥" + retamt);

            //状态为60或100时才显示金额
            if("60".equals(totalState) || "100".equals(totalState)){
                viewHolder.textView1.setVisibility(View.VISIBLE);
            }else{
                viewHolder.textView1.setVisibility(View.GONE);
            }
            viewHolder.textView2.setText("申请时间:" + sdate);
        }
        // The first thumbnail stays visible, slots two and three are shown only when the list
        // reaches them, and the name is filled only for a single non-null item. Example: five
        // goods fill all three slots, leave the name empty and show the ··· marker.
        if (null != goods) {
            int size = goods.size();
            String goodsName = "";
            int index = 0;
            for(Goods good : goods){
                String photo = "";
                // A null entry keeps photo as the empty string, which is what the loader then
                // receives for its slot.
                if (null != good) {
                    photo = good.getPhoto();
                    if (size == 1)
                        goodsName = good.getGoods_name();
                }
                // The thumbnail slot is the entry's place in the list, so a second null entry gets
                // its own slot. Only places 0 to 2 get a thumbnail.
                switch (index++) {
                case 0:
                    ((IImageLoader) mContext).loadImage(photo, viewHolder.imageView1, R.drawable.bgnone);
                    break;
                case 1:
                    ((IImageLoader) mContext).loadImage(photo, viewHolder.imageView2, R.drawable.bgnone);
                    viewHolder.imageView2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((IImageLoader) mContext).loadImage(photo, viewHolder.imageView3, R.drawable.bgnone);
                    viewHolder.imageView3.setVisibility(View.VISIBLE);
                    break;
                }
            }
            viewHolder.goodsNameTextView.setText(goodsName);
            if (size > 3) {
                viewHolder.ellipsisTextView.setText("···");
                viewHolder.ellipsisTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // With no goods list the name is cleared and the first thumbnail gets an empty path
            // with the bgnone resource.
            viewHolder.goodsNameTextView.setText("");
            ((IImageLoader) mContext).loadImage("", viewHolder.imageView1, R.drawable.bgnone);
        }
        // The button becomes visible only in the cases below; otherwise it stays hidden from the
        // reset at the top.
        switch (mCheckedId) {
            case R.id.radiobutton_for_apply_return:
                viewHolder.textView3.setText("订单状态：");
                viewHolder.textView4.setText(totalStateName);
                // apply_type "1" and "2" each show the button with its own label; other values
                // leave it hidden, and the listener receives applyType to tell the two apart.
                if ("1".equals(applyType)) {
                    viewHolder.returnButton.setText("申请退货");
                    viewHolder.returnButton.setVisibility(View.VISIBLE);
                } else if ("2".equals(applyType)) {
                    viewHolder.returnButton.setText("电话退货");
                    viewHolder.returnButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.radiobutton_for_returning:
                viewHolder.textView3.setText("退货单状态：");
                viewHolder.textView4.setText(totalStateStr);
                // The button for entering a courier number appears only when returns_method is
                // "3", total_state is "20" and returns_method_g is empty; state "30" with the same
                // method leaves it hidden.
                if ("3".equals(returnMethod) && "20".equals(totalState)
                        && TextUtils.isEmpty(returnsMethodG)) {
                    viewHolder.returnButton.setText("输入快递单号");
                    viewHolder.returnButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                viewHolder.textView3.setText("退货单状态：");
                viewHolder.textView4.setText(totalStateStr);
                viewHolder.returnButton.setVisibility(View.GONE);
                break;
        }
        // state and applyType are copied to finals so the button reports the values of the record
        // bound now; both listeners are replaced on every bind, so a recycled row reports its
        // current position.
        final int fTotalState = state;
        final String fApplyType = applyType;
        viewHolder.goodsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCheckedId is read when tapped, not when the row was bound.
                mOnJumpListener.onJump(mCheckedId, position);
            }
        });
        viewHolder.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnReturnListener.onReturn(mCheckedId, position, fTotalState, fApplyType);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{
        private TextView typeTextView;
        private TextView textView;
        private TextView textView1;
        private TextView textView2;
        private LinearLayout goodsLinearLayout;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private TextView ellipsisTextView;
        private TextView goodsNameTextView;
        private TextView textView3;
        private TextView textView4;
        private Button returnButton;
    }
}
