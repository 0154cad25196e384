/*
 * Bean over BaseModel holding a payment method and an accompanying string, each set and returned
 * as given, with no validation or defaults.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class PostCardBuyBean extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	private String pay_method;
	private String pay_str;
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
}
