/*
 * Shows a list of regions, one city name per row with an optional letter header above it, and
 * forwards taps on a name to the Context, which must implement OnItemClickListener. In normal mode
 * a header appears at the first row and wherever the letter changes from the row before; in search
 * mode only the first row gets a fixed heading string and no letter headers appear.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Region;

import java.util.List;

public class CityListViewAdapter extends BaseAdapter {

    /**
     * Switches getView between search heading and letter headers; setSearch does not call
     * notifyDataSetChanged, so set it before the list is refreshed.
     */
    private boolean mSearch;
    
    public void setSearch(boolean search) {
        mSearch = search;
    }

    private Context mContext;

    private List<Region> mRegionList;

    public interface OnItemClickListener {
        void onItemClicked(int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public CityListViewAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException at construction if the Context does not implement
        // OnItemClickListener.
        mOnItemClickListener =(OnItemClickListener) context;
    }

    public void setData(List<Region> regionList) {

        // Stores the list and redraws at once, unlike setSearch.
        mRegionList = regionList;
        notifyDataSetChanged();
    }

    public List<Region> getData() {

        return mRegionList;
    }

    @Override
    public int getCount() {
        return (mRegionList == null) ? 0 : mRegionList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing list or a position past the end; getView uses this for both
        // the current and the previous row.
        return (mRegionList == null || position >= mRegionList.size()) ? null : mRegionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {

            view = View.inflate(mContext, R.layout.item_for_city_listview, null);
            holder = new ViewHolder();
            holder.letterTextView = (TextView) view.findViewById(R.id.TextView_for_letter);
            holder.cityNameTextView = (TextView) view.findViewById(R.id.TextView_for_city_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The header is hidden first because a recycled row may still show the header of the row
        // it held before.
        holder.letterTextView.setVisibility(View.GONE);
        final Region region = (Region) getItem(position);
        if (region != null) {
            final String letter = region.getLetter();
            if (mSearch) {
                if (position == 0) {
                    holder.letterTextView.setText("找到城市");
                    holder.letterTextView.setVisibility(View.VISIBLE);
                }
            }
            else if (position == 0) {
                holder.letterTextView.setText(region.getLetter());
                holder.letterTextView.setVisibility(View.VISIBLE);
            } else if (position >= 1) {
                final Region regionPre = (Region) getItem(position - 1);
                if (regionPre != null) {
                    final String letterPre = regionPre.getLetter();
                    if (!TextUtils.isEmpty(letter) && !letter.equals(letterPre)) {
                        holder.letterTextView.setText(region.getLetter());
                        holder.letterTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.cityNameTextView.setText(region.getRegion_name());
            // The click target is the name text, not the whole row, and it passes this row's
            // position.
            holder.cityNameTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClicked(position);
                }
            });
        }

        return view;
    }

    private class ViewHolder {
        /** 字母classify */
        private TextView letterTextView;
        /** 城市名称 */
        private TextView cityNameTextView;
    }

}
