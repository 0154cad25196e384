/* Stand-in for the Baidu location SDK (com.baidu.location), written from this app's callers: one fix, filled by
 * LocationClient from the host's Location and Geocoder Address (a fix without an address has its coordinates only). */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private String mProvince;
	private String mCity;
	private String mCityCode;
	private String mDistrict;
	private String mStreet;
	private String mStreetNumber;
	private String mAddrStr;

	void setLocation(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
	}

	/**
	 * Province = admin area, city = locality, district = sub-locality, street = thoroughfare, street number =
	 * sub-thoroughfare, address = the first address line (else the parts joined). Geocoder knows no Baidu city code: it is
	 * read from the Address's extras under "cityCode" when present.
	 */
	void setAddress(Address address) {
		mProvince = address.getAdminArea();
		mCity = address.getLocality();
		mDistrict = address.getSubLocality();
		mStreet = address.getThoroughfare();
		mStreetNumber = address.getSubThoroughfare();
		if (address.getExtras() != null) {
			mCityCode = address.getExtras().getString("cityCode");
		}
		if (address.getMaxAddressLineIndex() >= 0) {
			mAddrStr = address.getAddressLine(0);
		} else {
			StringBuilder builder = new StringBuilder();
			for (String part : new String[] { address.getCountryName(), mProvince, mCity, mDistrict, mStreet, mStreetNumber }) {
				if (part != null) {
					builder.append(part);
				}
			}
			mAddrStr = builder.length() > 0 ? builder.toString() : null;
		}
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
