/*
 * Plain data holder for one store record: an id, a name, a free-text address, and a province, city
 * and district, each as a code and a name pair. Every field is a String with a getter and setter
 * that store and return the value as given, with no checks, defaults or copying, so any field
 * stays null until its setter runs.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class DefaultStore extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String defaultstoreid;
	private String defaultstorename;
	private String address;
	/**
	 * Each region level keeps its code and its name in separate fields, and setting one of a pair
	 * never touches the other.
	 */
	private String provincecode;
	private String provincename;
	private String citycode;
	private String cityname;
	private String districtcode;
	private String districtname;

	public String getDefaultstoreid() {
		return defaultstoreid;
	}

	public void setDefaultstoreid(String defaultstoreid) {
		this.defaultstoreid = defaultstoreid;
	}

	public String getDefaultstorename() {
		return defaultstorename;
	}

	public void setDefaultstorename(String defaultstorename) {
		this.defaultstorename = defaultstorename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getDistrictname() {
		return districtname;
	}

	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}
}
