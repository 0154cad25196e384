/*
 * Holds the fields of a submitted order as a plain bean on top of BaseModel: identifiers, goods
 * count, total amount, delivery and pick-up details, a coupon prompt, the payment method and one
 * UpDateLocalFile reference. Each field is read and written only through its own getter and
 * setter, with no checks, defaults or derived values, so any field that was never set reads back
 * as null.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OrderSubmitInfo extends BaseModel {
    /**
     * Fixed version id for Java serialization, which applies if the BaseModel hierarchy is
     * serializable; keeping it unchanged lets instances serialized earlier still be read after
     * fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String order_list_no;
    private String order_list_id;
    /**
     * Counts and amounts are kept as text, so callers must parse goods_count and total_amount
     * themselves and handle null or non-numeric values.
     */
    private String goods_count;
    private String total_amount;
    private String lm_time_title;
    private String lm_title;
    private String delivery_id;
    private String delivery_name;
    private String address;
    private String pick_up_time;
    private String bu_name;
    /**
     * Holds a single UpDateLocalFile object, not a list or an array.
     */
    private UpDateLocalFile update_apps_local_file_array;
    private String coupon_prompt; 
    /**
     * pay_method and pay_method_str are stored independently; setting one never updates the other.
     */
    private String pay_method;
    private String pay_method_str;
    
	
	public String getCoupon_prompt() {
		return coupon_prompt;
	}
	public void setCoupon_prompt(String coupon_prompt) {
		this.coupon_prompt = coupon_prompt;
	}
	public UpDateLocalFile getUpdate_apps_local_file_array() {
		return update_apps_local_file_array;
	}
	public void setUpdate_apps_local_file_array(
			UpDateLocalFile update_apps_local_file_array) {
		this.update_apps_local_file_array = update_apps_local_file_array;
	}
	public String getBu_name() {
		return bu_name;
	}
	public void setBu_name(String bu_name) {
		this.bu_name = bu_name;
	}
	public String getPick_up_time() {
		return pick_up_time;
	}
	public void setPick_up_time(String pick_up_time) {
		this.pick_up_time = pick_up_time;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDelivery_id() {
		return delivery_id;
	}
	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}
	public String getOrder_list_id() {
		return order_list_id;
	}
	public void setOrder_list_id(String order_list_id) {
		this.order_list_id = order_list_id;
	}
	public String getOrder_list_no() {
		return order_list_no;
	}
	public void setOrder_list_no(String order_list_no) {
		this.order_list_no = order_list_no;
	}
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getDelivery_name() {
		return delivery_name;
	}
	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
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
	public String getPay_method_str() {
		return pay_method_str;
	}
	public void setPay_method_str(String pay_method_str) {
		this.pay_method_str = pay_method_str;
	}
}
