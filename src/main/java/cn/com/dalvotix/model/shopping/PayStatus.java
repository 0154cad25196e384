/*
 * Holds a single is_buy string behind a plain getter and setter.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class PayStatus extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Text rather than boolean, so callers compare its string value.
	 */
	private String is_buy;

	public String getIs_buy() {
		return is_buy;
	}
	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}
}
