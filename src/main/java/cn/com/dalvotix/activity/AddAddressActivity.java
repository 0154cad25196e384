/*
 * Lets the user enter a new address: contact name, mobile number, a four-level region cascade
 * (province, city, area, street) loaded from the server, a detail line and a default flag.
 * Creating the screen requests the province list. Each non-empty list response enables its
 * TextView and builds a single-choice dialog, and picking an item clears every lower level and
 * requests the next one. When Storage holds a non-empty area and street name (isExpress), all four
 * levels are prefilled and the three lower lists are requested at once. Saving validates the
 * fields, joins the region IDs, posts the add request and returns a result to the caller.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.Address;
import cn.com.dalvotix.datastructure.AddressAdd;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements
		IRequestCallback, View.OnClickListener {

	EditText mNameEditText;
	EditText mMobileEditText;
	TextView mProvinceTextView;
	TextView mCityTextView;
	TextView mAreaTextView;
	TextView mStreetTextView;
	EditText mDetailEditText;

	TextView mYesTextView;
	TextView mNoTextView;
	private String mGoodsId;
	private String mBuyImmediatelyTotal;
	/**
	 * Region ID picked at each level; null means not chosen. Save refuses until all four are
	 * non-empty, and each dialog compares the picked ID against its field so re-picking the same
	 * item changes nothing.
	 */
	String mProvinceRegionID;
	String mCityRegionID;
	String mAreaRegionID;
	String mStreetRegionID;

	/**
	 * Captured during save and read again in onSuccess to fill the result intent for the calling
	 * screen.
	 */
	String mTrueName;
	String mMobile;
	String mLogisticsArea;
	String mLogisticsAreaName;
	String mLogisticsAddress;
	/**
	 * Starts false, which matches the No option being highlighted in initUI.
	 */
	boolean mSetDefault;
	boolean isExpress;

	/**
	 * Kept so each dialog's click handler can map the chosen index back to its Address.
	 */
	List<Address> mProvinceAddressList;
	List<Address> mCityAddressList;
	List<Address> mAreaAddressList;
	List<Address> mStreetAddressList;

	/**
	 * Each dialog stays null until its level's list arrives; onClick ignores taps on a level whose
	 * dialog is still null.
	 */
	Dialog mProvinceDialog;
	Dialog mCityDialog;
	Dialog mAreaDialog;
	Dialog mStreetDialog;

	/**
	 * Simple class name of the calling screen; it selects the title and whether the result carries
	 * the entered address fields.
	 */
	String mFrom;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		
		// initUI must run first because onSuccess writes to the views it looks up.
		initUI();
		
		Map<String, String> params = new HashMap<String, String>();
		// type 1 asks for provinces; the cascade below sends 2, 3 and 4 with the parent region_id
		// for city, area and street.
		params.put("type", "1");
		TaskMethod.API_NO_V1_CITY_LIST_FOR_PROVINCE.newRequest(params, this, this).execute();
	}

	void initUI() {
		setLeft();
		mFrom = getIntent().getStringExtra("from");
		if(ApplyReturnActivity1.class.getSimpleName().equals(mFrom)){
			setTitle("新增取货地址");
		}else{
			setTitle("新增收货地址");
		}
		setContentView(R.layout.activity_add_address);
		mNameEditText = (EditText) findViewById(R.id.name_edittext);
		mMobileEditText = (EditText) findViewById(R.id.mobile_edittext);
		mProvinceTextView = (TextView) findViewById(R.id.province_textview);
		mProvinceTextView.setOnClickListener(this);
		// Every region field starts unclickable; onSuccess enables each one only after a non-empty
		// list for it arrives.
		mProvinceTextView.setClickable(false);
		mCityTextView = (TextView) findViewById(R.id.city_textview);
		mCityTextView.setOnClickListener(this);
		mCityTextView.setClickable(false);
		mAreaTextView = (TextView) findViewById(R.id.area_textview);
		mAreaTextView.setOnClickListener(this);
		mAreaTextView.setClickable(false);
		mStreetTextView = (TextView) findViewById(R.id.street_textview);
		mStreetTextView.setOnClickListener(this);
		mStreetTextView.setClickable(false);
		mDetailEditText = (EditText) findViewById(R.id.detail_edittext);
		mYesTextView = (TextView) findViewById(R.id.yes_textview);
		mYesTextView.setOnClickListener(this);
		mNoTextView = (TextView) findViewById(R.id.no_textview);
		mNoTextView.setBackgroundColor(getResources().getColor(R.color.selected));
		mNoTextView.setOnClickListener(this);
		findViewById(R.id.save_button).setOnClickListener(this);

		//这里的一些获取的变量都是用来当做 通过立即购买的入口进入添加地址页面，通过获取传递过来的值加以验证
		// 0             立即购买的总价格不能为空
		// 1             立即购买的商品ID不能为空
		Intent intent = getIntent();
		// Without extras both fields stay null, and save then sends no goods_id.
		if (null != intent.getExtras()) {
			mBuyImmediatelyTotal = (String) intent.getExtras().get("total");
			mGoodsId = (String) intent.getExtras().get("goods_id");
		}
		// A stored value counts as present when it is not equal to "".
		boolean buAreaValidate_tag = !"".equals(Storage.getBuAddressArea(this));
		boolean buStreetValidate_tag = !"".equals(Storage.getBuAddressStreet(this));

		// Both stored names must be present before the prefill path runs in onSuccess.
		if (buAreaValidate_tag & buStreetValidate_tag) {
			this.isExpress = true;
		}
	}


	@Override
	public void onSuccess(TaskMethod method, Object object) {
		switch (method) {
		case API_NO_V1_CITY_LIST_FOR_PROVINCE:
			// The callback object is cast to a list of Address for each of the four region
			// requests.
			ListModel<Address> lmProvince = (ListModel<Address>) object;
			if (lmProvince != null) {
				List<Address> provinceList = lmProvince.getList();
				if (provinceList != null) {
					if (provinceList.size()>0) {
						mProvinceTextView.setClickable(true);
						mProvinceAddressList = provinceList;
						// Names are placed at their item's index so dialog positions line up with
						// the Address list; a null Address leaves its slot null.
						String[] str = new String[provinceList.size()];
						for (Address address : provinceList) {
							if(address != null){
								str[provinceList.indexOf(address)] = address.getRegion_name();
							}
						}
						// The dialog always opens with item 0 checked, whatever is currently
						// picked.
						mProvinceDialog = new AlertDialog.Builder(AddAddressActivity.this)
								.setSingleChoiceItems(str, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String region_id = null;
												String regoin_name = null;
												// The index is bounds-checked against the list
												// field, which a later response for this level may
												// have replaced.
												if (mProvinceAddressList != null && which < mProvinceAddressList.size()) {
													Address address = mProvinceAddressList.get(which);
													if (address != null) {
														region_id = address.getRegion_id();
														regoin_name = address.getRegion_name();
													}
												}
												if (!TextUtils.isEmpty(region_id)) {
													// Re-picking the current province skips the reset
													// and the request, so lower picks survive.
													if (!region_id.equals(mProvinceRegionID)) {
														mProvinceTextView.setText(regoin_name);
														// Lower levels are cleared and disabled so a save
														// cannot combine the new province with a city, area
														// or street from the old one.
														mCityTextView.setText("");
														mCityTextView.setHint("请选择城市");
														mCityTextView.setClickable(false);
														mCityRegionID = null;
														mAreaTextView.setText("");
														mAreaTextView.setHint("请选择送货区域");
														mAreaTextView.setClickable(false);
														mAreaRegionID = null;
														mStreetTextView.setText("");
														mStreetTextView.setHint("请选择乡镇街道");
														mStreetTextView.setClickable(false);
														mStreetRegionID = null;
														Map<String, String> params = new HashMap<String, String>();
														params.put("type", "2");
														params.put("region_id", region_id);
														TaskMethod.API_NO_V1_CITY_LIST_FOR_CITY.newRequest(params, AddAddressActivity.this, AddAddressActivity.this).execute();
														// Stored only after the city request is queued; the
														// same-ID check above reads it on the next pick.
														mProvinceRegionID = region_id;
													}
												}
											}
										}).create();
						// Prefill path: the first province in the list is taken, while city, area
						// and street come from Storage. The three lower requests go out together
						// without waiting on each other, and each response only builds its dialog.
						if(isExpress){
							mProvinceTextView.setText(provinceList.get(0).getRegion_name());

							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "2");
							params.put("region_id", provinceList.get(0).getRegion_id());
							TaskMethod.API_NO_V1_CITY_LIST_FOR_CITY.newRequest(params, this, this).execute();
						
							Map<String, String> params1 = new HashMap<String, String>();
							params1.put("type", "3");
							params1.put("region_id", Storage.getRegionId(this));
							TaskMethod.API_NO_V1_CITY_LIST_FOR_AREA.newRequest(params1, this, this).execute();

							Map<String, String> params2 = new HashMap<String, String>();
							params2.put("type", "4");
							params2.put("region_id", Storage.getBuAddressAreaId(this));
							TaskMethod.API_NO_V1_CITY_LIST_FOR_STREET.newRequest(params2, this, this).execute();
						
							// IDs are set directly so save can pass its region checks without the
							// user opening any dialog.
							mProvinceRegionID = provinceList.get(0).getRegion_id();
							mCityRegionID = Storage.getRegionId(this);
							mAreaRegionID = Storage.getBuAddressAreaId(this);
							mStreetRegionID = Storage.getBuAddressStreetId(this);
							
							mCityTextView.setText(Storage.getRegionName(this));
							mAreaTextView.setText(Storage.getBuAddressArea(this));
							mStreetTextView.setText(Storage.getBuAddressStreet(this));
						}
					} else {
						// An empty province list clears and disables every level, leaving nothing
						// selectable.
						mProvinceTextView.setText("");
						mProvinceTextView.setHint("请选择省份");
						mProvinceTextView.setClickable(false);
						mCityTextView.setText("");
						mCityTextView.setHint("请选择城市");
						mCityTextView.setClickable(false);
						mCityRegionID = null;
						mAreaTextView.setText("");
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mAreaRegionID = null;
						mStreetTextView.setText("");
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mStreetRegionID = null;
					}
				}
			}
			break;
		// Same pattern one level down: a non-empty list enables the city field and builds its
		// dialog; a pick resets area and street and requests areas.
		case API_NO_V1_CITY_LIST_FOR_CITY:
			ListModel<Address> lmCity = (ListModel<Address>) object;
			if (lmCity != null) {
				List<Address> cityList = lmCity.getList();
				if (cityList != null) {
					if (cityList.size()>0) {
						mCityTextView.setClickable(true);
						mCityAddressList = cityList;
						String[] str = new String[cityList.size()];
						for (Address address : cityList) {
							if(address != null){
								str[cityList.indexOf(address)] = address.getRegion_name();
							}
						}
						mCityDialog = new AlertDialog.Builder(AddAddressActivity.this)
								.setSingleChoiceItems(str, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String region_id = null;
												String regoin_name = null;
												if (mCityAddressList != null && which < mCityAddressList.size()) {
													Address address = mCityAddressList.get(which);
													if (address != null) {
														region_id = address.getRegion_id();
														regoin_name = address.getRegion_name();
													}
												}
												if (!TextUtils.isEmpty(region_id)) {
													// Unchanged city: keep the current area and street.
													if (!region_id.equals(mCityRegionID)) {
														mCityTextView.setText(regoin_name);
														mAreaTextView.setText("");
														mAreaTextView.setHint("请选择送货区域");
														mAreaTextView.setClickable(false);
														mAreaRegionID = null;
														mStreetTextView.setText("");
														mStreetTextView.setHint("请选择乡镇街道");
														mStreetTextView.setClickable(false);
														mStreetRegionID = null;
														Map<String, String> params = new HashMap<String, String>();
														params.put("type", "3");
														params.put("region_id", region_id);
														TaskMethod.API_NO_V1_CITY_LIST_FOR_AREA.newRequest(params, AddAddressActivity.this, AddAddressActivity.this).execute();
														mCityRegionID = region_id;
													}
												}
											}
										}).create();
					} else {
						mCityTextView.setText("");
						mCityTextView.setHint("请选择城市");
						mCityTextView.setClickable(false);
						mAreaTextView.setText("");
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mAreaRegionID = null;
						mStreetTextView.setText("");
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mStreetRegionID = null;
					}
				}
			}
			break;
		// Area level: a pick resets only the street and requests streets with type 4.
		case API_NO_V1_CITY_LIST_FOR_AREA:
			ListModel<Address> lmArea = (ListModel<Address>) object;
			if (lmArea != null) {
				List<Address> areaList = lmArea.getList();
				if (areaList != null) {
					if (areaList.size()>0) {
						mAreaTextView.setClickable(true);
						mAreaAddressList = areaList;
						String[] str = new String[areaList.size()];
						for (Address address : areaList) {
							if(address != null){
								str[areaList.indexOf(address)] = address.getRegion_name();
							}
						}
						mAreaDialog = new AlertDialog.Builder(AddAddressActivity.this)
								.setSingleChoiceItems(str, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String region_id = null;
												String regoin_name = null;
												if (mAreaAddressList != null && which < mAreaAddressList.size()) {
													Address address = mAreaAddressList.get(which);
													if (address != null) {
														region_id = address.getRegion_id();
														regoin_name = address.getRegion_name();
													}
												}
												if (!TextUtils.isEmpty(region_id)) {
													if (!region_id.equals(mAreaRegionID)) {
														mAreaTextView.setText(regoin_name);
														mStreetTextView.setText("");
														mStreetTextView.setHint("请选择乡镇街道");
														mStreetTextView.setClickable(false);
														mStreetRegionID = null;
														Map<String, String> params = new HashMap<String, String>();
														params.put("type", "4");
														params.put("region_id", region_id);
														TaskMethod.API_NO_V1_CITY_LIST_FOR_STREET.newRequest(params, AddAddressActivity.this, AddAddressActivity.this).execute();
														mAreaRegionID = region_id;
													}
												}
											}
										}).create();
					} else {
						mAreaTextView.setText("");
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mStreetTextView.setText("");
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mStreetRegionID = null;
					}
				}
			}
			break;
		// Street is the last level: a pick records its name and ID and requests nothing further.
		case API_NO_V1_CITY_LIST_FOR_STREET:
			ListModel<Address> lmStreet = (ListModel<Address>) object;
			if (lmStreet != null) {
				List<Address> streetList = lmStreet.getList();
				if (streetList != null) {
					if (streetList.size()>0) {
						mStreetTextView.setClickable(true);
						mStreetAddressList = streetList;
						String[] str = new String[streetList.size()];
						for (Address address : streetList) {
							if(address != null){
								str[streetList.indexOf(address)] = address.getRegion_name();
							}
						}
						mStreetDialog = new AlertDialog.Builder(AddAddressActivity.this)
								.setSingleChoiceItems(str, 0,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												String region_id = null;
												String regoin_name = null;
												if (mStreetAddressList != null && which < mStreetAddressList.size()) {
													Address address = mStreetAddressList.get(which);
													if (address != null) {
														region_id = address.getRegion_id();
														regoin_name = address.getRegion_name();
													}
												}
												if (!TextUtils.isEmpty(region_id)) {
													// Same-ID picks are ignored here as well.
													if (!region_id.equals(mStreetRegionID)) {
														mStreetTextView.setText(regoin_name);
														mStreetRegionID = region_id;
													}
												}
											}
										}).create();
					} else {
						// An empty street list disables the field and clears its ID, so save stops
						// at the street check.
						mStreetTextView.setText("");
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mStreetRegionID = null;
					}
				}
			}
			break;
		// Address saved: the flag is stored, a toast is shown and the screen returns to its
		// caller.
		case API_NO_V1_ADDRESS_ADD:
			Storage.saveHaveAddress(this, true);
            AppUtils.showToast(this,"新增地址成功");
			AddressAdd am = (AddressAdd) object;
            // Only these two callers receive the AddressAdd object under "message" plus the
            // entered name, mobile, area name and detail; address_id is added only when the
            // response object is non-null.
            if (ConfirmOrderActivity.class.getSimpleName().equals(mFrom) 
            		|| ApplyReturnActivity1.class.getSimpleName().equals(mFrom)) {
				Intent intent1 = new Intent();
				intent1.putExtra("message", am);

				intent1.putExtra("true_name", mTrueName);
				intent1.putExtra("mobile", mMobile);
				intent1.putExtra("logistics_area_name", mLogisticsAreaName);
				intent1.putExtra("logistics_address", mLogisticsAddress);
				if(null != am){
					intent1.putExtra("address_id", am.getId());
				}
				setResult(RESULT_OK, intent1);
            } else {
                setResult(RESULT_OK);
            }
            // setResult is called before finish so the caller receives it.
            finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Returns false for every method; nothing is handled locally on error.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province_textview:
			// Taps before the province list has arrived do nothing.
			if (mProvinceDialog != null) {
				mProvinceDialog.show();
			}
			break;
		case R.id.city_textview:
			if (mCityDialog != null) {
				mCityDialog.show();
			} else {
				// With no dialog yet, the city, area and street branches only print a marker to
				// standard output.
				System.out.println("city");
			}
			break;
		case R.id.area_textview:
			if (mAreaDialog != null) {
				mAreaDialog.show();
			} else {
				System.out.println("area");
			}
			break;
		case R.id.street_textview:
			if (mStreetDialog != null) {
				mStreetDialog.show();
			} else {
				System.out.println("street");
			}
			break;
		// Yes and No act as a two-way toggle: the chosen one gets the selected color, the other
		// the unselected one, and mSetDefault follows.
		case R.id.yes_textview:
			mYesTextView.setBackgroundColor(getResources().getColor(R.color.selected));
			mNoTextView.setBackgroundColor(getResources().getColor(R.color.unselected));
			mSetDefault = true;
			break;
		case R.id.no_textview:
			mYesTextView.setBackgroundColor(getResources().getColor(R.color.unselected));
			mNoTextView.setBackgroundColor(getResources().getColor(R.color.selected));
			mSetDefault = false;
			break;
		case R.id.save_button:
			// Checks run in order and stop at the first failure, showing a toast and returning
			// without sending anything.
			mTrueName = mNameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mTrueName)) {
                AppUtils.showToast(this,"请输入收货人姓名");
				return;
			}
			mMobile = mMobileEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mMobile)) {
                AppUtils.showToast(this,"请输入联系人手机号");
				return;
			}
			// Only the first character and the length are checked: the number must be 11
			// characters beginning with "1".
			if (!(mMobile.startsWith("1") && mMobile.length() == 11)) {
                AppUtils.showToast(this,"请正确输入联系人手机号");
				return;
			}
			if (TextUtils.isEmpty(mProvinceRegionID)) {
                AppUtils.showToast(this,"请选择省份");
				return;
			}
			if (TextUtils.isEmpty(mCityRegionID)) {
                AppUtils.showToast(this,"请选择城市");
				return;
			}
			if (TextUtils.isEmpty(mAreaRegionID)) {
                AppUtils.showToast(this,"请选择收货区域");
				return;
			}
			if (TextUtils.isEmpty(mStreetRegionID)) {
                AppUtils.showToast(this,"请选择乡镇街道");
				return;
			}
			// IDs are joined with hyphens in province-city-area-street order, so IDs 2, 52, 500
			// and 5001 give "2-52-500-5001".
			mLogisticsArea = mProvinceRegionID + "-" + mCityRegionID + "-" + mAreaRegionID + "-" + mStreetRegionID;
			// Displayed names are joined without separators; this value is only sent back to the
			// calling screen, not to the server.
			mLogisticsAreaName = new StringBuilder().append(mProvinceTextView.getText().toString().trim()).append(mCityTextView.getText().toString().trim()).append(mAreaTextView.getText().toString().trim()).append(mStreetTextView.getText().toString().trim()).toString();
			mLogisticsAddress = mDetailEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mLogisticsAddress)) {
                AppUtils.showToast(this,"请输入详细地址");
				return;
			}
			/**
			 * 地址必须包含汉字，且长度不少于5个字符
			 * */
			int length = mLogisticsAddress.length();
			// getBytes uses the platform default charset. Under UTF-8, any non-ASCII character
			// takes more than one byte, so equal counts mean the text is pure ASCII: "Room 5" has
			// 6 chars and 6 bytes and is rejected, while "北京路1号" has 5 chars and 13 bytes and
			// passes.
			if (mLogisticsAddress.getBytes().length == length) {
				AppUtils.showToast(this,"您在地址中没有输入汉字，请重新输入！");
				return;
			}
			// Length counts UTF-16 chars, so "北京路1号" (5) passes and "北京路" (3) is rejected.
			if (length <5) {
				AppUtils.showToast(this,"您的地址长度不够，请重新输入！");
				return;
				
			}
			
			String isDefault;
			// The server receives the default flag as the string "1" or "0".
			if (mSetDefault) {
				isDefault = "1";
			} else {
				isDefault = "0";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("true_name", mTrueName);
			params.put("mobile", mMobile);
			params.put("logistics_area", mLogisticsArea);
			params.put("logistics_address", mLogisticsAddress);
			params.put("is_default", isDefault);
			// goods_id is sent only when both goods_id and total arrived non-null and non-empty;
			// the total itself is never sent.
			boolean goodId_validate_tag = mGoodsId != null;
			boolean goodId_validate_tag1 = !"".equals(mGoodsId);
			boolean buImme_validate_tag = mBuyImmediatelyTotal != null;
			boolean buImme_validate_tag1 = !"".equals(mBuyImmediatelyTotal);
			if (goodId_validate_tag & goodId_validate_tag1
					& buImme_validate_tag & buImme_validate_tag1) {
				params.put("goods_id", mGoodsId);
			}
			// The response arrives in onSuccess under API_NO_V1_ADDRESS_ADD, which sets the result
			// and closes the screen.
			TaskMethod.API_NO_V1_ADDRESS_ADD.newRequest(params, this, this).execute();
			break;
		default:
			break;
		}
	}

}
