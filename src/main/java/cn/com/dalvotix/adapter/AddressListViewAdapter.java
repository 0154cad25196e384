/*
 * Binds a list of delivery addresses to rows with a selector image, contact details, a "set
 * frequent" button and an edit button. The constructor casts the context to both listener
 * interfaces, so the host must implement onSetListener and onEditListener. In picking mode
 * (fromMine false), the image marks the address whose id equals the stored address id. Tapping the
 * image saves that id, returns the AddressList to the caller as a RESULT_OK extra and finishes the
 * activity. In fromMine mode the image is hidden. The set button reports only the id, while the
 * edit button passes the whole AddressList.
 */
package cn.com.dalvotix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.storage.Storage;

import java.util.List;

public class AddressListViewAdapter extends BaseAdapter {

    Context mContext;

    List<AddressList> mData;

    /**
     * true hides the selector image on every row; false shows it and enables picking an address.
     */
    boolean mFromMine;

    onSetListener mOnSetListener;

    onEditListener mOnEditListener;

    public AddressListViewAdapter(Context context, boolean fromMine) {
        mContext = context;
        mFromMine = fromMine;
        // Both casts throw ClassCastException if the context does not implement onSetListener and
        // onEditListener.
        mOnSetListener = (onSetListener) context;
        mOnEditListener = (onEditListener) context;
    }

    public void setData(List<AddressList> data) {
        mData = data;
        // notifyDataSetChanged makes the list re-query getCount and getView for the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a row before setData.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_address_list, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
            holder.mobileTextView = (TextView) convertView.findViewById(R.id.mobile_textview);
            holder.areaNameTextView = (TextView) convertView.findViewById(R.id.area_name_textview);
            holder.addressTextView = (TextView) convertView.findViewById(R.id.address_textview);
            holder.usedFrequentlyTextView = (TextView) convertView.findViewById(R.id.used_frequenly_textview);
            holder.setButton = (Button) convertView.findViewById(R.id.set_button);
            holder.editButton = (Button) convertView.findViewById(R.id.edit_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every bind because a recycled convertView keeps whatever state
        // the previous row left.
        if (mFromMine) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // Both are hidden first, then at most one is shown again below according to is_default.
        holder.usedFrequentlyTextView.setVisibility(View.GONE);
        holder.setButton.setVisibility(View.GONE);


        String id = null;
        String name = null;
        String mobile = null;
        String areaName = null;
        String address = null;
        String isDefault = null;

        // A null item leaves every field null, so the row shows empty text.
        final AddressList addressList = (AddressList) getItem(position);

        if (addressList != null) {
            id = addressList.getId();
            name = addressList.getTrue_name();
            mobile = addressList.getMobile();
            areaName = addressList.getLogistics_area_name();
            address = addressList.getLogistics_address();
            isDefault = addressList.getIs_default();
        }

        if (!mFromMine) {
            // Calling equals on the stored id means a null item id simply compares false and shows
            // the unselected image.
            if(Storage.getAddressId(mContext).equals(id)) {
                holder.imageView.setImageResource(R.drawable.selected);
            } else {
                holder.imageView.setImageResource(R.drawable.unselected);
            }
        } else {
            holder.imageView.setImageResource(R.drawable.unselected);
        }
        holder.nameTextView.setText(name);
        holder.mobileTextView.setText(mobile);
        holder.areaNameTextView.setText(areaName);
        holder.addressTextView.setText(address);

        // "0" shows the set button and "1" shows the frequent label. Any other value leaves both
        // hidden.
        if ("0".equals(isDefault)) {
            holder.setButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(isDefault)) {
            holder.usedFrequentlyTextView.setVisibility(View.VISIBLE);
        }

        // Final copies are needed because the anonymous listeners capture these values.
        final String idString = id;
        final AddressList fAddresslist = addressList;
        // Listeners are attached again on every bind, so a recycled row always acts on its current
        // item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Storage.saveAddressId(mContext, idString);
                // Refreshing marks the newly saved id as selected before the activity closes.
                notifyDataSetChanged();

                // mContext must be an Activity here. The result carries the chosen AddressList
                // under the key "AddressList".
                final Activity activity = (Activity) mContext;
                Bundle bundle = new Bundle();
                bundle.putSerializable("AddressList", fAddresslist);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
            }
        });

        holder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSetListener.onSet(idString);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnEditListener.onEdit(fAddresslist);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views in the tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imageView;            //选择地址按钮
        TextView nameTextView;          //收货人姓名
        TextView mobileTextView;        //收货人电话
        TextView areaNameTextView;       //收货地址
        TextView addressTextView;
        TextView usedFrequentlyTextView;//常用地址标签
        Button setButton;               //设置常用按钮
        Button editButton;              //修改地址按钮
    }

    public interface onSetListener {
        void onSet(String id);
    }

    public interface onEditListener {
        void onEdit(AddressList address);
    }
}
