/*
 * Carries a message and a total amount for an order payment. The amount is a string and is not
 * parsed or checked here.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ResetOrderPay extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String msg;
	private String total_amount;

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
}
