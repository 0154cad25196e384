/*
 * Holds one district as a code and a name, both Strings stored and returned unchanged by plain
 * accessors; each stays null until its setter runs.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class Districts extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String districtcode;
	private String districtname;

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
