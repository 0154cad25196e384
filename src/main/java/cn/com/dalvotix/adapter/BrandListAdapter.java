/*
 * Binds an alphabetically grouped brand list. A row shows the letter header only at position 0, or
 * where its letter differs from the previous row's letter. Selected brands get a hook icon at the
 * right of the name. Tapping the name reports the row position to a Listener, which is either the
 * context (cast) or a given BrandFragment. setData does not notify the list, so the caller must
 * call notifyDataSetChanged after changing the data.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.BrandInfo;
import cn.com.dalvotix.fragment.BrandFragment;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 品牌列表
     */
    private List<BrandInfo> mList;

    /**
     * 品牌相关操作事件监听器
     */
    private Listener mListener;

    public BrandListAdapter(Context context) {
        this.mContext = context;
        // Throws ClassCastException if the context does not implement Listener.
        this.mListener = (Listener) context;
    }

    public BrandListAdapter(Context context, BrandFragment fragment) {
        this.mContext = context;
        // Assigned without a cast, so BrandFragment must itself be a Listener.
        this.mListener = fragment;
    }

    /**
     * 设置品牌列表
     *
     * @param list
     */
    public void setData(List<BrandInfo> list) {
        // No notifyDataSetChanged here, so rows refresh only when the caller notifies the list.
        this.mList = list;
    }

    /**
     * 获取品牌列表
     *
     * @return
     */
    public List<BrandInfo> getData() {
        return this.mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_brand_list, null);

            holder = new ViewHolder();
            holder.letterTextView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.brandNameTextView = (TextView) convertView.findViewById(R.id.tv_brand_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 隐藏字母
        holder.letterTextView.setVisibility(View.GONE);
        // 品牌名称右侧图标置为null
        holder.brandNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,null,null,null);

        // 获取品牌信息
        BrandInfo info = (BrandInfo) getItem(position);
        if (info != null) {
            // 显示字母
            if (position == 0) {
                holder.letterTextView.setVisibility(View.VISIBLE);
            } else if (position >= 1) {
                BrandInfo preInfo = (BrandInfo) getItem(position - 1);
                String preL = null;
                if (preInfo != null) {
                    preL = preInfo.getLetter();
                    String cL = info.getLetter();
                    if (!TextUtils.isEmpty(preL) && !preL.equals(cL)) {
                        holder.letterTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The letter text is set even when the header is hidden, so it is ready whenever the
            // header is shown.
            holder.letterTextView.setText(info.getLetter());
            // 显示☑
            if (info.isSelected()) {
                holder.brandNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, mContext.getResources().getDrawable(R.drawable.icon_hook), null);
            }
            holder.brandNameTextView.setText(info.getBrand_name());
            // The listener is on the name text view rather than the whole row, and it captures the
            // final position of this bind.
            holder.brandNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClicked(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's header and name views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView letterTextView;
        private TextView brandNameTextView;
    }

    /**
     * 品牌相关操作事件监听器
     */
    public interface Listener {

        void onItemClicked(int position);
    }
}
