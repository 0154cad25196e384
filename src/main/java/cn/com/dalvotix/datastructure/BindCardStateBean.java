/*
 * Carries a card binding flag as a String, "0" or "1", so callers compare text rather than a
 * boolean.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class BindCardStateBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	//返回参数(0=没有绑定/1=绑定)
	private String bind_status;

	public String getBind_status() {
		return bind_status;
	}

	public void setBind_status(String bind_status) {
		this.bind_status = bind_status;
	}

}
