/*
 * Backs a list view with the AccountDetail list handed in at construction. Each row uses the
 * platform two-line item, and the list view may pass back a recycled view to fill again.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.datastructure.AccountDetail;

import java.util.List;

/**
 * Transaction records of a card, one row each: its type and amount, then its card and time.
 */
public class AccountDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<AccountDetail> mList;

	public AccountDetailAdapter(Context context, List<AccountDetail> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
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
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		// Unlike getItem, this reads the list directly and looks up both text views on every bind.
		// It relies on the list view asking only for positions below getCount.
		AccountDetail detail = mList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(detail.getTrans_type() + "  " + detail.getAmount());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(detail.getCard_no() + "  " + detail.getTrans_time());
		return convertView;
	}
}
