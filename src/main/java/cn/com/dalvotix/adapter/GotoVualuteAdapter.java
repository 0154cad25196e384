/*
 * Lists EnaluteListItemBean entries as rows with a photo, a goods name and a button. The button's
 * text is the item's comment message, and its background depends on the comment status. The
 * Context must implement IImageLoader, onEnvluteButtonOnClickListener and onItemClickListener. A
 * tap on the row goes to onItemClickListener and a tap on the button goes to envluteButtonOnClick,
 * each with that row's bean.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.EnaluteListItemBean;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GotoVualuteAdapter extends BaseAdapter {
	/**
	 * The empty initial list is replaced by the constructor argument, which may be null. getCount
	 * treats null as zero rows.
	 */
	private List<EnaluteListItemBean> list = new ArrayList<EnaluteListItemBean>();
	private Context mContext;
	private onEnvluteButtonOnClickListener onClickListener;
	private onItemClickListener onItemClick;

	public GotoVualuteAdapter(Context context,
			List<EnaluteListItemBean> list) {
		super();
		mContext = context;
		// Both listener fields are casts of the same Context, so construction throws
		// ClassCastException unless it implements both interfaces.
		this.onClickListener = (onEnvluteButtonOnClickListener) context;
		this.onItemClick = (onItemClickListener) context;
		this.list = list;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged.
	 */
	public void setDate(List<EnaluteListItemBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0.
		return list != null && list.size() > 0 ? list.size() : 0;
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
		ViewHolder mViewHolder;
		if(convertView != null){
			mViewHolder = (ViewHolder) convertView.getTag();
		}else {
			convertView = View.inflate(mContext, R.layout.activity_for_goto_evalute_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.evalute_button = (Button) convertView.findViewById(R.id.evalute_button);
			mViewHolder.evalute_goods_name_tv = (TextView) convertView.findViewById(R.id.evalute_goods_name_tv);
			mViewHolder.evalute_photo_img = (ImageView) convertView.findViewById(R.id.evalute_photo_img);
			convertView.setTag(mViewHolder);
		}
		final EnaluteListItemBean enaluteListItemBean = list.get(position);
		if(enaluteListItemBean != null){
			mViewHolder.evalute_button.setText(enaluteListItemBean.getComment_message());
			mViewHolder.evalute_goods_name_tv.setText(enaluteListItemBean.getGoods_name());
			IImageLoader imageLoader = (IImageLoader) mContext;
			imageLoader.loadImage(enaluteListItemBean.getPhoto(),mViewHolder.evalute_photo_img, R.drawable.dmnone);
			// comment_status is parsed as an int. 1 picks the selector background and 2 picks
			// bg_evalute_button_hui. Other numbers keep the recycled button's previous background,
			// and a non-numeric or null status throws NumberFormatException.
			switch (Integer.parseInt(enaluteListItemBean.getComment_status())) {
			case 1:
				mViewHolder.evalute_button.setBackgroundResource(R.drawable.selector_delivery_detail_button);
				break;
			case 2:
				mViewHolder.evalute_button.setBackgroundResource(R.drawable.bg_evalute_button_hui);
				break;
			}
		}
		
		// Both listeners are replaced on every bind so they capture the current bean. For a null
		// bean they pass null to the callbacks.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick.onItemClickListener(enaluteListItemBean);
				
			}
		});
		
		mViewHolder.evalute_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.envluteButtonOnClick(enaluteListItemBean);
			}
		});
		
		return convertView;
	}


	
	class ViewHolder{
		Button evalute_button;
		TextView evalute_goods_name_tv;
		ImageView evalute_photo_img;
	}
	
	public interface onEnvluteButtonOnClickListener{
		void envluteButtonOnClick(EnaluteListItemBean enaluteListItemBean);
	}
	public interface onItemClickListener{
		void onItemClickListener(EnaluteListItemBean enaluteListItemBean);
	}
}
