/*
 * Holds a recharge record: an int type, a card number, and a balance and ceiling kept as strings.
 * Both amounts must be parsed before they can be compared or added.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Recharge extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive int, so it reads 0 when never set, unlike the string fields, which stay
	 * null.
	 */
	private int type;
	private String card_no;
	private String balance;
	private String ceiling;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getCeiling() {
		return ceiling;
	}
	public void setCeiling(String ceiling) {
		this.ceiling = ceiling;
	}
}
