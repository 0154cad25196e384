/*
 * Holds a single total as a String, not a number; it is null until set and is never parsed here.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class ShoppingCartCount extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
