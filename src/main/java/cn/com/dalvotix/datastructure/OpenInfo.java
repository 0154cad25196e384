/*
 * Holds card_no, total_amount and email as strings; IsOpen carries one of these as its info field.
 * Each accessor stores or returns the value unchanged, null included.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OpenInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String card_no;
	private String total_amount;
	private String email;

	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
