/*
 * Shows a list of Goods that the user can tick. Each row shows its purchased amount and a
 * minus/plus stepper for the selected amount, bounded by 1 and the purchased amount. The stepper
 * buttons are enabled only for ticked rows and only in the direction that stays within those
 * bounds. The Context must implement both IImageLoader and CustomListener. Checkbox changes and
 * button taps are reported by row position, and this adapter never changes the Goods itself.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Goods;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class GoodsListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Goods> mGoodsList;
    private CustomListener mCustomListener;

    public interface CustomListener {
        void onCheckedChanged(int position, boolean isChecked);
        void onSub(int position);
        void onAdd(int position);
    }

    public GoodsListViewAdapter(Context context) {
        mContext = context;
        // The same Context serves as the callback target, so construction throws
        // ClassCastException if it does not implement CustomListener.
        mCustomListener = (CustomListener) context;
    }

    public void setGoodsList(List<Goods> goodsList) {
        mGoodsList = goodsList;
    }

    /**
     * Returns the same list reference the adapter reads, so callers can map the reported positions
     * back to Goods.
     */
    public List<Goods> getGoodsList() {
        return mGoodsList;
    }

    @Override
    public int getCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList != null && position < mGoodsList.size() ? mGoodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_for_goods_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.textview_for_name);
            viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.textview_for_number);
            viewHolder.subImageButton = (ImageButton) convertView.findViewById(R.id.imagebutton_for_sub);
            viewHolder.numberTextView1 = (TextView) convertView.findViewById(R.id.textview_for_number_1);
            viewHolder.addImageButton = (ImageButton) convertView.findViewById(R.id.imagebutton_for_add);
            convertView.setTag(viewHolder);
        }

        // Empty defaults let a null item render as a blank row instead of failing.
        String photo = "";
        String name = "";
        String number = "";
        Goods goods = (Goods) getItem(position);
        if (null != goods) {
            photo = goods.getPhoto();
            name = goods.getGoods_name();
            number = goods.getGoods_num();
            int selectedNum = goods.getSelected_number();
            // The old listener is removed before setChecked. Otherwise restoring a recycled row's
            // state would fire onCheckedChanged with the position captured for the row's previous
            // item.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(goods.isSelected());
            if (goods.isSelected()) {
                // goods_num must be a numeric string. Otherwise Integer.parseInt throws
                // NumberFormatException from getView.
                int num = Integer.parseInt(number);
                // Example with num 3: selectedNum 1 disables minus only, 3 disables plus only, and
                // 2 enables both. With num 1 both are disabled. If num is below 1 or selectedNum
                // is outside 1..num, the recycled row's enabled states stay as they were.
                if (num == 1) {
                    viewHolder.subImageButton.setEnabled(false);
                    viewHolder.addImageButton.setEnabled(false);
                } else if (num > 1) {
                    if (selectedNum == 1) {
                        viewHolder.subImageButton.setEnabled(false);
                        viewHolder.addImageButton.setEnabled(true);
                    } else if (selectedNum == num) {
                        viewHolder.subImageButton.setEnabled(true);
                        viewHolder.addImageButton.setEnabled(false);
                    } else if (selectedNum > 1 && selectedNum < num) {
                        viewHolder.subImageButton.setEnabled(true);
                        viewHolder.addImageButton.setEnabled(true);
                    }
                }
            } else {
                viewHolder.subImageButton.setEnabled(false);
                viewHolder.addImageButton.setEnabled(false);
            }

            viewHolder.numberTextView1.setText(selectedNum + "");
        }

        IImageLoader imageLoader = (IImageLoader) mContext;
        imageLoader.loadImage(photo, viewHolder.imageView, R.drawable.bgnone);
        viewHolder.nameTextView.setText(name);
        // The purchased amount is appended to the label as the raw goods_num string.
        viewHolder.numberTextView.setText("已购买数量" + number);
        // Every callback captures the final position parameter, not the Goods, so listeners
        // receive an index into getGoodsList.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCustomListener.onCheckedChanged(position, isChecked);
            }
        });

        viewHolder.subImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomListener.onSub(position);
            }
        });

        viewHolder.addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomListener.onAdd(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private CheckBox checkBox;
        private ImageView imageView;
        private TextView nameTextView;
        private TextView numberTextView;
        private ImageButton subImageButton;
        private TextView numberTextView1;
        private ImageButton addImageButton;
    }
}
