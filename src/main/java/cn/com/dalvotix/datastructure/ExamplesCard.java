/*
 * Describes one card: an image URL, a card number, a balance, a validity date, a total amount, a
 * total-state text, an examples-of-object value and a selection flag. The fields have no access
 * modifier, so classes in the same package can read and write them directly without going through
 * the accessors. A static getter exposes the serialVersionUID.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ExamplesCard extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private like the other fields here, so a renamed or checked setter would not cover
	 * direct field writes from the same package.
	 */
	String image_url;//图片链接
	String card_no;//卡号
	String card_amount;//卡余额
	String validity_date;//有效期
	String total_amount;
	String total_state_str;
	String examples_of_object;
	/**
	 * Starts false, so a new card is unselected; the isSelected and setSelected pair follows the
	 * bean naming for a boolean property called selected.
	 */
	boolean isSelected=false;
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getTotal_state_str() {
		return total_state_str;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getExamples_of_object() {
		return examples_of_object;
	}

	public void setExamples_of_object(String examples_of_object) {
		this.examples_of_object = examples_of_object;
	}

	public void setTotal_state_str(String total_state_str) {
		this.total_state_str = total_state_str;
	}

	/**
	 * Returns the constant 1L so the serialization version can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_amount() {
		return card_amount;
	}

	public void setCard_amount(String card_amount) {
		this.card_amount = card_amount;
	}

	public String getValidity_date() {
		return validity_date;
	}

	public void setValidity_date(String validity_date) {
		this.validity_date = validity_date;
	}
	
	
}
