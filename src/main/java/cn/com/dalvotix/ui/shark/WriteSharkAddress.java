/*
 * Collects a shipping address through four chained pick lists (province, city, county, street)
 * plus name, mobile and detail text, then submits it for the item passed in by the launching
 * intent. Each level's list comes back from a request whose onSuccess case stores the list, builds
 * a single-choice dialog and enables the matching TextView. Choosing an entry clears every lower
 * level and requests the next level, passing the chosen region id as pid. The chosen ids and names
 * live in fields shared by the dialog listeners and the save handler, which checks them in order
 * before sending the final request.
 */
package cn.com.dalvotix.ui.shark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.SharkProductRecordAddress;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for every request it issues and as the click listener for the four region
 * TextViews and the save button, so both entry points dispatch on an identifier.
 */
public class WriteSharkAddress extends BaseActivity implements IRequestCallback, View.OnClickListener {
    /**
     * Latest list returned for each level. The dialog listeners read from these fields rather than
     * from the row arrays, so a tap is resolved against the current list.
     */
    List<SharkProductRecordAddress> mAreaAddressList, mCityAddressList, mProvinceAddressList, mStreetAddressList;
    /**
     * One dialog per level, rebuilt each time a non-empty list for that level arrives. Each stays
     * null until its first list, which onClick checks before showing it.
     */
    Dialog mAreaDialog, mCityDialog, mProvinceDialog, mStreetDialog;
    EditText mNameEditText, mMobileEditText, mDetailEditText;
    private String goodsId;
    /**
     * Selected region id and name per level. An empty or null id means that level has no choice
     * yet, which the save handler rejects; the ids also stop a repeated tap on the same entry from
     * resetting lower levels.
     */
    String mTrueName, mMobile, mLogisticsArea, mLogisticsAddress, mLogisticsAreaName, mCityRegionID, mCityName, mProvinceRegionID, mProvinceName, mAreaRegionID, mAreaName, mStreetRegionID, mStreetName, detailArea;
    TextView mAreaTextView, mCityTextView, mProvinceTextView, mStreetTextView;

    @Override
    protected void localOnCreate(Bundle saveInstance) {
        // initUI must run first: it sets the content view and looks up the TextViews that the
        // level-1 callback later enables.
        initUI();
        Map<String, String> map = new HashMap<String, String>();
        map.put("level", "1");
        // Starts the chain at the top level, the only level sent without a pid. The reply is
        // handled by the API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE case of onSuccess.
        TaskMethod.API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE.newRequest(map, this, this).execute();
    }

    void initUI() {
        setLeft();
        setTitle("填写收货地址");
        setContentView(R.layout.shark_add_address);

        // The launching intent must carry extras with key id. This value is sent back unchanged as
        // id in the save request.
        goodsId = (String) getIntent().getExtras().get("id");
        mNameEditText = (EditText) findViewById(R.id.name_edittext);
        mMobileEditText = (EditText) findViewById(R.id.mobile_edittext);

        mProvinceTextView = (TextView) findViewById(R.id.province_textview);
        mProvinceTextView.setOnClickListener(this);
        // Every selector starts disabled and becomes clickable only once its level's list arrives
        // with at least one entry.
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

        // Save shares onClick with the selectors and is told apart by its view id.
        findViewById(R.id.save_button).setOnClickListener(this);
    }

    @Override
    public void onPreExe(TaskMethod taskMethod) {

    }

    @Override
    public boolean onError(TaskMethod taskMethod, int code, String message) {
        // No error is handled here; false is returned for every code and message.
        return false;
    }

