/*
 * Holds one cart entry as eleven Strings: an id, a goods id, a name, a photo, a price, a discount
 * price, a total, a pay type, an out-of-stock value, a transaction type and a goods weight. Each
 * field has a plain getter and setter, with no checks or conversion.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class ShoppingCartInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * id and bu_goods_id are distinct fields, and nothing here ties one to the other.
	 */
	private String id;
	private String bu_goods_id;
	private String goods_name;
	private String photo;
	/**
	 * price, discount_price and total are Strings, so any arithmetic needs parsing by the caller;
	 * nothing here keeps total consistent with price.
	 */
	private String price;
	private String discount_price;
	private String total;
	private String pay_type;
	/**
	 * out_of_stock is a String rather than a boolean, so any test of it depends on the exact text
	 * the caller compares it with.
	 */
	private String out_of_stock;
	private String transaction_type;
	/**
	 * goods_weight is free text as well, with no unit attached here.
	 */
	private String goods_weight;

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

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public String getOut_of_stock() {
		return out_of_stock;
	}

	public void setOut_of_stock(String out_of_stock) {
		this.out_of_stock = out_of_stock;
	}

	public String getTransaction_type() {
		return transaction_type;
	}

	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}

	public String getGoods_weight() {
		return goods_weight;
	}

	public void setGoods_weight(String goods_weight) {
		this.goods_weight = goods_weight;
	}
}
