/*
 * Binds each Reply to a recycled two-line row that shows the author and reply text on one line and
 * the reply time on the other, reading whatever list setDate last handed in.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the replies under one product comment. The outer comment adapter makes one per row and
 * fills it through setDate.
 */
public class ProductDetailEvaluteListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Reply> mList = new ArrayList<Reply>(); 
	
	public ProductDetailEvaluteListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show on
	 * the next redraw; a null list makes getCount return 0.
	 */
	public void setDate(List<Reply> mReplyList){
		this.mList = mReplyList;
	}
	@Override
	public int getCount() {
		return (mList != null && mList.size() > 0)? mList.size() : 0;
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
		ViewHolder mViewHolder = null;
		// A recycled row already carries its ViewHolder as tag, so the inflate and findViewById
		// lookups run only once per row view.
		if(convertView != null){
			mViewHolder = (ViewHolder) convertView.getTag();
		}else{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.evalute_return_item, null);
			mViewHolder.item_for_return_text = (TextView) convertView.findViewById(R.id.item_for_return_text);
			mViewHolder.item_for_return_time = (TextView) convertView.findViewById(R.id.item_for_return_time);
			convertView.setTag(mViewHolder);
		}
		Reply returnEvaluteList = mList.get(position);
		if(returnEvaluteList != null){
			// Author and text are joined by a colon, for example user_name "a" and comment "good"
			// show as "a:good"; a null Reply skips binding and the row keeps the text it had
			// before.
			mViewHolder.item_for_return_text.setText(returnEvaluteList.getUser_name() + ":" + returnEvaluteList.getComment());
			mViewHolder.item_for_return_time.setText(returnEvaluteList.getTime());
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView item_for_return_text;
		TextView item_for_return_time;
	}
}
