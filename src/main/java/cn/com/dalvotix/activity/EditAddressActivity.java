/*
 * Lets the user edit or delete a saved delivery address. initUI fills the form from an AddressList
 * passed in the intent and splits its region string into four IDs. localOnCreate then requests
 * region lists for province, city, area and street. Each list response arrives in onSuccess, which
 * builds a single-choice dialog for that level and preselects the stored ID; picking a new value
 * clears every lower level and requests the next list. The save button checks the fields and sends
 * an update, the delete button sends a delete after confirmation, and a successful result for
 * either finishes the activity.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.Address;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressActivity extends BaseActivity implements
		IRequestCallback, View.OnClickListener {

	
	/**
	 * Used to clear a region ID after a higher level changes and as the text for cleared views;
	 * the save checks treat an empty ID as not chosen.
	 */
	final static String EMPTY = "";

	EditText mNameEditText;
	EditText mMobileEditText;
	TextView mProvinceTextView;
	TextView mCityTextView;
	TextView mAreaTextView;
	TextView mStreetTextView;
	EditText mAddressEditText;

	TextView mYesTextView;
	TextView mNoTextView;

	Dialog mProvinceDialog;
	Dialog mCityDialog;
	Dialog mAreaDialog;
	Dialog mStreetDialog;

	/**
	 * Selected region ID for each of the four levels. They stay null when the intent carries no
	 * address, become EMPTY when cleared by a higher-level change or an empty list, and are joined
	 * with '-' on save.
	 */
	String mCurrentProvinceRegionID;
	String mCurrentCityRegionID;
	String mCurrentAreaRegionID;
	String mCurrentStreetRegionID;
	/**
	 * Set from is_default in the extras or by the yes/no toggles, and sent as '1' or '0' on save.
	 * If is_default is neither value, this stays false and neither toggle is highlighted.
	 */
	boolean mIsDefault;

	/**
	 * Request parameter keys. The calls in this class pass TYPE as 1 for province, 2 for city, 3
	 * for area and 4 for street, with REGION_ID naming the parent region.
	 */
	static final String REGION_ID = "region_id";
	static final String TYPE = "type";

	/**
	 * ID of the address being edited, taken from the passed AddressList. It is sent as 'id' for
	 * update and delete, and compared with the ID held in Storage in onSuccess.
	 */
	String mAddressID;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// initUI must run first because it parses the passed region string, and the city, area and
		// street requests below read those IDs. Without a passed address they are null and go into
		// the maps as null values.
		initUI();
		// 获取省份列表

		Map<String, String> params_for_province = new HashMap<String, String>();
		params_for_province.put(TYPE, "1");
		// The four requests are issued one after another without waiting for a result. Each lower
		// request uses the ID parsed for its parent level, not a choice made by the user.
		TaskMethod.API_NO_V1_CITY_LIST_FOR_PROVINCE.newRequest(
				params_for_province, this, this).execute();

		// 根据省份列表默认选的省份获取该省份的城市列表
		Map<String, String> params_for_city = new HashMap<String, String>();
		params_for_city.put(TYPE, "2");
		params_for_city.put(REGION_ID, mCurrentProvinceRegionID);
		TaskMethod.API_NO_V1_CITY_LIST_FOR_CITY.newRequest(params_for_city,
				this, this).execute();

		// 根据城市列表中默认选择的城市获取该城市相应的地区列表
		Map<String, String> params_for_area = new HashMap<String, String>();
		params_for_area.put(TYPE, "3");
		params_for_area.put(REGION_ID, mCurrentCityRegionID);
		TaskMethod.API_NO_V1_CITY_LIST_FOR_AREA.newRequest(params_for_area,
				this, this).execute();

		// 根据地区列表中默认选择的地区获取相应的街道列表
		Map<String, String> params_for_street = new HashMap<String, String>();
		params_for_street.put(TYPE, "4");
		params_for_street.put(REGION_ID, mCurrentAreaRegionID);
		TaskMethod.API_NO_V1_CITY_LIST_FOR_STREET.newRequest(params_for_street,
				this, this).execute();
	}

	void initUI() {
		setLeft();
		// The caller sets the 'from' extra. When it names ApplyReturnActivity1, the title refers
		// to a pickup address instead of a delivery address.
		if (ApplyReturnActivity1.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
			setTitle("编辑取货地址");
		} else {
			setTitle("编辑收货地址");
		}
		setContentView(R.layout.activity_add_address);
		mNameEditText = (EditText) findViewById(R.id.name_edittext);
		mMobileEditText = (EditText) findViewById(R.id.mobile_edittext);
		mProvinceTextView = (TextView) findViewById(R.id.province_textview);
		mProvinceTextView.setOnClickListener(this);
		mCityTextView = (TextView) findViewById(R.id.city_textview);
		mCityTextView.setOnClickListener(this);
		mAreaTextView = (TextView) findViewById(R.id.area_textview);
		mAreaTextView.setOnClickListener(this);
		mStreetTextView = (TextView) findViewById(R.id.street_textview);
		mStreetTextView.setOnClickListener(this);
		mAddressEditText = (EditText) findViewById(R.id.detail_edittext);
		mYesTextView = (TextView) findViewById(R.id.yes_textview);
		mYesTextView.setOnClickListener(this);
		mNoTextView = (TextView) findViewById(R.id.no_textview);
		mNoTextView.setOnClickListener(this);

		// With no extras or no addressList, the form stays blank and all region IDs remain null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			AddressList addressList = (AddressList) extras
					.getSerializable("addressList");
			if (addressList != null) {
				mAddressID = addressList.getId();
				String true_name = addressList.getTrue_name();
				String mobile = addressList.getMobile();
				String logistics_area = addressList.getLogistics_area();
				String logistics_address = addressList.getLogistics_address();
				String is_default = addressList.getIs_default();
				// logistics_area is "province-city-area-street" region ids
				if (!TextUtils.isEmpty(logistics_area)) {
					// Example: '3-35-402-5120' gives province 3, city 35, area 402 and street
					// 5120. Segments after the fourth fall into the default branch and are
					// ignored; a shorter string leaves the later IDs null.
					String[] strings = logistics_area.split("-");
					if (strings != null) {
						for (int i = 0; i < strings.length; i++) {
							switch (i) {
							case 0:
								mCurrentProvinceRegionID = strings[i];
								break;
							case 1:
								mCurrentCityRegionID = strings[i];
								break;
							case 2:
								mCurrentAreaRegionID = strings[i];
								break;
							case 3:
								mCurrentStreetRegionID = strings[i];
								break;
							default:
								break;

							}
						}
					}
				}
				mNameEditText.setText(true_name);
				mMobileEditText.setText(mobile);
				mAddressEditText.setText(logistics_address);
				// Highlights the matching toggle and mirrors the flag so that save sends the same
				// value back unless the user changes it.
				if ("1".equals(is_default)) {
					mYesTextView.setBackgroundColor(getResources().getColor(
							R.color.selected));
					mNoTextView.setBackgroundColor(getResources().getColor(
							R.color.unselected));
					mIsDefault = true;
				} else if ("0".equals(is_default)) {
					mYesTextView.setBackgroundColor(getResources().getColor(
							R.color.unselected));
					mNoTextView.setBackgroundColor(getResources().getColor(
							R.color.selected));
					mIsDefault = false;
				}
			}
		}

		findViewById(R.id.save_button).setOnClickListener(this);
		Button deleteAddressButton = (Button) findViewById(R.id.button_for_delete_address);
		// The delete button is made visible because this screen works on an existing address,
		// whose ID the delete request sends.
		deleteAddressButton.setVisibility(View.VISIBLE);
		deleteAddressButton.setOnClickListener(this);
	}

	/**
	 * Result codes passed to setResult in onSuccess. Each is set only when the changed address
	 * matches the ID held in Storage; otherwise no result code is set before finishing.
	 */
	public static final int RESULT_CODE_FOR_EDIT_ADDRESS = 1;
	public static final int RESULT_CODE_FOR_DELETE_ADDRESS = 2;

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {

		switch (method) {
		case API_NO_V1_ADDRESS_DELETE:
			AppUtils.showToast(this, (String) result);
			// If the deleted address is the one Storage holds, the stored ID is cleared and the
			// caller receives RESULT_CODE_FOR_DELETE_ADDRESS.
			if (Storage.getAddressId(this).equals(mAddressID)) {
				Storage.saveAddressId(this, EMPTY);
				setResult(RESULT_CODE_FOR_DELETE_ADDRESS);
			}
			finish();
			break;
		case API_NO_V1_ADDRESS_UPDATE:
			AppUtils.showToast(this, (String) result);
			// The stored ID is kept on update, and only the result code tells the caller that the
			// stored address changed.
			if (Storage.getAddressId(this).equals(mAddressID)) {
				setResult(RESULT_CODE_FOR_EDIT_ADDRESS);
			}

			finish();
			break;
		case API_NO_V1_CITY_LIST_FOR_PROVINCE:

			// Builds the province dialog. The names array is indexed like the list, so a dialog
			// position maps straight back to addressList.get(which). Example: if the stored
			// province ID matches the third entry, checkedItem becomes 2 and the text view shows
			// its name. With no match, the first entry is preselected but the text view is left
			// unchanged.
			ListModel<Address> listModel1 = (ListModel<Address>) result;
			if (listModel1 != null) {
				final List<Address> addressList = listModel1.getList();
				if (addressList != null) {
					if (addressList.size() > 0) {
						int checkedItem = 0;
						String[] strings = new String[addressList.size()];
						for (Address address : addressList) {
							if (address != null) {
								String region_id = address.getRegion_id();
								String regoin_name = address.getRegion_name();
								int index = addressList.indexOf(address);
								if (mCurrentProvinceRegionID != null
										&& mCurrentProvinceRegionID
												.equals(region_id)) {
									checkedItem = index;
									mProvinceTextView.setText(regoin_name);
								}
								strings[index] = regoin_name;
							}
						}
						// The dialog is only built here and is shown later from onClick. It
						// replaces any earlier province dialog.
						mProvinceDialog = new AlertDialog.Builder(this)
								.setSingleChoiceItems(strings, checkedItem,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String regoin_id = EMPTY;
												String regoin_name = EMPTY;
												// which is checked against the list size. When it is
												// out of range or the entry is null, regoin_id stays
												// EMPTY and nothing changes.
												if (which < addressList.size()) {
													Address address = addressList
															.get(which);
													if (address != null) {
														regoin_id = address
																.getRegion_id();
														regoin_name = address
																.getRegion_name();
													}

												}
												// Re-picking the current province does nothing. A
												// new one resets city, area and street to empty,
												// unclickable views with hints, then requests the
												// cities of the chosen province. Each lower view
												// becomes clickable again when its own list arrives.
												if (!TextUtils
														.isEmpty(regoin_id)
														&& !regoin_id
																.equals(mCurrentProvinceRegionID)) {
													mProvinceTextView
															.setText(regoin_name);
													mCurrentProvinceRegionID = regoin_id;

													mCityTextView.setText(EMPTY);
													mCityTextView
															.setHint("请选择城市");
													mCityTextView
															.setClickable(false);
													mCurrentCityRegionID = EMPTY;

													mAreaTextView.setText(EMPTY);
													mAreaTextView
															.setHint("请选择送货区域");
													mAreaTextView
															.setClickable(false);
													mCurrentAreaRegionID = EMPTY;

													mStreetTextView
															.setText(EMPTY);
													mStreetTextView
															.setHint("请选择乡镇街道");
													mStreetTextView
															.setClickable(false);
													mCurrentStreetRegionID = EMPTY;

													Map<String, String> params = new HashMap<String, String>();
													params.put(TYPE, "2");
													params.put(REGION_ID,
															regoin_id);
													TaskMethod.API_NO_V1_CITY_LIST_FOR_CITY
															.newRequest(params,
																	EditAddressActivity.this,
																	EditAddressActivity.this)
															.execute();
												}
											}
										}).create();
					} else {
						// An empty province list clears all four levels, so save stops at the
						// province check.
						mProvinceTextView.setText(EMPTY);
						mProvinceTextView.setHint("请选择省份");
						mProvinceTextView.setClickable(false);
						mCurrentProvinceRegionID = EMPTY;

						mCityTextView.setText(EMPTY);
						mCityTextView.setHint("请选择城市");
						mCityTextView.setClickable(false);
						mCurrentCityRegionID = EMPTY;

						mAreaTextView.setText(EMPTY);
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mCurrentAreaRegionID = EMPTY;

						mStreetTextView.setText(EMPTY);
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mCurrentStreetRegionID = EMPTY;
					}

				}
			}

			break;
		case API_NO_V1_CITY_LIST_FOR_CITY:

			// Same pattern as the province case, one level down. The city view is made clickable
			// again once a non-empty list arrives.
			ListModel<Address> listModel2 = (ListModel<Address>) result;
			if (listModel2 != null) {
				final List<Address> addressList = listModel2.getList();
				if (addressList != null) {
					if (addressList.size() > 0) {
						mCityTextView.setClickable(true);
						int checkedItem = 0;
						String[] strings = new String[addressList.size()];
						for (Address address : addressList) {
							if (address != null) {
								String region_id = address.getRegion_id();
								String regoin_name = address.getRegion_name();
								int index = addressList.indexOf(address);
								if (mCurrentCityRegionID != null
										&& mCurrentCityRegionID
												.equals(region_id)) {
									checkedItem = index;
									mCityTextView.setText(regoin_name);
								}
								strings[index] = regoin_name;
							}
						}
						mCityDialog = new AlertDialog.Builder(this)
								.setSingleChoiceItems(strings, checkedItem,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String regoin_id = EMPTY;
												String regoin_name = EMPTY;
												if (which < addressList.size()) {
													Address address = addressList
															.get(which);
													if (address != null) {
														regoin_id = address
																.getRegion_id();
														regoin_name = address
																.getRegion_name();
													}

												}
												// A new city clears area and street, then requests
												// that city's areas with type 3.
												if (!TextUtils
														.isEmpty(regoin_id)
														&& !regoin_id
																.equals(mCurrentCityRegionID)) {
													mCityTextView.setText(regoin_name);
													mCurrentCityRegionID = regoin_id;

													mAreaTextView.setText(EMPTY);
													mAreaTextView
															.setHint("请选择送货区域");
													mAreaTextView
															.setClickable(false);
													mCurrentAreaRegionID = EMPTY;

													mStreetTextView
															.setText(EMPTY);
													mStreetTextView
															.setHint("请选择乡镇街道");
													mStreetTextView
															.setClickable(false);
													mCurrentStreetRegionID = EMPTY;

													Map<String, String> params = new HashMap<String, String>();
													params.put(TYPE, "3");
													params.put(REGION_ID,
															regoin_id);
													TaskMethod.API_NO_V1_CITY_LIST_FOR_AREA
															.newRequest(params,
																	EditAddressActivity.this,
																	EditAddressActivity.this)
															.execute();
												}
											}
										}).create();
					} else {
						// An empty city list clears city, area and street, leaving the province as
						// chosen.
						mCityTextView.setText(EMPTY);
						mCityTextView.setHint("请选择城市");
						mCityTextView.setClickable(false);
						mCurrentCityRegionID = EMPTY;

						mAreaTextView.setText(EMPTY);
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mCurrentAreaRegionID = EMPTY;

						mStreetTextView.setText(EMPTY);
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mCurrentStreetRegionID = EMPTY;
					}

				}
			}

			break;
		case API_NO_V1_CITY_LIST_FOR_AREA:

			// Same pattern for areas; the area view becomes clickable once a non-empty list
			// arrives.
			ListModel<Address> listModel3 = (ListModel<Address>) result;
			if (listModel3 != null) {
				final List<Address> addressList = listModel3.getList();
				if (addressList != null) {
					if (addressList.size() > 0) {
						mAreaTextView.setClickable(true);
						int checkedItem = 0;
						String[] strings = new String[addressList.size()];
						for (Address address : addressList) {
							if (address != null) {
								String region_id = address.getRegion_id();
								String regoin_name = address.getRegion_name();
								int index = addressList.indexOf(address);
								if (mCurrentAreaRegionID != null
										&& mCurrentAreaRegionID
												.equals(region_id)) {
									checkedItem = index;
									mAreaTextView.setText(regoin_name);
								}
								strings[index] = regoin_name;
							}
						}
						mAreaDialog = new AlertDialog.Builder(this)
								.setSingleChoiceItems(strings, checkedItem,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String regoin_id = EMPTY;
												String regoin_name = EMPTY;
												if (which < addressList.size()) {
													Address address = addressList
															.get(which);
													if (address != null) {
														regoin_id = address
																.getRegion_id();
														regoin_name = address
																.getRegion_name();
													}

												}
												// A new area clears only the street, then requests
												// that area's streets with type 4.
												if (!TextUtils
														.isEmpty(regoin_id)
														&& !regoin_id
																.equals(mCurrentAreaRegionID)) {
													mAreaTextView.setText(regoin_name);
													mCurrentAreaRegionID = regoin_id;

													mStreetTextView
															.setText(EMPTY);
													mStreetTextView
															.setHint("请选择乡镇街道");
													mStreetTextView
															.setClickable(false);
													mCurrentStreetRegionID = EMPTY;

													Map<String, String> params = new HashMap<String, String>();
													params.put(TYPE, "4");
													params.put(REGION_ID,
															regoin_id);
													TaskMethod.API_NO_V1_CITY_LIST_FOR_STREET
															.newRequest(params,
																	EditAddressActivity.this,
																	EditAddressActivity.this)
															.execute();
												}
											}
										}).create();
					} else {
						// An empty area list clears area and street.
						mAreaTextView.setText(EMPTY);
						mAreaTextView.setHint("请选择送货区域");
						mAreaTextView.setClickable(false);
						mCurrentAreaRegionID = EMPTY;

						mStreetTextView.setText(EMPTY);
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mCurrentStreetRegionID = EMPTY;
					}

				}
			}

			break;
		case API_NO_V1_CITY_LIST_FOR_STREET:
			Log.i("tag", "msg1");
			ListModel<Address> listModel4 = (ListModel<Address>) result;
			if (listModel4 != null) {
				final List<Address> addressList = listModel4.getList();
				if (addressList != null) {
					if (addressList.size() > 0) {
						Log.i("tag", "msg2");
						mStreetTextView.setClickable(true);
						int checkedItem = 0;
						String[] strings = new String[addressList.size()];
						for (Address address : addressList) {
							if (address != null) {
								String region_id = address.getRegion_id();
								String regoin_name = address.getRegion_name();
								int index = addressList.indexOf(address);
								if (mCurrentStreetRegionID != null
										&& mCurrentStreetRegionID
												.equals(region_id)) {
									checkedItem = index;
									mStreetTextView.setText(regoin_name);
								}
								strings[index] = regoin_name;
							}
						}
						mStreetDialog = new AlertDialog.Builder(this)
								.setSingleChoiceItems(strings, checkedItem,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												String regoin_id = EMPTY;
												String regoin_name = EMPTY;
												if (which < addressList.size()) {
													Address address = addressList
															.get(which);
													if (address != null) {
														regoin_id = address
																.getRegion_id();
														regoin_name = address
																.getRegion_name();
													}

												}
												// Street is the last level, so a new pick only
												// updates its ID and name and sends no further
												// request.
												if (!TextUtils
														.isEmpty(regoin_id)
														&& !regoin_id
																.equals(mCurrentStreetRegionID)) {
													mStreetTextView
															.setText(regoin_name);
													mCurrentStreetRegionID = regoin_id;
												}
											}
										}).create();
					} else {
						// An empty street list clears only the street level.
						mStreetTextView.setText(EMPTY);
						mStreetTextView.setHint("请选择乡镇街道");
						mStreetTextView.setClickable(false);
						mCurrentStreetRegionID = EMPTY;
					}
				}
			}

			break;

		}
	}

	/**
	 * No error handling is done here; false is returned for every method.
	 */
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {

		return false;
	}

	@Override
	public void onClick(View v) {
		// Each region view opens its dialog only after that level's list has arrived. Before that
		// the dialog field is null and a tap does nothing.
		switch (v.getId()) {
		case R.id.province_textview:
			if (mProvinceDialog != null) {
				mProvinceDialog.show();
			}
			break;
		case R.id.city_textview:
			if (mCityDialog != null) {
				mCityDialog.show();
			}
			break;
		case R.id.area_textview:
			if (mAreaDialog != null) {
				mAreaDialog.show();
			}
			break;
		case R.id.street_textview:
			if (mStreetDialog != null) {
				mStreetDialog.show();
			}
			break;
		// The yes and no toggles work as a pair: each highlights itself, greys the other and sets
		// mIsDefault.
		case R.id.yes_textview:
			mYesTextView.setBackgroundColor(getResources().getColor(
					R.color.selected));
			mNoTextView.setBackgroundColor(getResources().getColor(
					R.color.unselected));
			mIsDefault = true;
			break;
		case R.id.no_textview:
			mNoTextView.setBackgroundColor(getResources().getColor(
					R.color.selected));
			mYesTextView.setBackgroundColor(getResources().getColor(
					R.color.unselected));
			mIsDefault = false;
			break;
		case R.id.save_button:
			// 判断用户是否登录
			if (!Config.getLoginStat(this)) {
				Intent intent4 = new Intent(this, LoginActivity.class);
				this.startActivity(intent4);
				return;
			}
			String true_name = mNameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(true_name)) {
				AppUtils.showToast(this, "请输入收货人姓名");
				return;
			}
			String mobile = mMobileEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				AppUtils.showToast(this, "请输入收货人手机号");
				return;
			} else if (!(mobile.startsWith("1") && mobile.length() == 11)) {
				AppUtils.showToast(this, "请正确输入联系人手机号");
				return;
			}
			// Levels are checked from the top down, so the message names the highest level that is
			// still missing.
			if (TextUtils.isEmpty(mCurrentProvinceRegionID)) {
				AppUtils.showToast(this, "请选择省份");
				return;
			} else if (TextUtils.isEmpty(mCurrentCityRegionID)) {
				AppUtils.showToast(this, "请选择城市");
				return;
			} else if (TextUtils.isEmpty(mCurrentAreaRegionID)) {
				AppUtils.showToast(this, "请选择收货区域");
				return;
			} else if (TextUtils.isEmpty(mCurrentStreetRegionID)) {
				AppUtils.showToast(this, "请选择乡镇街道");
				return;
			}

			// Rebuilds the same 'province-city-area-street' form that initUI splits, for example
			// '3-35-402-5120'.
			String logistics_area = mCurrentProvinceRegionID
					+ "-"
					+ mCurrentCityRegionID
					+ "-"
					+ mCurrentAreaRegionID
					+ "-"
					+ mCurrentStreetRegionID;
			String logistics_address = mAddressEditText.getText().toString()
					.trim();
			if (TextUtils.isEmpty(logistics_address)) {
				AppUtils.showToast(this, "请输入详细地址");
				return;
			} else {
				int length = logistics_address.length();
				// getBytes uses the platform default charset, UTF-8 on Android, where ASCII
				// characters take one byte and Chinese characters three. Equal lengths mean every
				// character is single-byte, so 'Room 5' (6 chars, 6 bytes) is rejected. '北京路1号' (5
				// chars, 13 bytes) passes.
				if(logistics_address.getBytes().length==length){
					AppUtils.showToast(this, "您在地址中没有输入汉字，请重新输入！");
					return;
				}
				 // This check counts characters, not bytes, so four Chinese characters are still
				 // too short even though they take 12 bytes.
				 if (length < 5) {
					AppUtils.showToast(this, "您的地址长度不够，请重新输入！");
					return;
				}
			}

			String is_default;
			if (mIsDefault) {
				is_default = "1";
			} else {
				is_default = "0";
			}

			// The response is handled in onSuccess under API_NO_V1_ADDRESS_UPDATE, which shows the
			// returned message and finishes the activity.
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mAddressID);
			params.put("true_name", true_name);
			params.put("mobile", mobile);
			params.put("logistics_area", logistics_area);
			params.put("logistics_address", logistics_address);
			params.put("is_default", is_default);
			TaskMethod.API_NO_V1_ADDRESS_UPDATE.newRequest(params, this, this)
					.execute();

			break;
		case R.id.button_for_delete_address:
			// The confirmation cannot be dismissed with back, so the user has to choose a button.
			// Only the positive button sends the delete, and its result finishes the activity in
			// onSuccess.
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage("确定要删除该地址吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("id", mAddressID);
									TaskMethod.API_NO_V1_ADDRESS_DELETE
											.newRequest(params,
													EditAddressActivity.this,
													EditAddressActivity.this)
											.execute();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();

			break;
		}
	}
}
