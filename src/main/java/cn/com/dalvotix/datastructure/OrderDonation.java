/*
 * Holds an info string and an order list id, each through a plain getter and setter with no
 * checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OrderDonation extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String info;
	private String order_list_id;
	public String getOrder_list_id() {
		return order_list_id;
	}
	public void setOrder_list_id(String order_list_id) {
		this.order_list_id = order_list_id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	

}
