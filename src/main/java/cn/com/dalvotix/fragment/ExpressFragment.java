/*
 * Lets the user pick a delivery area and then a street inside the temporary region, and commits
 * that choice once the street resolves to an outlet code. onCreateView fills the labels from
 * stored picks and requests the area list. Tapping an area moves to street mode, which requests
 * the streets for that area. Tapping a street saves the picks and requests an outlet code. On
 * success, the fragment stores the code, copies the temporary region into the saved region, and
 * opens MainActivity. mCurrentType is shared by clicks and request callbacks and decides which
 * list the single ListView shows.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.ShoppingMethodActivity;
import cn.com.dalvotix.adapter.ExpressAreaListAdapter;
import cn.com.dalvotix.adapter.ExpressStreetListAdapter;
import cn.com.dalvotix.datastructure.AddressToOutletCode;
import cn.com.dalvotix.datastructure.ShoppingMethodAddress;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExpressFragment extends Fragment implements View.OnClickListener,
		ExpressAreaListAdapter.onAreaItemsClickListenner, IRequestCallback,
		ExpressStreetListAdapter.onItemsClickListennerStreet {

	private int mCurrentType = 1;// 1区域 2街道
	private ArrayList<ShoppingMethodAddress> areaList = new ArrayList<ShoppingMethodAddress>();// 区域列表
	private ArrayList<ShoppingMethodAddress> streetList = new ArrayList<ShoppingMethodAddress>();// 街道列表
	private ExpressAreaListAdapter mAreaListAdapter;// 区域选择
	private ExpressStreetListAdapter mStreetListAdapter;// 街道选择
	private ListView mListView;
	private String mAreaId;
	private String mStreetId;
	private TextView mSelectCity;
	private TextView mSelectArea;
	private TextView mSelectStreet;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.express_activity,null);
		mSelectCity = (TextView) view.findViewById(R.id.select_city);
		mSelectArea = (TextView) view.findViewById(R.id.select_area);
		mSelectStreet = (TextView) view.findViewById(R.id.select_street);
		mListView = (ListView) view.findViewById(R.id.express_listview);
		mSelectCity.setText(Storage.getTemporaryRegionName(getActivity()));
		// Stored area and street are shown only when the temporary region matches the saved
		// region. Otherwise the earlier picks belong to another region and the prompts are shown
		// instead.
		if (Storage.getTemporaryRegionId(getActivity()).equals(
				Storage.getRegionId(getActivity()))) {
			String bu_address_area = Storage.getBuAddressArea(getActivity());
			String street = Storage.getBuAddressStreet(getActivity());
			if ("".equals(bu_address_area)) {
				mSelectArea.setText("选择区域");
				mSelectStreet.setText("选择街道");
			} else {
				mSelectArea.setText(bu_address_area);
				if (!"".equals(street)) {
					mSelectStreet.setText(street);
				} else {
					mSelectStreet.setText("选择街道");
				}
			}
			// In the else branch mAreaId and mStreetId stay null, so setTypeDate(2) treats the
			// area as not chosen yet.
			mAreaId = Storage.getBuAddressAreaId(getActivity());
			mStreetId = Storage.getBuAddressStreetId(getActivity());
		} else {
			mSelectArea.setText("选择区域");
			mSelectStreet.setText("选择街道");
		}
		
		// The reply arrives in onSuccess, which calls setTypeDate(mCurrentType) to fill the list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("p_id", Storage.getTemporaryRegionId(getActivity()));
		TaskMethod.API_NO_V3_GET_ADDRESS_AREA_LIST
				.newRequest(params, getActivity(), this).execute();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here, after onCreateView has looked up the label views.
		mSelectArea.setOnClickListener(this);
		mSelectStreet.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_area:
			mCurrentType = 1;
			setTypeDate(mCurrentType);
			break;
		case R.id.select_street:
			mCurrentType = 2;
			setTypeDate(mCurrentType);
			break;
		}
	}

	/**
	 * Type 1 switches the list to areas at once. Type 2 only highlights the street tab and sends a
	 * request, and the list swaps when onSuccess receives streets. Without a non-empty mAreaId it
	 * shows a toast and resets mCurrentType to 1 without redrawing.
	 */
	public void setTypeDate(int currentType) {
		switch (currentType) {
		case 1:
			mSelectCity.setBackgroundResource(R.drawable.city_bg);
			mSelectArea.setBackgroundColor(Color.parseColor("#d7d7d7"));
			mSelectStreet.setBackgroundResource(R.drawable.city_bg);
			if (mAreaListAdapter == null) {
				mAreaListAdapter = new ExpressAreaListAdapter(getActivity(),
						this);
			}
			mListView.setAdapter(mAreaListAdapter);
			if (areaList != null) {
				// mAreaId is passed so the adapter can mark the current area. It is null when
				// nothing was stored.
				mAreaListAdapter.setDate(areaList, mAreaId);
			}
			break;
		case 2:
			if(mAreaId!=null){
				if(!"".equals(mAreaId)){
					mSelectCity.setBackgroundResource(R.drawable.city_bg);
					mSelectArea.setBackgroundResource(R.drawable.city_bg);
					mSelectStreet.setBackgroundColor(Color.parseColor("#d7d7d7"));
					Map<String, String> params = new HashMap<String, String>();
					params.put("p_id", mAreaId);
					TaskMethod.API_NO_V3_GET_ADDRESSSTREET_LIST
							.newRequest(params, getActivity(), this).execute();
				}else{
					AppUtils.showToast(getActivity(), "请选择区域");
					mCurrentType = 1;
				}
			}else{
				AppUtils.showToast(getActivity(), "请选择区域");
				mCurrentType = 1;
			}
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object t) {
		switch (method) {
		case API_NO_V3_GET_ADDRESS_AREA_LIST:
			ListModel<ShoppingMethodAddress> addressList = (ListModel<ShoppingMethodAddress>) t;
			if (addressList != null) {
				ArrayList<ShoppingMethodAddress> model = addressList.getList();
				// A null or empty reply keeps the previous areaList, but the current view is still
				// redrawn.
				if (model != null && model.size() > 0) {
					areaList = model;
				}
				setTypeDate(mCurrentType);
			}
			break;
		case API_NO_V3_GET_ADDRESSSTREET_LIST:
			ListModel<ShoppingMethodAddress> streetList = (ListModel<ShoppingMethodAddress>) t;
			if (streetList != null) {
				ArrayList<ShoppingMethodAddress> model = streetList.getList();
				if (model != null) {
					this.streetList = model;
					if (mStreetListAdapter == null) {
						mStreetListAdapter = new ExpressStreetListAdapter(
								getActivity(), this);
					}
					mListView.setAdapter(mStreetListAdapter);
					if (this.streetList != null) {
						// mStreetId lets the adapter mark the stored street.
						mStreetListAdapter.setDate(this.streetList, mStreetId);
					}
				} else {
					// A reply without a list clears mAreaId, so the next street-tab tap shows the
					// choose-area toast.
					mAreaId=null;
				}
			}
			break;
		// Fires after a street tap. Only a non-empty list commits the selection, and the first
		// entry's bu_code is used.
		case API_NO_V3_ADDRESS_TO_OUTLETCODE:
			ListModel<AddressToOutletCode> outletCode = (ListModel<AddressToOutletCode>) t;
			if(null != outletCode) {
				ArrayList<AddressToOutletCode> list = outletCode.getList();
				if(list != null && list.size() > 0) {
					Storage.saveBuName(getActivity(), "");
					Storage.saveBuAddress(getActivity(), "");
					Storage.saveBuId(getActivity(), "");
					Storage.saveBuCode(getActivity(), list.get(0).getBu_code());
					if (!Storage.getTemporaryRegionId(getActivity()).equals(Storage.getRegionId(getActivity()))) {
						Storage.saveBuAddress(getActivity(), "");
						Storage.saveBuId(getActivity(), "");
						Storage.saveBuName(getActivity(), "");
					}
					// The temporary region becomes the saved region only here, once an outlet code
					// is stored for it.
					Storage.saveRegionId(getActivity(),Storage.getTemporaryRegionId(getActivity()) );
					Storage.saveRegionName(getActivity(), Storage.getTemporaryRegionName(getActivity()));
					
					Intent intent = new Intent(getActivity(),MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and
					// removes activities above it in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					((ShoppingMethodActivity) getActivity()).setResult(((ShoppingMethodActivity) getActivity()).RESULT_OK);
					((ShoppingMethodActivity) getActivity()).finish();
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Only a failed street request is handled: the view falls back to area mode and shows the
		// area list again.
		switch (method) {
		case API_NO_V3_GET_ADDRESSSTREET_LIST:
			mCurrentType = 1;
			setTypeDate(mCurrentType);
			break;
		}
		return false;
	}

	/**
	 * 选择地址
	 * */
	@Override
	public void onItemClickStreet(String message, String areaposition) {
		// areaposition carries the street id here, and message carries the street name.
		mStreetId = areaposition;
		if (areaList != null) {
			// Saves the name and id of the area whose id equals mAreaId. If none match, the stored
			// area is left unchanged.
			for (ShoppingMethodAddress area : areaList) {
				if (area.getId().equals(mAreaId)) {
					Storage.saveBuAddressArea(
							getActivity(), area.getName());
					Storage.saveBuAddressAreaId(
							getActivity(), area.getId());
				}
			}
		}
		Storage.saveBuAddressStreet(getActivity(),
				message);
		Storage.saveBuAddressStreetId(getActivity(),
				areaposition);
		
		// The street pick is already stored before this request, so it persists even if no outlet
		// code comes back.
		Map<String, String> params = new HashMap<String, String>();
		params.put("region_id", Storage.getTemporaryRegionId(getActivity()));
		params.put("street_id",mStreetId);
		TaskMethod.API_NO_V3_ADDRESS_TO_OUTLETCODE.newRequest(params, getActivity(), this).execute();
	}

	/**
	 * 选择区域
	 * */
	@Override
	public void onAreaItemClick(String message, String areaposition) {
		// areaposition is the area id. For example, with mCurrentType at 1, tapping an area sets
		// it and raises the type to 2, and setTypeDate(2) then requests that area's streets.
		mAreaId = areaposition;
		mSelectArea.setText(message);
		// The stored street label is kept only when the same area is picked again. Any other area
		// resets the street prompt.
		if (mAreaId.equals(Storage.getBuAddressAreaId(getActivity()))) {
			mSelectStreet.setText(Storage
					.getBuAddressStreet(getActivity()));
		} else {
			mSelectStreet.setText("选择街道");
		}
		// In street mode the type stays at 2 and no new request is sent from here.
		if (mCurrentType < 2) {
			mCurrentType++;
			setTypeDate(mCurrentType);
		}
	}
}
