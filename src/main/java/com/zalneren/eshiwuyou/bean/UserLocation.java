/*
 * Holds the user's last known location as one ORMLite row in user_location, with a plain getter
 * and setter for each address part and coordinate. The key is not generated: the caller sets it,
 * so saving again with the same id through an update overwrites that row instead of adding a
 * second one.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户最后位置, ORMLite table "user_location" with a single row (location_id "1").
 */
@DatabaseTable(tableName = "user_location")
public class UserLocation {

	/**
	 * Primary key chosen by the caller. Using one fixed value keeps the table to a single row.
	 */
	@DatabaseField(columnName = "location_id", id = true)
	private String location_id;
	@DatabaseField(columnName = "province")
	private String province;		// 省
	@DatabaseField(columnName = "city")
	private String city;			// 市
	/**
	 * The city code is stored as text, alongside the city name.
	 */
	@DatabaseField(columnName = "cityCode")
	private String cityCode;		// 城市编码
	@DatabaseField(columnName = "district")
	private String district;		// 区
	@DatabaseField(columnName = "street")
	private String street;			// 街道
	@DatabaseField(columnName = "streetNumber")
	private String streetNumber;	// 门牌号
	@DatabaseField(columnName = "address")
	private String address;			// 详细地址
	/**
	 * Latitude and longitude are text columns, so they must be parsed before any numeric use; a
	 * null value makes such a parse throw.
	 */
	@DatabaseField(columnName = "lat")
	private String lat;				// 纬度
	@DatabaseField(columnName = "lng")
	private String lng;				// 经度

	/**
	 * This is the only accessor for the key. There is no getter, so the id can be read back only
	 * through ORMLite.
	 */
	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	@Override
	public String toString() {
		// Prints every column, including the key.
		return "UserLocation [location_id=" + location_id + ", province=" + province + ", city=" + city
				+ ", cityCode=" + cityCode + ", district=" + district + ", street=" + street + ", streetNumber="
				+ streetNumber + ", address=" + address + ", lat=" + lat + ", lng=" + lng + "]";
	}
}
