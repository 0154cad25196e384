/*
 * Describes one goods entry in a listing: id, name, original and discounted price, image, source,
 * sale and stock flags, transaction type, introduction, sale state and a purchase-limit type.
 * Every value but the purchase-limit type is a string stored as given. No price is computed and no
 * flag is read together with another, so checks such as whether the discounted price is lower or
 * whether stock agrees with out_of_stock are left to the caller.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class GoodsList extends BaseModel{
	private static final long serialVersionUID = 1L;	
	private String id;
	private String goods_name;
	/**
	 * Both prices are strings, so comparing or subtracting them requires parsing first; with price
	 * "10.00" and discount_price "8.00", parsing gives a saving of 2.00.
	 */
	private String price; //商品未优惠时的原价
	private String discount_price;//商品的优惠价格
	private String goods_image;
	private String source_type;
	/**
	 * Stored as text, so sale checks compare string values, and null means the flag was never set.
	 */
	private String is_sell;
	/**
	 * Kept as text and not tied to out_of_stock; setting one does not update the other.
	 */
	private String stock;
	private String out_of_stock;
	private String transaction_type;
	private String goods_introduction;
	/**
	 * A separate text flag from is_sell; the class does not reconcile the two.
	 */
	private String is_or_not_salse;
	/**
	 * The only int field here; it starts at 0, so an unset limit type reads as 0.
	 */
	private int limit_the_purchase_type;
	
	public String getTransaction_type() {
		return transaction_type;
	}
	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}
	public String getGoods_introduction() {
		return goods_introduction;
	}
	public void setGoods_introduction(String goods_introduction) {
		this.goods_introduction = goods_introduction;
	}
	public String getIs_or_not_salse() {
		return is_or_not_salse;
	}
	public void setIs_or_not_salse(String is_or_not_salse) {
		this.is_or_not_salse = is_or_not_salse;
	}
	public int getLimit_the_purchase_type() {
		return limit_the_purchase_type;
	}
	public void setLimit_the_purchase_type(int limit_the_purchase_type) {
		this.limit_the_purchase_type = limit_the_purchase_type;
	}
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
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public String getSource_type() {
		return source_type;
	}
	public void setSource_type(String source_type) {
		this.source_type = source_type;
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
	public String getOut_of_stock() {
		return out_of_stock;
	}
	public void setOut_of_stock(String out_of_stock) {
		this.out_of_stock = out_of_stock;
	}
	

}
