/*
 * Describes one goods entry through thirteen string fields covering identity, description, two
 * prices, two sales counts, stock, sale flag, status and transaction type. Every accessor stores
 * or returns the value as given, so numbers and flags arrive as text and any parsing or arithmetic
 * is the caller's job.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Limitbuy extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String goods_name;
	private String goods_image;
	private String goods_introduction;
	private String price;
	private String discount_price;
	/**
	 * salse_num and salse_deductions_num are kept as two separate strings; nothing here subtracts
	 * one from the other or checks that either is numeric.
	 */
	private String salse_num;
	private String salse_deductions_num;
	/**
	 * out_of_stock is text rather than a boolean and is null until set.
	 */
	private String out_of_stock;
	private String is_or_not_salse;
	/**
	 * goods_status and goods_status_name are set independently, so a caller can leave the status
	 * and its name out of step.
	 */
	private String goods_status;
	private String goods_status_name;
	private String transaction_type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public String getGoods_introduction() {
		return goods_introduction;
	}
	public void setGoods_introduction(String goods_introduction) {
		this.goods_introduction = goods_introduction;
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
	public String getSalse_num() {
		return salse_num;
	}
	public void setSalse_num(String salse_num) {
		this.salse_num = salse_num;
	}
	public String getSalse_deductions_num() {
		return salse_deductions_num;
	}
	public void setSalse_deductions_num(String salse_deductions_num) {
		this.salse_deductions_num = salse_deductions_num;
	}
	public String getOut_of_stock() {
		return out_of_stock;
	}
	public void setOut_of_stock(String out_of_stock) {
		this.out_of_stock = out_of_stock;
	}
	/**
	 * As a String getter, this yields a JavaBeans property named is_or_not_salse, not a boolean
	 * property.
	 */
	public String getIs_or_not_salse() {
		return is_or_not_salse;
	}
	public void setIs_or_not_salse(String is_or_not_salse) {
		this.is_or_not_salse = is_or_not_salse;
	}
	public String getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}
	public String getGoods_status_name() {
		return goods_status_name;
	}
	public void setGoods_status_name(String goods_status_name) {
		this.goods_status_name = goods_status_name;
	}
	public String getTransaction_type() {
		return transaction_type;
	}
	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}
}
