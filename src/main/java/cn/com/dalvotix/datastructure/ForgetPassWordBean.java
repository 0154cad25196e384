/*
 * Holds a type plus a mobile number and an email as strings; nothing here enforces which of the
 * two contact fields is filled for a given type.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ForgetPassWordBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String type;
	private String mobile;
	private String email;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
