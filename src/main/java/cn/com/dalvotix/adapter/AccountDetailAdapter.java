package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.dalvotix.datastructure.AccountDetail;

import java.util.List;

/**
 * Transaction records of a card, one row each. AccountDetail has no fields yet, so a row has
 * nothing to show but its place in the list.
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
		return convertView;
	}
}
