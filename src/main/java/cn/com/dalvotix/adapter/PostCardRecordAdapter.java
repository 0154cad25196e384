/*
 * Shows post records as rows of goods name and creation time. setDate replaces the list by
 * reference without triggering a redraw, and getCount treats a null list as empty.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.PostRecordBean;

import java.util.ArrayList;
import java.util.List;

public class PostCardRecordAdapter extends BaseAdapter{
	private Context context;
	private List<PostRecordBean> list = new ArrayList<PostRecordBean>();
	
	public PostCardRecordAdapter(Context context){
		this.context = context;
	}
	/**
	 * The caller must notify the adapter afterwards; passing null makes getCount return 0.
	 */
	public void setDate(List<PostRecordBean> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		int count = 0;
		if(list != null && list.size() > 0){
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null or range check, so a bad position makes list.get throw
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		// View-holder pattern: new rows are inflated and looked up once; recycled rows read the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_for_postcardrecord, null);
			holder.postcard_name = (TextView) convertView.findViewById(R.id.postcard_name);
			holder.postcard_date = (TextView) convertView.findViewById(R.id.postcard_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// Both text fields are overwritten on every bind, so a recycled row shows nothing from its
		// previous record.
		PostRecordBean postcardRecord = list.get(position);
		holder.postcard_name.setText(postcardRecord.getPpc_goods_name());
		holder.postcard_date.setText(postcardRecord.getCreate_time());
		return convertView;
	}
	
	class ViewHodler {
		TextView postcard_name;
		TextView postcard_date;
	}

}
