/*
 * Lists collected items, each row a region name over a promotion image as wide as the screen. The
 * context does two jobs: it is cast to Activity to read the screen width and to IImageLoader to
 * fetch each image, so it must be both. Rows are recycled through a ViewHolder kept in the view's
 * tag. The image is sized only when a row is first inflated, and reused rows keep that size.
 */
package cn.com.dalvotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.DmCollectList;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

public class DmCollectListAdapter extends BaseAdapter{

	private Context mContext;
	private List<DmCollectList> mCollectLists;
	
	public DmCollectListAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh after swapping data.
	 */
	public void setData(List<DmCollectList> list){
		mCollectLists = list;
	}
	
	@Override
	public int getCount() {
		return mCollectLists == null ? 0 : mCollectLists.size(); 
	}

	@Override
	public Object getItem(int position) {
		// A missing list or an out-of-range position gives null, and getView then leaves that
		// row's views untouched.
		return mCollectLists != null &&  position < mCollectLists.size() ? mCollectLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHiolder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_for_dm_collect_list, null);
			vHiolder = new ViewHolder();
			vHiolder.regionNameTextView = (TextView) convertView.findViewById(R.id.TextView_for_region_name);
			vHiolder.promotionImageView = (ImageView) convertView.findViewById(R.id.ImageView_for_promotion);
			//设置图片的宽高比
			DisplayMetrics dm = new DisplayMetrics();  
		     ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		     int screenWidth =  dm.widthPixels;
		     ViewGroup.LayoutParams lp = vHiolder.promotionImageView.getLayoutParams();
		     // Height keeps a 245:640 ratio to the width using integer division, so a
		     // 1080-pixel-wide screen gives 1080*245/640 = 413 pixels.
		     lp.height = screenWidth*245/640 ;
		     lp.width = screenWidth ;
		     vHiolder.promotionImageView.setLayoutParams(lp);
		     
			convertView.setTag(vHiolder);
		}else{
			vHiolder = (ViewHolder) convertView.getTag();
		}
		DmCollectList collectList = (DmCollectList) getItem(position);
		if(collectList != null){
			((IImageLoader) mContext).loadImage(collectList.getDm_image(), vHiolder.promotionImageView, R.drawable.bgnone);
			vHiolder.regionNameTextView.setText(collectList.getRegion_name());
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView promotionImageView;
		private TextView regionNameTextView;
	}

}
