/*
 * Wraps a single stockLevel string. It is not parsed here, so a numeric check needs parsing first.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Stock extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String stockLevel;

	public String getStockLevel() {
		return stockLevel;
	}
	public void setStockLevel(String stockLevel) {
		this.stockLevel = stockLevel;
	}
}
