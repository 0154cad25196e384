/*
 * Holds the text fields of a card's offline payment: a barcode URL, a barcode number, an available
 * amount and a countdown. Each field has a getter and setter that store and return the value
 * unchanged. No field is checked or converted.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CardOfflinePay extends BaseModel {
	private static final long serialVersionUID = 1L;	
	private String barcode_url;
	private String barcode_num;
	/**
	 * Kept as text, so a caller that needs a number must parse it and decide what to do with null
	 * or non-numeric input.
	 */
	private String amount_available;
	/**
	 * Also text with no unit stored here, so callers must parse it before counting down.
	 */
	private String countdown;
	
	public String getBarcode_url() {
		return barcode_url;
	}
	public void setBarcode_url(String barcode_url) {
		this.barcode_url = barcode_url;
	}
	public String getBarcode_num() {
		return barcode_num;
	}
	public void setBarcode_num(String barcode_num) {
		this.barcode_num = barcode_num;
	}
	public String getAmount_available() {
		return amount_available;
	}
	public void setAmount_available(String amount_available) {
		this.amount_available = amount_available;
	}
	public String getCountdown() {
		return countdown;
	}
	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}
	
	
}