    @Override
    public void onSuccess(TaskMethod taskMethod, Object result) {
        // Five request kinds arrive here. The four list cases share one pattern: keep the list,
        // turn names into dialog rows, enable the selector, or reset the selector to its hint when
        // the list is empty. A null model or null list leaves the screen as it was.
        switch (taskMethod) {
            // Final submission accepted: report success, hand RESULT_OK to the caller and close
            // the screen.
            case API_NO_V2_SHARK_SUCCEED:
                Toast.makeText(this, "收货地址填写成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                break;
            case API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE:
                ListModel<SharkProductRecordAddress> provinceListModel = (ListModel<SharkProductRecordAddress>) result;
                if (provinceListModel != null) {

                    List<SharkProductRecordAddress> addressList = provinceListModel.getList();
                    if (addressList != null ) {
                        if (addressList.size() > 0) {
                            // The selector is enabled before the dialog exists, but the null check
                            // in onClick covers that gap.
                            mProvinceTextView.setClickable(true);

                            mProvinceAddressList = addressList;

                            // Each name goes into the row at its element's indexOf position; a
                            // null element leaves its row null.
                            final String[] provinceStrings = new String[addressList.size()];

                            for (SharkProductRecordAddress province : addressList) {
                                if (province != null) {
                                    provinceStrings[addressList.indexOf(province)] = province.getRegion_name();
                                }
                            }

                            // Passing 0 marks the first row as checked when the dialog opens. The
                            // listener still runs only when a row is tapped, with that row's index
                            // as which.
                            mProvinceDialog = new AlertDialog.Builder(this).setSingleChoiceItems(provinceStrings, 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String regionID = null;
                                    String regoinName = null;
                                    // The index is bounds-checked against the stored list, so an
                                    // index the list does not cover yields no id and the tap
                                    // changes nothing.
                                    if (mProvinceAddressList != null && which < mProvinceAddressList.size()) {
                                        SharkProductRecordAddress province = mProvinceAddressList.get(which);
                                        if (province != null) {
                                            regionID = province.getRegion_id();
                                            regoinName = province.getRegion_name();
                                        }
                                    }
                                    // Acting only on a new, non-empty id keeps lower choices when
                                    // the same province is tapped again. Example: current id A,
                                    // tap A again, nothing changes; tap B, city, county and street
                                    // are cleared and disabled and the cities under B are
                                    // requested.
                                    if (!TextUtils.isEmpty(regionID) && !regionID.equals(mProvinceRegionID)) {
                                        mProvinceTextView.setText(regoinName);
                                        mCityTextView.setText("");
                                        mCityTextView.setHint("请选择城市");
                                        mCityTextView.setClickable(false);
                                        mCityRegionID = null;
                                        mAreaTextView.setText("");
                                        mAreaTextView.setHint("请选择区县");
                                        mAreaTextView.setClickable(false);
                                        mAreaRegionID = null;
										mStreetTextView.setText("");
										mStreetTextView.setHint("请选择乡镇街道");
										mStreetTextView.setClickable(false);
										mStreetRegionID = null;

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("level", "2");
                                        map.put("pid", regionID);
                                        // The activity is passed both as context and as callback;
                                        // the reply arrives in the
                                        // API_NO_V2_SHARK_CITY_LIST_FOR_CITYS case.
                                        TaskMethod.API_NO_V2_SHARK_CITY_LIST_FOR_CITYS.newRequest(map, WriteSharkAddress.this, WriteSharkAddress.this).execute();

                                        // The id is recorded after the request is issued. It
                                        // serves both as the repeat guard above and as the value
                                        // the save handler checks.
                                        mProvinceRegionID = regionID;
                                        mProvinceName = regoinName;
                                    }

                                }
                            }).create();
                        } else {
                            // With no provinces returned, every level goes back to its hint and
                            // all selectors stay disabled.
                            mProvinceTextView.setText("");
                            mProvinceTextView.setHint("请选择省份");
                            mProvinceTextView.setClickable(false);
                            mCityTextView.setText("");
                            mCityTextView.setHint("请选择城市");
                            mCityTextView.setClickable(false);
                            mCityRegionID = null;
                            mAreaTextView.setText("");
                            mAreaTextView.setHint("请选择区县");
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
            // Same pattern one level down: the chosen city id becomes the pid for the level-3
            // request.
            case API_NO_V2_SHARK_CITY_LIST_FOR_CITYS:
                ListModel<SharkProductRecordAddress> cityListModel = (ListModel<SharkProductRecordAddress>) result;
                if (cityListModel != null) {

                    List<SharkProductRecordAddress> addressList = cityListModel.getList();

                    if (addressList != null ) {
                        if (addressList.size() > 0) {

                            mCityTextView.setClickable(true);

                            mCityAddressList = addressList;

                            final String[] cityStrings = new String[addressList.size()];

                            for (SharkProductRecordAddress city : addressList) {
                                if (city != null) {
                                    cityStrings[addressList.indexOf(city)] = city.getRegion_name();
                                }
                            }

                            mCityDialog = new AlertDialog.Builder(this).setSingleChoiceItems(cityStrings, 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String regionID = null;
                                    String regoinName = null;
                                    if (mCityAddressList != null && which < mCityAddressList.size()) {
                                        SharkProductRecordAddress city = mCityAddressList.get(which);
                                        if (city != null) {
                                            regionID = city.getRegion_id();
                                            regoinName = city.getRegion_name();
                                        }
                                    }
                                    // Changing the city clears county and street but leaves the
                                    // chosen province intact.
                                    if (!TextUtils.isEmpty(regionID) && !regionID.equals(mCityRegionID)) {
                                        mCityTextView.setText(regoinName);
                                        mAreaTextView.setText("");
                                        mAreaTextView.setHint("请选择区县");
                                        mAreaTextView.setClickable(false);
                                        mAreaRegionID = null;

										mStreetTextView.setText("");
										mStreetTextView.setHint("请选择乡镇街道");
										mStreetTextView.setClickable(false);
										mStreetRegionID = null;

                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("level", "3");
                                        map.put("pid", regionID);
                                        // The reply arrives in the
                                        // API_NO_V2_SHARK_CITY_LIST_FOR_COUNTY case.
                                        TaskMethod.API_NO_V2_SHARK_CITY_LIST_FOR_COUNTY.newRequest(map, WriteSharkAddress.this, WriteSharkAddress.this).execute();

                                        mCityRegionID = regionID;
                                        mCityName = regoinName;
                                    }
                                }
                            }).create();
                        } else {
                            // With no cities returned, city, county and street go back to their
                            // hints and are disabled.
                            mCityTextView.setText("");
                            mCityTextView.setHint("请选择城市");
                            mCityTextView.setClickable(false);
                            mAreaTextView.setText("");
                            mAreaTextView.setHint("请选择区县");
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
            case API_NO_V2_SHARK_CITY_LIST_FOR_COUNTY:
                ListModel<SharkProductRecordAddress> areaListModel = (ListModel<SharkProductRecordAddress>) result;
                if (areaListModel != null) {

                    List<SharkProductRecordAddress> addressList = areaListModel.getList();

                    if (addressList != null ) {

						// Same pattern again, with level 4 requested for the chosen county.
						if(addressList.size() > 0){
							mAreaTextView.setClickable(true);

							mAreaAddressList = addressList;

							final String[] areaStrings = new String[addressList.size()];

							for (SharkProductRecordAddress area : addressList) {
								if (area != null) {
									areaStrings[addressList.indexOf(area)] = area.getRegion_name();
								}
							}

							mAreaDialog = new AlertDialog.Builder(this).setSingleChoiceItems(areaStrings, 0, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									String regionID = null;
									String regoinName = null;
									if (mAreaAddressList != null && which < mAreaAddressList.size()) {
										SharkProductRecordAddress area = mAreaAddressList.get(which);
										if (area != null) {
											regionID = area.getRegion_id();
											regoinName = area.getRegion_name();
										}
									}
									// Changing the county clears only the street; province and
									// city stay as chosen.
									if (!TextUtils.isEmpty(regionID) && !regionID.equals(mAreaRegionID)) {
										mAreaTextView.setText(regoinName);
										mStreetTextView.setText("");
										mStreetTextView.setHint("请选择乡镇街道");
										mStreetTextView.setClickable(false);
										mStreetRegionID = null;

										Map<String, String> map = new HashMap<String, String>();
										map.put("level", "4");
										map.put("pid", regionID);
										TaskMethod.API_NO_V2_SHARK_CITY_LIST_FOR_STREET.newRequest(map, WriteSharkAddress.this, WriteSharkAddress.this).execute();

										mAreaRegionID = regionID;
										mAreaName = regoinName;
									}
								}
							}).create();
						}else{
							// With no counties returned, county and street are disabled and the
							// street id is cleared.
							mAreaTextView.setText("");
							mAreaTextView.setHint("请选择区县");
							mAreaTextView.setClickable(false);

							mStreetTextView.setText("");
							mStreetTextView.setHint("请选择乡镇街道");
							mStreetTextView.setClickable(false);
							mStreetRegionID = null;
						}
					}
                }
                break;
            // Street is the last level: choosing one stores its id and name but requests nothing
            // further.
            case API_NO_V2_SHARK_CITY_LIST_FOR_STREET:
                ListModel<SharkProductRecordAddress> streetListModel = (ListModel<SharkProductRecordAddress>) result;
                if (streetListModel != null) {
                    List<SharkProductRecordAddress> addressList = streetListModel.getList();

                    if (addressList != null ) {
                        if (addressList.size() > 0) {

                            mStreetTextView.setClickable(true);

                            mStreetAddressList = addressList;

                            final String[] areaStrings = new String[addressList.size()];

                            for (SharkProductRecordAddress street : addressList) {
                                if (street != null) {
                                    areaStrings[addressList.indexOf(street)] = street.getRegion_name();
                                }
                            }

                            mStreetDialog = new AlertDialog.Builder(this).setSingleChoiceItems(areaStrings, 0, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String regionID = null;
                                    String regoinName = null;
                                    if (mStreetAddressList != null && which < mStreetAddressList.size()) {
                                        SharkProductRecordAddress street = mStreetAddressList.get(which);
                                        if (street != null) {
                                            regionID = street.getRegion_id();
                                            regoinName = street.getRegion_name();
                                        }
                                    }
                                    // Same repeat guard as the upper levels; a first pick or a
                                    // different street updates text, id and name.
                                    if (!TextUtils.isEmpty(regionID) && !regionID.equals(mStreetRegionID)) {
                                        mStreetTextView.setText(regoinName);
                                        mStreetRegionID = regionID;
                                        mStreetName = regoinName;
                                    }
                                }
                            }).create();
                        } else {
                            // With no streets returned, the street stays empty and disabled, and
                            // save will stop at the street check.
                            mStreetTextView.setText("");
                            mStreetTextView.setHint("请选择乡镇街道");
                            mStreetTextView.setClickable(false);
                            mStreetRegionID = null;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The four selectors only open their prebuilt dialog and do nothing before their list has
        // arrived.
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
            // Checks run in a fixed order and stop at the first failure with a toast: name,
            // mobile, province, city, county, street, then detail address.
            case R.id.save_button:
                mTrueName = mNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mTrueName)) {
                    AppUtils.showToast(this, "请输入收货人姓名");
                    return;
                }
                mMobile = mMobileEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile)) {
                    AppUtils.showToast(this, "请输入联系人手机号");
                    return;
                } else {
                    // The mobile must start with 1 and be exactly 11 characters. Example:
                    // 13800000000 passes; 1380000000 (10 characters) and 23800000000 fail.
                    if (!(mMobile.startsWith("1") && mMobile.length() == 11)) {
                        AppUtils.showToast(this, "请正确输入联系人手机号");
                        return;
                    }
                }
                // Only the ids are checked here; the names stored alongside them are what the
                // request sends as area.
                if (TextUtils.isEmpty(mProvinceRegionID)) {
                    AppUtils.showToast(this, "请选择省份");
                    return;
                }
                if (TextUtils.isEmpty(mCityRegionID)) {
                    AppUtils.showToast(this, "请选择城市");
                    return;
                }
                if (TextUtils.isEmpty(mAreaRegionID)) {
                    AppUtils.showToast(this, "请选择区县");
                    return;
                }
				if (TextUtils.isEmpty(mStreetRegionID)) {
					AppUtils.showToast(this, "请选择乡镇街道");
					return;
				}
                mLogisticsArea = mProvinceRegionID + "-" + mCityRegionID + "-" + mAreaRegionID + "-" + mStreetRegionID;
                mLogisticsAreaName = mProvinceTextView.getText().toString().trim()+
                					  mCityTextView.getText().toString().trim()+
        							  mAreaTextView.getText().toString().trim()+
									  mStreetTextView.getText().toString().trim();
                mLogisticsAddress = mDetailEditText.getText().toString().trim();
                // The area sent to the server is the four stored names joined with hyphens; names
                // P, C, A and S give P-C-A-S.
                detailArea = mProvinceName + "-" + mCityName + "-" + mAreaName + "-" + mStreetName;
                if (TextUtils.isEmpty(mLogisticsAddress)) {
                    AppUtils.showToast(this, "请输入详细地址");
                    return;
                } else {
                    // The character count is compared below with the encoded byte length and then
                    // with the minimum length.
                    int addressLength = mLogisticsAddress.length();
                    // Multi-byte characters make the byte count exceed the char count
                    if (mLogisticsAddress.getBytes().length == addressLength) {
                        AppUtils.showToast(this, "您在地址中没有输入汉字，请重新输入！");
                        return;
                    }

                    // This runs only after the multi-byte check passes, so it rejects short input
                    // such as a two-character address.
                    if (addressLength < 3) {
                        AppUtils.showToast(this, "您的地址长度不够，请重新输入！");
                        return;
                    }
                }

                // Sends goods id, name, mobile, joined region names and detail address; the reply
                // is handled in the API_NO_V2_SHARK_SUCCEED case of onSuccess.
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", goodsId);
                map.put("name", mTrueName);
                map.put("mobile", mMobile);
                map.put("area", detailArea);
                map.put("address", mLogisticsAddress);
                TaskMethod.API_NO_V2_SHARK_SUCCEED.newRequest(map, this, this).execute();
                break;
        }
    }
}
