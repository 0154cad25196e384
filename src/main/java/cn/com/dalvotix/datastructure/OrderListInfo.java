/*
 * Describes one order in a list: sixteen string fields for numbering, type, amount, date, payment,
 * state, delivery, region and comment, plus a list of goods. The goods list uses
 * cn.com.dalvotix.model.shopping.Goods, not this package's own Goods bean. Accessors store and
 * return values as given, the list by reference.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import cn.com.dalvotix.model.shopping.Goods;
import java.util.List;

public class OrderListInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String order_list_no;
	private String order_type;
	private String transaction_type;
	/**
	 * total_amount is unparsed text and is not computed from the goods list.
	 */
	private String total_amount;
	private String create_date;
	private String pay_method;
	private String pay_method_name;
	/**
	 * pay_status and pay_status_name, like total_state and total_state_name, are separate strings
	 * with separate setters; nothing here keeps each name consistent with its code.
	 */
	private String pay_status;
	private String pay_status_name;
	private String total_state;
	private String total_state_name;
	private String delivery_id;
	/**
	 * is_handsel is a string flag, not a boolean, so callers compare its text.
	 */
	private String is_handsel;
	private String region_id;
	private String comment_message;
	private List<Goods> goods;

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
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getTransaction_type() {
		return transaction_type;
	}
	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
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
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getPay_status_name() {
		return pay_status_name;
	}
	public void setPay_status_name(String pay_status_name) {
		this.pay_status_name = pay_status_name;
	}
	public String getTotal_state() {
		return total_state;
	}
	public void setTotal_state(String total_state) {
		this.total_state = total_state;
	}
	public String getTotal_state_name() {
		return total_state_name;
	}
	public void setTotal_state_name(String total_state_name) {
		this.total_state_name = total_state_name;
	}
	public String getDelivery_id() {
		return delivery_id;
	}
	public void setDelivery_id(String delivery_id) {
		this.delivery_id = delivery_id;
	}
	public String getIs_handsel() {
		return is_handsel;
	}
	public void setIs_handsel(String is_handsel) {
		this.is_handsel = is_handsel;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getComment_message() {
		return comment_message;
	}
	public void setComment_message(String comment_message) {
		this.comment_message = comment_message;
	}
	/**
	 * Returns the stored list itself, null until set, so edits through it change this order's
	 * goods.
	 */
	public List<Goods> getGoods() {
		return goods;
	}
	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
