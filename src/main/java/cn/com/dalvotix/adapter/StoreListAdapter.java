package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.shopping.BuList;

import java.util.List;

/**
 * Stores: name over address, the selected store marked with a hook at the right.
 */
public class StoreListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BuList> mData;

	public StoreListAdapter(Context context) {
		mContext = context;
	}

	public List<BuList> getData() {
		return mData;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setData(List<BuList> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			holder.address = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuList store = (BuList) getItem(position);
		if (store != null) {
			holder.name.setText(store.getBu_name());
			holder.address.setText(store.getAddress());
			// Both branches set the mark, so a recycled row never keeps the other state.
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					store.isSelected() ? R.drawable.icon_hook : 0, 0);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView address;
	}
}
