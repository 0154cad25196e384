/*
 * Wraps one is_show value, held as a string rather than a boolean and null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class GetSkuIsShow extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String is_show;

	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
}
