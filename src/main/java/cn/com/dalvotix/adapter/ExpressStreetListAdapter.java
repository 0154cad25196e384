/*
 * Gives the same row behaviour as the area list, for streets. The row whose id equals the selected
 * id gets a grey background and a visible arrow, the rest get white and no arrow, and tapping a
 * row's text sends its name and id to a listener. The listener comes either from an explicit
 * argument or from casting the context. With the one-argument constructor, a context that does not
 * implement onItemsClickListennerStreet throws ClassCastException. setDate supplies the list and
 * the selected id and refreshes.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.ShoppingMethodAddress;

import java.util.ArrayList;

public class ExpressStreetListAdapter extends BaseAdapter{
    private ArrayList<ShoppingMethodAddress> addresses;
	private Context context;
	private onItemsClickListennerStreet mOnItemClickListenner;
	private String mSelectItem;

	
	/**
	 * This form requires the context itself to be the street click listener.
	 */
	public ExpressStreetListAdapter(Context context) {
		this.context = context;
		mOnItemClickListenner = (onItemsClickListennerStreet)context;
	}
	public ExpressStreetListAdapter(Context context,onItemsClickListennerStreet mOnItemClickListenner) {
		this.context = context;
		this.mOnItemClickListenner = mOnItemClickListenner;
	}
	
	/**
	 * Keeps the caller's list reference and refreshes at once. The highlight follows selectItem,
	 * not taps.
	 */
	public void setDate(ArrayList<ShoppingMethodAddress> areaandstreetList,String selectItem){
		this.addresses = areaandstreetList;
		mSelectItem = selectItem;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView != null) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_for_expressfragment, null);
			mViewHolder.text_areaand_street = (TextView) convertView.findViewById(R.id.text_areaand_street);
			mViewHolder.right = (ImageView) convertView.findViewById(R.id.right_imageview);
			mViewHolder.linearlayout_express = (LinearLayout) convertView.findViewById(R.id.linearlayout_express);
			convertView.setTag(mViewHolder);
		}
		ShoppingMethodAddress str = addresses.get(position);
        // A row gets its grey or white look only when a selected id is present.
        if(mSelectItem != null){		
    			if (str.getId().equals(mSelectItem)) {
    				mViewHolder.right.setVisibility(View.VISIBLE);
    				mViewHolder.linearlayout_express.setBackgroundColor(Color.parseColor("#d7d7d7"));
    			} else {
    				mViewHolder.right.setVisibility(View.GONE);
    				mViewHolder.linearlayout_express.setBackgroundColor(Color.parseColor("#ffffff"));
    				
    			}
        }
		mViewHolder.text_areaand_street.setText(str.getName());
		
		mViewHolder.text_areaand_street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After reporting the tap, the redraw reuses the same mSelectItem, so the visible
				// highlight stays put until setDate is called again.
				mOnItemClickListenner.onItemClickStreet(addresses.get(position).getName(),addresses.get(position).getId());
			    notifyDataSetChanged();	
			}
		});
		return convertView;
	}
		class ViewHolder {
			private TextView text_areaand_street;
			private ImageView right;
            private LinearLayout linearlayout_express;
		}
		
		public interface onItemsClickListennerStreet {
			void onItemClickStreet(String name,String Id);
		}
		
		
}
