/*
 * Feeds an auto-complete field. mSource is the caller's live list, and mList is the snapshot the
 * rows are drawn from. Each filter pass copies mSource whole and ignores the typed text.
 * publishResults then swaps that copy in on the UI thread, so the rows change only after a filter
 * pass. Picking an AutoAddress puts its address text into the field.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.dalvotix.model.AutoAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list for an AutoCompleteTextView. The suggestions already come filtered from the
 * server for the typed text, so the filter keeps every item of the list it was given; it only
 * takes a snapshot of that list, which the caller refills between responses. An AutoAddress row
 * shows its address over its city and district; other items show toString().
 */
public class AssociativeAdapter<T> extends BaseAdapter implements Filterable {

	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list reach the next
	 * filter pass.
	 */
	private List<T> mSource;
	/**
	 * Rows come only from this list. It starts as a copy so that suggestions show before any
	 * filter has run.
	 */
	private List<T> mList = new ArrayList<T>();
	private Filter mFilter;

	public AssociativeAdapter(Context context, List<T> list) {
		mContext = context;
		mSource = list;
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
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = getItem(position);
		if (item instanceof AutoAddress) {
			AutoAddress address = (AutoAddress) item;
			holder.text1.setText(address.getAddress());
			// City and district are joined with no separator, and a null part becomes empty; for
			// example, a null city and district "X" give "X".
			holder.text2.setText(join(address.getCity(), address.getDistrict()));
		} else {
			holder.text1.setText(item == null ? "" : item.toString());
			holder.text2.setText("");
		}
		return convertView;
	}

	private static String join(String city, String district) {
		return (city == null ? "" : city) + (district == null ? "" : district);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Each pass builds a fresh list, so publishResults never shares a list with
					// the caller.
					List<T> values = new ArrayList<T>();
					if (mSource != null) {
						values.addAll(mSource);
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mList = (List<T>) results.values;
					// An empty result invalidates instead of notifying, so the dropdown treats the
					// data as gone rather than as changed.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Chooses the text written into the field when a suggestion is picked. Other
					// types fall back to the base filter, which uses toString.
					if (resultValue instanceof AutoAddress) {
						return ((AutoAddress) resultValue).getAddress();
					}
					return super.convertResultToString(resultValue);
				}
			};
		}
		return mFilter;
	}

	private class ViewHolder {
		TextView text1;
		TextView text2;
	}
}
