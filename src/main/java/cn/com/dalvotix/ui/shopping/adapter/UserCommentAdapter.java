/*
 * Shows product comments in a list: the reviewer's avatar, a shortened name, the region with the
 * time, the comment text and a shop reply. Items are added through addAllItem or addItem and
 * removed with clearData, and each of these refreshes the list. getView loads the avatar through
 * the context, which must implement IImageLoader.
 */
package cn.com.dalvotix.ui.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.Reply;
import cn.com.dalvotix.model.shopping.GoodsComment;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description: 商品评论listviewadapter
 */
public class UserCommentAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Backing list. getItem and getView index it directly, so positions must be within its size.
	 */
	ArrayList<GoodsComment> lists = new ArrayList<GoodsComment>();

	public UserCommentAdapter(Context context) {
		mContext = context;
	}

	public void addAllItem(List<GoodsComment> o) {
		// A null argument adds nothing, but the list is still refreshed.
		if (o != null)
			lists.addAll(o);
		notifyDataSetChanged();
	}

	public void addItem(GoodsComment o) {
		if (lists == null)
			lists = new ArrayList<GoodsComment>();
		else
			lists.add(o);
		notifyDataSetChanged();
	}

	public void clearData() {
		lists.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public int getCount() {
		// Gives lists.size(), or 0 when the list is null.
		return lists == null || lists.size() == 0 ? 0 : lists.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_list_comment, null);
			holder.img = (ImageView) convertView.findViewById(R.id.comment_img);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content_textview);
			holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time_textview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsComment data = lists.get(position);
		if (data != null) {
			((IImageLoader)mContext).loadImage(data.getPhoto_url(), holder.img,R.drawable.bgnone);
			String u_content = data.getUser_name();
			// A name longer than 4 characters keeps its first 4 and gets an ellipsis, so a
			// 6-character name shows 4 characters followed by "···".
			if (!TextUtils.isEmpty(u_content) && u_content.length() > 4) {
				u_content = u_content.substring(0,4) + "···";
			}
			holder.name.setText(u_content);
			
			String u_region_name = data.getRegion_name();
			if (TextUtils.isEmpty(u_region_name))
				u_region_name = "";
			else if (u_region_name.length() > 3) {
				// A region longer than 3 characters keeps its first 3 plus an ellipsis. Every
				// non-empty region ends with a space so it stays separate from the time added
				// after it.
				u_region_name = u_region_name.substring(0, 3) + "···"+ " ";
			}else {
				u_region_name = u_region_name+" ";
			}
			holder.time.setText(u_region_name+ data.getTime());
			holder.content.setText(data.getComment());
			// Cleared first so a recycled row shows no reply text left from an earlier comment.
			holder.reply_content.setText("");
			holder.reply_time.setText("");
			List<Reply> replyList = data.getReply_list();
			if (replyList != null) {
				// Each pass overwrites the same two views, so only the last reply in the list is
				// shown.
				for (Reply r : replyList) {
					holder.reply_content.setText(r.getUser_name() + "：" + r.getComment());
					holder.reply_time.setText(r.getTime());
				}
			}
		}
		return convertView;
	}

	/**
	 * Stored as the row's tag so recycled rows reuse the looked-up views.
	 */
	class ViewHolder {
		//用户头像
		ImageView img;
		//用户名
		TextView name;
		//评论时间
		TextView time;
		//评论内容
		TextView content;
		//商家回复内容
		TextView reply_content;
		//商家回复时间
		TextView reply_time;
	}

}
