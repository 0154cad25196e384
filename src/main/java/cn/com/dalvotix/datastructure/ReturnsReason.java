/*
 * Pairs a reason code with its display name. The code is a string, so comparisons against it must
 * use equals rather than ==.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ReturnsReason extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String reason_code;
	private String reason_name;

	public String getReason_code() {
		return reason_code;
	}
	public void setReason_code(String reason_code) {
		this.reason_code = reason_code;
	}
	public String getReason_name() {
		return reason_name;
	}
	public void setReason_name(String reason_name) {
		this.reason_name = reason_name;
	}
}
