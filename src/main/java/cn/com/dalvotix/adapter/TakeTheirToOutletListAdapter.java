/*
 * Backs a list of pickup stores, held by reference from setData, and draws each on the platform
 * two-line item. Clicks are wired on each row in getView rather than through the list view's item
 * listener. Each click reaches the constructor's listener with that row's store object.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.TakeTheirToOutletBean;

import java.util.List;

/**
 * Pickup stores: name over address. A tap on a row hands its store to the listener.
 */
public class TakeTheirToOutletListAdapter extends BaseAdapter {

	/**
	 * Callback for a tapped row. It receives the same object held in the data list, not a copy.
	 */
	public interface onItemsClickListener {
		void onItemsClickListener(TakeTheirToOutletBean buList);
	}

	private Context mContext;
	/**
	 * May be null, in which case taps are ignored.
	 */
	private onItemsClickListener mOnItemsClickListener;
	private List<TakeTheirToOutletBean> mData;

	public TakeTheirToOutletListAdapter(Context context, onItemsClickListener listener) {
		mContext = context;
		mOnItemsClickListener = listener;
	}

	/**
	 * Does not notify; callers call notifyDataSetChanged after replacing the list.
	 */
	public void setData(List<TakeTheirToOutletBean> data) {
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
		// Final so the click handler below can capture it; each bind captures the store at its own
		// position.
		final TakeTheirToOutletBean store = (TakeTheirToOutletBean) getItem(position);
		if (store != null) {
			holder.name.setText(store.getBu_name());
			holder.address.setText(store.getAddress());
		}
		// Set on every bind so a recycled row reports its current store.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against rows that got no store at their position and against adapters
				// built without a listener.
				if (store != null && mOnItemsClickListener != null) {
					mOnItemsClickListener.onItemsClickListener(store);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView address;
	}
}
