/*
 * Lists returned evaluations as rows of user-name-and-comment text plus a time. The data is
 * swapped in with setDate, and each row's two TextViews are cached in a ViewHolder kept in the row
 * tag so recycled rows skip the lookup.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ReturnEvaluteList;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluteListAdapter extends BaseAdapter {
	private List<ReturnEvaluteList>mList=new ArrayList<ReturnEvaluteList>();
	class ViewHolder{
		TextView item_for_return_text,item_for_return_time;
	}
	private Context mContext;
	public MyEvaluteListAdapter(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 * Only replaces the reference; rows update after notifyDataSetChanged, and a null list gives a
	 * count of zero.
	 */
	public void setDate(List<ReturnEvaluteList> list){
		this.mList=list;
	}
	@Override
	public int getCount() {
		return mList!=null&&mList.size()>0?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView!=null){
			mViewHolder=(ViewHolder) convertView.getTag();
		}else{
			mViewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.evalute_return_item, null);
			mViewHolder.item_for_return_text=(TextView) convertView.findViewById(R.id.item_for_return_text);
			mViewHolder.item_for_return_time=(TextView) convertView.findViewById(R.id.item_for_return_time);
			convertView.setTag(mViewHolder);
		}
		ReturnEvaluteList mReturn=mList.get(position);
	if (mReturn!=null) {
			// The name and comment are joined by a colon, so name "a" and comment "ok" show as
			// "a:ok"; a null entry leaves both texts untouched.
			mViewHolder.item_for_return_text.setText(mReturn.getUser_name()+":"+mReturn.getComment());
			mViewHolder.item_for_return_time.setText(mReturn.getTime());
		}
		return convertView;
	}
}
