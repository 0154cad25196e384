/*
 * Holds a name, a code and a defaultstoreid, all as strings that stay null until set. Nothing here
 * checks or looks up any of them.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class AddressDetail extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String name;
	private String code;
	private String defaultstoreid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDefaultstoreid() {
		return defaultstoreid;
	}

	public void setDefaultstoreid(String defaultstoreid) {
		this.defaultstoreid = defaultstoreid;
	}
}
