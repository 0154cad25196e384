package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class AddressAdd extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String area_name;
	private String area_code;
	private String street_name;
	private String street_code;
	private String bu_code;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	public String getStreet_name() {
		return street_name;
	}
	public void setStreet_name(String street_name) {
		this.street_name = street_name;
	}
	public String getStreet_code() {
		return street_code;
	}
	public void setStreet_code(String street_code) {
		this.street_code = street_code;
	}
	public String getBu_code() {
		return bu_code;
	}
	public void setBu_code(String bu_code) {
		this.bu_code = bu_code;
	}
}
