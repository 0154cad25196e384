/*
 * Bean over BaseModel carrying only a check_status string, which is read and written as given with
 * no interpretation of its values.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class RegistCheckMobile extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String check_status;
	public String getCheck_status() {
		return check_status;
	}

	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}

}
