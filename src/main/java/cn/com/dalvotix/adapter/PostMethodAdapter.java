/*
 * Shows post-card options in a grid, with at most one position highlighted red and the rest grey.
 * The host Context is cast to PostCardMethodClickListenr, and tapping a label reports the option
 * and its position to the host. setSelectItem only stores the index, so the caller must redraw for
 * the highlight to move.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.fragment.PostCardList;

import java.util.ArrayList;
import java.util.List;

public class PostMethodAdapter extends BaseAdapter{
	
	private List<PostCardList> list = new ArrayList<PostCardList>();
	/**
	 * -1 marks no selection, since no row position can equal it.
	 */
	private int mSelectItem = -1;
	private PostCardMethodClickListenr mPostCardMethodClickListenr;
	private Context mContext;
	
	public PostMethodAdapter(Context context){
		mContext = context;
		// Throws ClassCastException unless the context implements the click interface.
		mPostCardMethodClickListenr = (PostCardMethodClickListenr)context;
	}
	
	public void setDate(ArrayList<PostCardList> list){
		this.list = list;
	}
	
	/**
	 * Stores the index only; the change shows after the next notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem){
		mSelectItem = selectItem;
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_postcard_gridview, null);
			holder.card_list_textview = (TextView) convertView.findViewById(R.id.card_list_textview);
			holder.card_list_linearlayout = (LinearLayout) convertView.findViewById(R.id.card_list_linearlayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PostCardList postList = list.get(position);
		holder.card_list_textview.setText(postList.getPpc_goods_name());
		
		// For example, with mSelectItem 2, row 2 turns red and rows 0, 1 and 3 grey. The
		// background is set on every bind, so a recycled view never keeps a stale highlight.
		if(mSelectItem == position){
			holder.card_list_textview.setBackgroundResource(R.drawable.express_bg_red);
		}else{
			holder.card_list_textview.setBackgroundResource(R.drawable.express_bg_hui);
		}
		
		// The listener is replaced on each bind and captures this row's option and position.
		holder.card_list_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter does not update mSelectItem itself; the host decides the new
				// selection.
				mPostCardMethodClickListenr.onPostCardMethodClickListenr(postList,position);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView card_list_textview;
		LinearLayout card_list_linearlayout;
	}
	
	public interface PostCardMethodClickListenr{
		void onPostCardMethodClickListenr(PostCardList postCardList, int item);
	}

}
