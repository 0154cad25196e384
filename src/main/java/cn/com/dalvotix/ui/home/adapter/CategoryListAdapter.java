/*
 * Shows category names from the adapter's own list, which addAllItem appends to rather than
 * replaces; to replace the contents, call clearData first.
 */
package cn.com.dalvotix.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.CategoryInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * Child categories of one category, one name per row. clearData and addAllItem redraw at once.
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CategoryInfoList> mList = new ArrayList<CategoryInfoList>();

	public CategoryListAdapter(Context context) {
		mContext = context;
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addAllItem(List<CategoryInfoList> list) {
		// A null list adds nothing but still notifies.
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out of range gives null, which getView shows as an empty row.
		return position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryInfoList item = (CategoryInfoList) getItem(position);
		holder.name.setText(item == null ? "" : item.getCategory_name());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
