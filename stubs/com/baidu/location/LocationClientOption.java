// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (vendor download, no registry).
// Only the scan span and the address switch change what LocationClient reports; the other setters are accepted
// and have no effect here.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** 大于等于1000毫秒时周期性定位，否则只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 不设为true时，定位结果不带地址（省、市、区、街道等为null） */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
