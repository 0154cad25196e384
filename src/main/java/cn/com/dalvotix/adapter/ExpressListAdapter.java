/*
 * Backs a single-choice list of LmInfo entries. The check comes from each entry's own selected
 * flag, not from the list view's choice mode. Callers therefore change the selection by updating
 * those flags and then notifying.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.dalvotix.datastructure.LmInfo;

import java.util.List;

/**
 * Delivery methods: one title per row, checked when the method is selected.
 */
public class ExpressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<LmInfo> mData;

	public ExpressListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the held list itself, so callers can change its selected flags before notifying.
	 */
	public List<LmInfo> getData() {
		return mData;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setData(List<LmInfo> data) {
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
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
			holder = new ViewHolder();
			holder.title = (CheckedTextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LmInfo lmInfo = (LmInfo) getItem(position);
		// Text and check are both written for every non-null entry, so a recycled row never keeps
		// another method's check.
		if (lmInfo != null) {
			holder.title.setText(lmInfo.getTitle());
			holder.title.setChecked(lmInfo.isSelected());
		}
		return convertView;
	}

	private class ViewHolder {
		CheckedTextView title;
	}
}
