/*
 * Holds payment details as strings: a method, a pay_str value, a total amount and a
 * card_pay_amount. Each is exposed through plain accessors with no arithmetic.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class OrderPay extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String pay_method;
	private String pay_str;
	/**
	 * The amounts are text, and nothing here checks that card_pay_amount fits within total_amount,
	 * so any such check falls to the callers that parse them.
	 */
	private String total_amount;
	private String card_pay_amount;
	public String getPay_method() {
		return pay_method;
	}
	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
	public String getPay_str() {
		return pay_str;
	}
	public void setPay_str(String pay_str) {
		this.pay_str = pay_str;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getCard_pay_amount() {
		return card_pay_amount;
	}
	public void setCard_pay_amount(String card_pay_amount) {
		this.card_pay_amount = card_pay_amount;
	}
}
