/*
 * Holds one outlet's id, bu_name, bu_code and address as strings that stay null until set. No
 * field is checked, so an empty or missing code passes through unchanged.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class TakeTheirToOutletBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String bu_name;
	private String bu_code;
	private String address;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
}
