/* Stand-in for the Baidu location SDK (com.baidu.location), written from this app's callers: the settings of a
 * LocationClient. The mode and coordinate type are recorded only: the host's location service decides the providers,
 * and its coordinates (WGS84) are handed on as they are. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	private String mCoorType;
	private int mScanSpan;
	private boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Below 1000 ms the client locates once per start/requestLocation; from 1000 ms on it locates again every span. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	int getScanSpan() {
		return mScanSpan;
	}

	boolean isNeedAddress() {
		return mIsNeedAddress;
	}
}
