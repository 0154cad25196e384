/*
 * Shows a list of link groups, one row per group, each row holding the group's display name above
 * a grid of that group's items. getView sorts a group's items by numeric rankId, then builds a
 * fresh HomeForHotAdapter for the row's grid and registers this adapter as its add-to-cart and
 * item-click listener. Those grid callbacks are passed on to the OnAddCartListener and
 * OnViewClickListener set from outside, so a caller hears about item events from every row through
 * the two setters.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.customview.CalendarGridView;
import cn.com.dalvotix.datastructure.LinkGroupWsDTO;
import cn.com.dalvotix.datastructure.LinkItemWsDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomePageAdapter extends BaseAdapter implements HomeForHotAdapter.OnGridViewAddCartListener,HomeForHotAdapter.OnGridViewItemClickListener{
    /**
     * Caches a row's grid and title views in the row tag, so recycled rows skip findViewById.
     */
    class ViewHolder{
        CalendarGridView my_gridView;
        TextView item_for_title;
    }
    private List<LinkGroupWsDTO> mList=new ArrayList<LinkGroupWsDTO>();
    private Context mContext;
    public HomePageAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Only swaps the list reference; the rows change once notifyDataSetChanged is called on this
     * adapter.
     */
    public void setData(List<LinkGroupWsDTO> mList){
        this.mList=mList;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows.
        return (mList!=null&&mList.size()>0)?mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mList!=null?mList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only a new row is inflated
        // and looked up.
        if(convertView!=null){
            mViewHolder=(ViewHolder) convertView.getTag();
        }else{
            mViewHolder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.item_for_homepage_listview,null);
            mViewHolder.my_gridView=(CalendarGridView) convertView.findViewById(R.id.my_gridView);
            mViewHolder.item_for_title=(TextView) convertView.findViewById(R.id.item_for_title);
            convertView.setTag(mViewHolder);
        }
        LinkGroupWsDTO linkGroupWsDTO=mList.get(position);
        mViewHolder.item_for_title.setText(linkGroupWsDTO.getDisplayName());
        List<LinkItemWsDTO> themeItems = linkGroupWsDTO.getThemeItems();
        // Items are sorted in place on each bind: for rankIds "3" and "7" the compare gives 3 - 7
        // = -4, so the "3" item comes first. When either rankId is null the pair counts as equal,
        // and a rankId that is not an integer makes parseInt throw NumberFormatException.
        if (themeItems!=null&&themeItems.size()>0){

            //按rankId对商品的顺序进行排序
            Collections.sort(themeItems,new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    int result = 0;
                    if (((LinkItemWsDTO)lhs).getRankId() != null
                            && ((LinkItemWsDTO)rhs).getRankId() != null){
                        int  value = Integer.parseInt(((LinkItemWsDTO)lhs).getRankId())
                                - Integer.parseInt(((LinkItemWsDTO)rhs).getRankId());
                        result = value;
                    }
                    return result;

                }
            });
        }
        // A new grid adapter is made on every bind, even for a null item list, and this adapter is
        // wired in as both of its callbacks so grid events reach the outer listeners.
        HomeForHotAdapter hotAdapter=new HomeForHotAdapter(mContext,themeItems);
        hotAdapter.setOnAddCartListener(this);
        hotAdapter.setOnItemClickLinstenr(this);
        mViewHolder.my_gridView.setAdapter(hotAdapter);
        // A fully transparent ColorDrawable as the selector means no highlight is drawn on pressed
        // or focused grid cells.
        mViewHolder.my_gridView.setSelector(new ColorDrawable(0));
        return convertView;
    }
    public interface OnViewClickListener{
        void onViewClickListener(LinkItemWsDTO linkItemWsDTO);
    }
    public interface OnAddCartListener{
        void onAddCartListener(LinkItemWsDTO linkItemWsDTO);
    }
    public void setmOnViewClickListener(OnViewClickListener mOnViewClickListener) {
        this.mOnViewClickListener = mOnViewClickListener;
    }

    private OnViewClickListener mOnViewClickListener;

    private OnAddCartListener mOnAddCartListener;

    public void setmOnAddCartListener(OnAddCartListener mOnAddCartListener) {
        this.mOnAddCartListener = mOnAddCartListener;
    }

    @Override
    public void onGridViewAddCartListenr(LinkItemWsDTO itemWsDTO) {
        if (mOnAddCartListener!=null){
            mOnAddCartListener.onAddCartListener(itemWsDTO);
        }
    }

    @Override
    public void onGridViewItemClickListener(LinkItemWsDTO itemWsDTO) {
        if (mOnViewClickListener!=null){
            mOnViewClickListener.onViewClickListener(itemWsDTO);
        }
    }
}
