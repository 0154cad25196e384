/*
 * Represents one goods line as flat string fields. These cover identity and codes (id,
 * bu_goods_id, goods_code, bu_goods_code), pricing (price, discount_price, total) and order links
 * (order_id, order_list_id). They also cover stock and sale flags, a second set of t_-prefixed
 * fields and a goods_image field. Every accessor stores or returns its field unchanged, so the
 * class enforces no rules of its own and callers decide what the values mean.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class Goods extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String, including numeric ones such as price, stock and goods_num. Callers
	 * must parse them and handle null, empty or non-numeric text themselves.
	 */
	private String id;
	private String bu_goods_id;
	private String total;
	private String pay_type;
	private String photo;
	private String goods_code;
	private String goods_name;
	private String price;
	/**
	 * Kept apart from price, and nothing here relates the two, so a discount must be read from
	 * this field rather than derived.
	 */
	private String discount_price;
	private String order_id;
	private String order_list_id;
	private String bu_goods_code;
	private String goods_num;
	private String promotion;
	/**
	 * Stored as text with no parsing, so any date format checks belong to the caller.
	 */
	private String add_time;
	private String bu_id;
	/**
	 * A string flag, not a boolean, so callers compare its text rather than testing truth.
	 */
	private String is_sell;
	/**
	 * stock and out_of_stock are independent strings. Setting one does not update the other, and
	 * nothing here keeps them consistent.
	 */
	private String stock;
	private String out_of_stock;
	
	
	public String getOut_of_stock() {
		return out_of_stock;
	}
	public void setOut_of_stock(String out_of_stock) {
		this.out_of_stock = out_of_stock;
	}
	public String getBu_id() {
		return bu_id;
	}
	public void setBu_id(String bu_id) {
		this.bu_id = bu_id;
	}
	public String getIs_sell() {
		return is_sell;
	}
	public void setIs_sell(String is_sell) {
		this.is_sell = is_sell;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBu_goods_id() {
		return bu_goods_id;
	}
	public void setBu_goods_id(String bu_goods_id) {
		this.bu_goods_id = bu_goods_id;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_list_id() {
		return order_list_id;
	}
	public void setOrder_list_id(String order_list_id) {
		this.order_list_id = order_list_id;
	}
	public String getBu_goods_code() {
		return bu_goods_code;
	}
	public void setBu_goods_code(String bu_goods_code) {
		this.bu_goods_code = bu_goods_code;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	/**
	 * A second group of fields with its own price and time values. t_discount_price and
	 * t_total_price are separate from discount_price and total, so writing one group never changes
	 * what the other returns.
	 */
	private String t_goods_id;
	private String t_sku_id;
	private String t_specifications;
	private String t_goods_area;
	private String t_card_step;
	private String t_discount_rule;
	private String t_integral_rule;
	private String t_discount_price;
	private String t_total_price;
	/**
	 * Plain text like add_time, with no parsing or format check.
	 */
	private String t_update_time;
	private String t_toal_integral;
	private String t_goods_type;
	
	public String getT_goods_id() {
		return t_goods_id;
	}
	public void setT_goods_id(String t_goods_id) {
		this.t_goods_id = t_goods_id;
	}
	public String getT_sku_id() {
		return t_sku_id;
	}
	public void setT_sku_id(String t_sku_id) {
		this.t_sku_id = t_sku_id;
	}
	public String getT_specifications() {
		return t_specifications;
	}
	public void setT_specifications(String t_specifications) {
		this.t_specifications = t_specifications;
	}
	public String getT_goods_area() {
		return t_goods_area;
	}
	public void setT_goods_area(String t_goods_area) {
		this.t_goods_area = t_goods_area;
	}
	public String getT_card_step() {
		return t_card_step;
	}
	public void setT_card_step(String t_card_step) {
		this.t_card_step = t_card_step;
	}
	public String getT_discount_rule() {
		return t_discount_rule;
	}
	public void setT_discount_rule(String t_discount_rule) {
		this.t_discount_rule = t_discount_rule;
	}
	public String getT_integral_rule() {
		return t_integral_rule;
	}
	public void setT_integral_rule(String t_integral_rule) {
		this.t_integral_rule = t_integral_rule;
	}
	public String getT_discount_price() {
		return t_discount_price;
	}
	public void setT_discount_price(String t_discount_price) {
		this.t_discount_price = t_discount_price;
	}
	public String getT_total_price() {
		return t_total_price;
	}
	public void setT_total_price(String t_total_price) {
		this.t_total_price = t_total_price;
	}
	public String getT_update_time() {
		return t_update_time;
	}
	public void setT_update_time(String t_update_time) {
		this.t_update_time = t_update_time;
	}
	public String getT_toal_integral() {
		return t_toal_integral;
	}
	public void setT_toal_integral(String t_toal_integral) {
		this.t_toal_integral = t_toal_integral;
	}
	public String getT_goods_type() {
		return t_goods_type;
	}
	public void setT_goods_type(String t_goods_type) {
		this.t_goods_type = t_goods_type;
	}
	
	/**
	 * Separate from photo, and the two image fields are not linked, so setting one leaves the
	 * other unchanged.
	 */
	private String goods_image;
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
}
