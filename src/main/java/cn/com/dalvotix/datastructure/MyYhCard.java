/*
 * Holds card_no, amount and total_state as strings, each stored and returned unchanged by its
 * accessor and null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class MyYhCard extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String card_no;
	/**
	 * amount is text, so arithmetic on it needs parsing first.
	 */
	private String amount;
	private String total_state;

	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTotal_state() {
		return total_state;
	}
	public void setTotal_state(String total_state) {
		this.total_state = total_state;
	}
}
