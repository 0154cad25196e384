package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.model.AddressDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city or district names in the region picker popup, one per row. Keeps its own copy
 * of the list, so clearList never empties the caller's list.
 */
public class SelectAddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressDetail> mList = new ArrayList<AddressDetail>();

	public SelectAddressAdapter(Context context) {
		mContext = context;
	}

	public void clearList() {
		mList.clear();
	}

	/**
	 * Adds the entries after those already held. Does not notify.
	 */
	public void setList(List<AddressDetail> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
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
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressDetail address = (AddressDetail) getItem(position);
		holder.name.setText(address == null ? "" : address.getName());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
