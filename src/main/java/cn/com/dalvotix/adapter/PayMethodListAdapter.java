/*
 * Backs a single-choice list of OrdersPayMethod entries, held by reference from setList. Each
 * row's check mirrors the entry's own selected flag rather than the list view's choice state. The
 * selection therefore changes by updating those flags and then notifying.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.dalvotix.datastructure.OrdersPayMethod;

import java.util.List;

/**
 * Payment methods: one name per row, checked when the method is selected.
 */
public class PayMethodListAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrdersPayMethod> mList;

	public PayMethodListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<OrdersPayMethod> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// There are zero rows until setList is given a list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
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
			holder.name = (CheckedTextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrdersPayMethod payMethod = (OrdersPayMethod) getItem(position);
		// Name and check are both written for each entry, so a recycled row shows this method's
		// state rather than the previous one's.
		if (payMethod != null) {
			holder.name.setText(payMethod.getName());
			holder.name.setChecked(payMethod.isSelected());
		}
		return convertView;
	}

	private class ViewHolder {
		CheckedTextView name;
	}
}
