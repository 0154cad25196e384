package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class AddressList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String true_name;
	private String mobile;
	private String is_default;
	private String logistics_area;
	private String logistics_area_name;
	private String logistics_address;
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
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getLogistics_area() {
		return logistics_area;
	}
	public void setLogistics_area(String logistics_area) {
		this.logistics_area = logistics_area;
	}
	public String getLogistics_area_name() {
		return logistics_area_name;
	}
	public void setLogistics_area_name(String logistics_area_name) {
		this.logistics_area_name = logistics_area_name;
	}
	public String getLogistics_address() {
		return logistics_address;
	}
	public void setLogistics_address(String logistics_address) {
		this.logistics_address = logistics_address;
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
