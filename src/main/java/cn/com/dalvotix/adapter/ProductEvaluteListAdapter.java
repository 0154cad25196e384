/*
 * Binds each GoodsComment to a recycled row with photo, name, region, time, comment text, an
 * optional purchase date and an optional star rating, then gives that comment's reply list to a
 * new ProductDetailEvaluteListAdapter on the row's inner ListView. The Context passed in must
 * implement IImageLoader, because every bind casts it to load the photo. setData swaps the whole
 * list reference, and getView reads it again on each bind.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.model.shopping.GoodsComment;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists product comments. Each row holds a ListView of replies with a nested adapter of its own.
 */
public class ProductEvaluteListAdapter extends BaseAdapter{
	private Context mContext;
	private List<GoodsComment> mList = new ArrayList<GoodsComment>();
	/**
	 * Points at the reply adapter of the row bound most recently; the instance made in the
	 * constructor is replaced by the first getView call.
	 */
	private ProductDetailEvaluteListAdapter mAdapter;
	
	public ProductEvaluteListAdapter(Context mContext) {
		this.mContext = mContext;
		this.mAdapter = new ProductDetailEvaluteListAdapter(mContext);
	}
	
	public void setData(List<GoodsComment> mGoodsCommentList){
		this.mList = mGoodsCommentList;
	}
	
	@Override
	public int getCount() {
		return (mList != null && mList.size() > 0) ? mList.size() : 0;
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
		if(convertView != null){
			// A recycled row keeps its ViewHolder in the tag, so the inner ListView is reused too
			// and only gets a new adapter below.
			mViewHolder = (ViewHolder) convertView.getTag();
		}else{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.evalute_list, null);
			mViewHolder.evalute_photo = (ImageView) convertView.findViewById(R.id.evalute_photo);
			mViewHolder.evalute_goods_name = (TextView) convertView.findViewById(R.id.evalute_goods_name);
			mViewHolder.evalute_city = (TextView) convertView.findViewById(R.id.evalute_city);
			mViewHolder.evalute_time = (TextView) convertView.findViewById(R.id.evalute_time);
			mViewHolder.evalute_return_text = (TextView) convertView.findViewById(R.id.evalute_return_text);
			mViewHolder.evalute_return_time = (TextView) convertView.findViewById(R.id.evalute_return_time);
			
			mViewHolder.evalute_ratingbar = (RatingBar) convertView.findViewById(R.id.evalute_ratingbar);
			mViewHolder.return_list = (ListView) convertView.findViewById(R.id.return_list);
			convertView.setTag(mViewHolder);
		}
		GoodsComment mGoodsComment = mList.get(position);
		// A null comment skips all binding, so a recycled row keeps the previous comment's
		// content.
		if(mGoodsComment != null){
			((IImageLoader)mContext).loadImage(mGoodsComment.getPhoto_url(), mViewHolder.evalute_photo, R.drawable.dmnone);					
			mViewHolder.evalute_goods_name.setText(mGoodsComment.getUser_name());
			mViewHolder.evalute_city.setText(mGoodsComment.getRegion_name());
			mViewHolder.evalute_time.setText(mGoodsComment.getTime());
			mViewHolder.evalute_return_text.setText(mGoodsComment.getComment());
			// The purchase-date label is hidden only when create_time is exactly the empty string;
			// any other value is shown after the fixed date prefix.
			if(!"".equals(mGoodsComment.getCreate_time())){
				mViewHolder.evalute_return_time.setVisibility(View.VISIBLE);
				mViewHolder.evalute_return_time.setText("购买日期 : " + mGoodsComment.getCreate_time());
			}else{
				mViewHolder.evalute_return_time.setVisibility(View.GONE);
			}
			
			// A star value of "0" hides the rating bar; any other value is parsed as an integer,
			// so "4" shows four stars and a non-numeric string throws NumberFormatException.
			if("0".equals(mGoodsComment.getGoods_star())){
				mViewHolder.evalute_ratingbar.setVisibility(View.GONE);
			}else{
				mViewHolder.evalute_ratingbar.setVisibility(View.VISIBLE);					
				mViewHolder.evalute_ratingbar.setRating(Integer.parseInt(mGoodsComment.getGoods_star()));
			}
 			
			// Each row gets its own nested adapter, pointed at this comment's replies.
			mViewHolder.return_list.setAdapter(mAdapter = new ProductDetailEvaluteListAdapter(mContext));
			// The new adapter holds this comment's reply list by reference, and
			// notifyDataSetChanged makes the inner ListView draw those replies at once.
			mAdapter.setDate(mGoodsComment.getReply_list());
			mAdapter.notifyDataSetChanged();
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView evalute_photo;
		TextView evalute_goods_name;
		TextView evalute_city;
		TextView evalute_time;
		TextView evalute_return_text;
		TextView evalute_return_time;
		RatingBar evalute_ratingbar;
		ListView return_list;
		
	}
}
