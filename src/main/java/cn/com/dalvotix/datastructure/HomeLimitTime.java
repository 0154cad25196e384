/*
 * Holds start and end time strings, a Stock reference and a boolean isPromotionInStock that starts
 * false, each behind plain accessors.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class HomeLimitTime extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String start_time;
	private String end_time;
	private Stock stock;
	private boolean isPromotionInStock;

	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public Stock getStock() {
		return stock;
	}
	public void setStock(Stock stock) {
		this.stock = stock;
	}
	/**
	 * With a get prefix, JavaBeans introspection exposes this as the property isPromotionInStock
	 * rather than promotionInStock.
	 */
	public boolean getIsPromotionInStock() {
		return isPromotionInStock;
	}
	public void setIsPromotionInStock(boolean isPromotionInStock) {
		this.isPromotionInStock = isPromotionInStock;
	}
}
