/*
 * Backs the child-category list with whatever list setList last handed in, shared rather than
 * copied. Rows are the platform one-line item, with the text view kept in a holder tag so recycled
 * rows skip the lookup.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.CategoryInfo;

import java.util.List;

/**
 * Child categories of the selected parent in the category filter popup: one name per row.
 */
public class ChildCategoryListAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryInfo> list;

	public ChildCategoryListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setList(List<CategoryInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null, and the view shows no rows.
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
			viewHolder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CategoryInfo item = (CategoryInfo) getItem(position);
		// A missing item shows an empty row rather than keeping a recycled row's old name.
		viewHolder.textView.setText(item == null ? "" : item.getCategory_name());
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}
}
