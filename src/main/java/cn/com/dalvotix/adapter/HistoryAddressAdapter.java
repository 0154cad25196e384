/*
 * Renders a list of saved addresses, each row showing a name, one address line and a phone line.
 * The address line joins region, city, district, street name and address_detail in that order. A
 * row is filled only when its Region, CityData and CityDistrictData objects are all present. The
 * adapter only displays data and registers no click callbacks.
 */
package cn.com.dalvotix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.SelectAddressList;

import java.util.ArrayList;
import java.util.List;

public class HistoryAddressAdapter extends BaseAdapter {
    private Context mContext;
    public HistoryAddressAdapter(Context context) {
        mContext = context;
        // Starts with an empty list so getCount returns 0 before setList is called.
        addressLists = new ArrayList<>();
    }

    private List<SelectAddressList.AddressForListView> addressLists;
    
    public void setList(List<SelectAddressList.AddressForListView> list){
		// Accepts null. getCount then returns 0, so no row is requested.
		addressLists = list;
	}

    @Override
    public int getCount() {
        return addressLists != null && addressLists.size() > 0 ? addressLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return addressLists == null ? null : addressLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.item_history_address_list, null);
            holder = new ViewHolder();
            holder.true_name = (TextView) convertView.findViewById(R.id.name_textview);
            holder.logistics_address = (TextView) convertView.findViewById(R.id.tv_area_name);
            holder.tv_cell_phone = (TextView) convertView.findViewById(R.id.tv_cell_phone);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectAddressList.AddressForListView addressList = addressLists.get(position);
        if(addressList != null){
            SelectAddressList.Region region = addressList.getRegion();
            SelectAddressList.CityData cityData = addressList.getCityData();
            SelectAddressList.CityDistrictData cityDistrictData = addressList.getCityDistrictData();
            // If any of the three objects is null, no text is set, and a recycled row keeps the
            // previous entry's text.
            if(region !=null && cityData != null && cityDistrictData != null){
                String mRegionName = region.getName();
                String mCityName = cityData.getCityName();
                String mCityDistrictName = cityDistrictData.getName();
                String mAddress = addressList.getStreetname();
                String mMenpaihao = addressList.getAddress_detail();
                // Empty or null parts become "" so the concatenation never prints "null". Example:
                // region "A", null city, district "C", street "D" and empty detail give "ACD".
                if(TextUtils.isEmpty(mRegionName)){
                    mRegionName = "";
                }
                if(TextUtils.isEmpty(mCityName)){
                    mCityName = "";
                }
                if(TextUtils.isEmpty(mCityDistrictName)){
                    mCityDistrictName = "";
                }
                if(TextUtils.isEmpty(mAddress)){
                    mAddress = "";
                }
                if(TextUtils.isEmpty(mMenpaihao)){
                    mMenpaihao = "";
                }
                // Reads the same element again through addressLists.get(position), so it is the
                // same object as addressList.
                holder.true_name.setText(addressLists.get(position).getFirstName());
                holder.logistics_address.setText(mRegionName + mCityName + mCityDistrictName + mAddress + mMenpaihao);
                // The phone is appended without a null check, so a null cellphone shows as "null"
                // after the prefix.
                holder.tv_cell_phone.setText("电话:" + addressLists.get(position).getCellphone());
            }
        }

        return convertView;
    }

    public class ViewHolder{
        TextView true_name;
        TextView logistics_address;
        TextView logistics_area_list;
        TextView tv_cell_phone;
    }
}
