/*
 * Describes one order through thirteen string fields: identifiers, goods count and total,
 * delivery, pick-up, lm titles and payment method. Each accessor stores or returns text unchanged,
 * so amounts and counts need parsing and no field is derived from another.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OrderInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String order_list_no;
	/**
	 * goods_num and total_amount are text, so summing or comparing them requires parsing, and null
	 * means never set.
	 */
	private String goods_num;
	private String total_amount;
	/**
	 * delivery_id and delivery_name are set separately; nothing here keeps the name matching the
	 * id.
	 */
	private String delivery_id;
	private String delivery_name;
	private String bu_name;
	private String bu_address;
	private String pick_up_time;
	/**
	 * lm_title and lm_time_title are two independent strings, neither built from the other here.
	 */
	private String lm_title;
	private String lm_time_title;
	/**
	 * pay_method and pay_method_name likewise have separate setters, so a caller that changes one
	 * must update the other.
	 */
	private String pay_method;
	private String pay_method_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_list_no() {
		return order_list_no;
	}
	public void setOrder_list_no(String order_list_no) {
		this.order_list_no = order_list_no;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getDelivery_id() {
		return delivery_id;
	}
	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}
	public String getDelivery_name() {
		return delivery_name;
	}
	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}
	public String getBu_name() {
		return bu_name;
	}
	public void setBu_name(String bu_name) {
		this.bu_name = bu_name;
	}
	public String getBu_address() {
		return bu_address;
	}
	public void setBu_address(String bu_address) {
		this.bu_address = bu_address;
	}
	public String getPick_up_time() {
		return pick_up_time;
	}
	public void setPick_up_time(String pick_up_time) {
		this.pick_up_time = pick_up_time;
	}
	public String getLm_title() {
		return lm_title;
	}
	public void setLm_title(String lm_title) {
		this.lm_title = lm_title;
	}
	public String getLm_time_title() {
		return lm_time_title;
	}
	public void setLm_time_title(String lm_time_title) {
		this.lm_time_title = lm_time_title;
	}
	public String getPay_method() {
		return pay_method;
	}
	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}
	public String getPay_method_name() {
		return pay_method_name;
	}
	public void setPay_method_name(String pay_method_name) {
		this.pay_method_name = pay_method_name;
	}
}
