package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Past search words, one per row.
 */
public class HistorySearchListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mData;

	public HistorySearchListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the words.
	 */
	public void setData(String[] data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	/**
	 * Null outside the words, e.g. for the header or footer rows of the list.
	 */
	@Override
	public Object getItem(int position) {
		return (mData != null && position >= 0 && position < mData.length) ? mData[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
			holder = new ViewHolder();
			holder.key = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.key.setText((String) getItem(position));
		return convertView;
	}

	private class ViewHolder {
		TextView key;
	}
}
