/*
 * Holds an order list response: an active-info string, a count of orders waiting for comment kept
 * as text, and a list of OrderListInfo. It extends ObjectModel rather than BaseModel, and the
 * accessors store and return values unchanged.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

public class OrderList extends ObjectModel {
	private static final long serialVersionUID = 1L;
	private String active_info;
	/**
	 * Text, not an int, so a badge count must be parsed; it is not derived from the order list.
	 */
	private String stay_comment_order;
	/**
	 * Null until setOrder is called; the getter returns the same list reference.
	 */
	private List<OrderListInfo> order;
	public String getStay_comment_order() {
		return stay_comment_order;
	}
	public void setStay_comment_order(String stay_comment_order) {
		this.stay_comment_order = stay_comment_order;
	}
	public List<OrderListInfo> getOrder() {
		return order;
	}
	public void setOrder(List<OrderListInfo> order) {
		this.order = order;
	}
	public String getActive_info() {
		return active_info;
	}
	public void setActive_info(String active_info) {
		this.active_info = active_info;
	}
	
	
}
