/*
 * Holds one delivery location: a delivery id, bu_id, bu_name, bu_code, an address, and an area and
 * a street, each as a name plus a code. All nine fields are strings set one at a time, so nothing
 * keeps a name matched to its code. Setting area_code without area_name leaves the old name in
 * place.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class UpDateLocalFile extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String delivery_id;
	private String bu_id;
	private String bu_name;
	private String bu_code;
	private String address;
	/**
	 * area_name pairs with area_code, and street_name pairs with street_code; change both fields
	 * of a pair together.
	 */
	private String area_name;
	private String area_code;
	private String street_name;
	private String street_code;

	public String getDelivery_id() {
		return delivery_id;
	}
	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}
	public String getBu_id() {
		return bu_id;
	}
	public void setBu_id(String bu_id) {
		this.bu_id = bu_id;
	}
	public String getBu_name() {
		return bu_name;
	}
	public void setBu_name(String bu_name) {
		this.bu_name = bu_name;
	}
	public String getBu_code() {
		return bu_code;
	}
	public void setBu_code(String bu_code) {
		this.bu_code = bu_code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
}
