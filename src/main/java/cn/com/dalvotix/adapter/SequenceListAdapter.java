package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Sequence;

import java.util.List;

/**
 * Sort orders in the sort popup: one name per row, the selected one in the selected colour.
 */
public class SequenceListAdapter extends BaseAdapter {

	private Context context;
	private List<Sequence> list;

	public SequenceListAdapter(Context context) {
		this.context = context;
	}

	public List<Sequence> getList() {
		return list;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<Sequence> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Sequence item = (Sequence) getItem(position);
		if (item != null) {
			viewHolder.textView.setText(item.name);
			// Both branches set the colour, so a recycled row never keeps the other state.
			if (item.selected) {
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.selected));
			} else {
				viewHolder.textView.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}
}
