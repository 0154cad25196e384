/*
 * Describes one entry with an id, name, address, code, logo id and sales_outlets_type, all held as
 * strings. A separate selected flag lets callers mark an entry without touching the other values.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class BuList extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String bu_id;
	private String bu_name;
	private String address;
	/**
	 * Primitive, so it is false until setSelected is called, while the string fields start as
	 * null.
	 */
	private boolean selected;
	private String bu_code;
	private String logo_id;	
	private String sales_outlets_type;
	
	
	
	public String getSales_outlets_type() {
		return sales_outlets_type;
	}

	public void setSales_outlets_type(String sales_outlets_type) {
		this.sales_outlets_type = sales_outlets_type;
	}

	public String getLogo_id() {
		return logo_id;
	}

	public void setLogo_id(String logo_id) {
		this.logo_id = logo_id;
	}

	public String getBu_code() {
		return bu_code;
	}

	public void setBu_code(String bu_code) {
		this.bu_code = bu_code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
