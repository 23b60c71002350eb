// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (vendor download, no registry).
// A fix as LocationClient builds it from the system properties described in LocationClient.java.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String province;
	String city;
	String cityCode;
	String district;
	String street;
	String streetNumber;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
