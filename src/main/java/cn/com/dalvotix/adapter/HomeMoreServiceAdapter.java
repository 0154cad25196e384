/*
 * Shows link items as image-and-name tiles on the itme_more_service layout, keeping the views in a
 * holder tag. Images load through the Context cast to IImageLoader, with bgnone shown in the
 * meantime. A Context without that interface makes the cast fail on the first bound tile.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.LinkItemWsDTO;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.List;

/**
 * Home page link tiles: image and display name, on the tile layout of MoreServiceAdapter. The
 * Context must implement IImageLoader.
 */
public class HomeMoreServiceAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept as given. There is no setter, so new tiles need either a new adapter
	 * or changes to this same list followed by notifyDataSetChanged.
	 */
	private List<LinkItemWsDTO> list;
	private Context mContext;

	public HomeMoreServiceAdapter(List<LinkItemWsDTO> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return (list != null && position >= 0 && position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view carries the holder set below, because this adapter builds only one row
		// type.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.itme_more_service, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_title3);
			convertView.setTag(holder);
		}
		LinkItemWsDTO item = (LinkItemWsDTO) getItem(position);
		if (item != null) {
			((IImageLoader) mContext).loadImage(item.getImageURL(), holder.iv, R.drawable.bgnone);
			holder.tv.setText(item.getDisplayName());
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
