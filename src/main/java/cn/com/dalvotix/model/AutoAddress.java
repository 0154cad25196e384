/*
 * Holds an address with its coordinates, city and district. Unlike the string coordinates in the
 * other holders, lng and lat here are doubles.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class AutoAddress extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String address;
	private double lng;
	private double lat;
	private String city;
	private String district;

	/**
	 * This is the only constructor and it takes all five values, so there is no no-argument
	 * constructor. Longitude comes before latitude; since both are double, swapped arguments
	 * compile and go unnoticed.
	 */
	public AutoAddress(String address, double lng, double lat, String city, String district) {
		this.address = address;
		this.lng = lng;
		this.lat = lat;
		this.city = city;
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
