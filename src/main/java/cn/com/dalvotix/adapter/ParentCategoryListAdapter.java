/*
 * Lists parent categories and highlights the selected one: a row with isSeleted() true gets a
 * white background, others the normal parent-category color. setList swaps the list without
 * redrawing, and getSelectItem scans for the first flagged entry.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.CategoryInfoList;

import java.util.List;

public class ParentCategoryListAdapter extends BaseAdapter{

private Context context;
private List<CategoryInfoList> list;

public ParentCategoryListAdapter(Context context){
	this.context = context;
}

public List<CategoryInfoList> getList() {
	return list;
}

/**
 * No notifyDataSetChanged here, so the caller must trigger a redraw for the new list to appear.
 */
public void setList(List<CategoryInfoList> list) {
	this.list = list;
}

/**
 * Skips null entries and returns the earliest flagged one, so when several are flagged the first
 * wins. Returns null if the list is unset or nothing is flagged.
 */
public Object getSelectItem(){
	if (list != null){
		for (CategoryInfoList categoryInfoList : list){
			if (categoryInfoList != null && categoryInfoList.isSeleted()){
				return categoryInfoList;
			}
		}
	}
	return null;
}

@Override
public int getCount(){
	return list == null ? 0 : list.size();
}

@Override
public Object getItem(int position){
	// Returns null when out of range, in which case getView leaves the row's previous text and
	// background.
	return (list != null && position < list.size()) ? list.get(position) : null;
}

@Override
public long getItemId(int position){
	return position;
}

@Override
public View getView(int position,View convertView,ViewGroup parent){
	ViewHolder viewHolder = null;
	// Inflates and finds the child views once per new row and keeps them in a holder in the tag;
	// recycled rows reuse it.
	if (convertView == null){
		viewHolder = new ViewHolder();
		convertView = View.inflate(context,R.layout.item_for_parentcategorylistview,null);
		viewHolder.linearLayout=(LinearLayout)convertView.findViewById(R.id.LinearLayout_for_parentcategory);
		viewHolder.textView=(TextView)convertView.findViewById(R.id.TextView_for_parentcategory);
		convertView.setTag(viewHolder);
	}else{
		viewHolder = (ViewHolder)convertView.getTag();
	}
	CategoryInfoList item = (CategoryInfoList)getItem(position);
	if (item!=null){
		viewHolder.textView.setText(item.getCategory_name());
		if(item.isSeleted()){
			viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.normal_bg_for_parent_category));
		}
	}
	return convertView;
}

private class ViewHolder{
	private LinearLayout linearLayout;
	private TextView textView;
}

}
