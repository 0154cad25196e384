package cn.com.dalvotix.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.dalvotix.model.home.HomeCategory;

import java.util.List;

/**
 * Goods categories of the old home page, one row each. Their tags and images are MainModel
 * entries, which have no fields yet, so a row has nothing to show but its place in the list.
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeCategory> mData;

	public GoodsCategoryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list. Null empties it.
	 */
	public void setData(List<HomeCategory> data) {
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
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		return convertView;
	}
}
