/*
 * Backs the suggestion list with the KeywordList entries last passed to setData, held by
 * reference. Each row is the platform one-line item showing the entry's key, with its text view
 * cached in a holder tag.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.KeywordList;

import java.util.List;

/**
 * Search suggestions for the typed text, one key per row.
 */
public class KeywordListAdapter extends BaseAdapter {

	private Context mContext;
	private List<KeywordList> mData;

	public KeywordListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setData(List<KeywordList> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// The list is null before the first setData, which shows as zero rows.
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
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
			holder = new ViewHolder();
			holder.key = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KeywordList item = (KeywordList) getItem(position);
		// A missing entry clears the text, so a recycled row does not keep an older key.
		holder.key.setText(item == null ? "" : item.getKey());
		return convertView;
	}

	private class ViewHolder {
		TextView key;
	}
}
