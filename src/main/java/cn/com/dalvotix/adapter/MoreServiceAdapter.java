/*
 * Feeds rows of shortcut entries, each an image and a title, all taken from the home express lane
 * list of the first ExpressLane in the given list. Count, item lookup and binding all read
 * list.get(0), so the list must hold at least one element, and later elements are never read.
 * Images load through the Context cast to IImageLoader.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ExpressLane;
import cn.com.dalvotix.datastructure.FastTrackBean;

import com.obnonia.commonlibs.cache.IImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceAdapter extends BaseAdapter {
	private List<ExpressLane> list = new ArrayList<ExpressLane>();
	private Context mContext;

	public MoreServiceAdapter(List<ExpressLane> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		// A null inner list gives zero rows.
		return list.get(0).getHome_express_lane_list() == null ? 0 : list
				.get(0).getHome_express_lane_list().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end of the inner list.
		return list.get(0).getHome_express_lane_list() != null
				&& position < list.get(0).getHome_express_lane_list().size() ? list
				.get(0).getHome_express_lane_list().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.itme_more_service,
					null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_title3);
			convertView.setTag(holder);
		}
		// Each entry is cast to FastTrackBean, so the inner list must hold that type.
		FastTrackBean bean = (FastTrackBean) this.list.get(0)
				.getHome_express_lane_list().get(position);
		((IImageLoader) mContext).loadImage(bean.getImage(), holder.iv,
				R.drawable.bgnone);
		holder.tv.setText(bean.getTitle());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;

	}

}
