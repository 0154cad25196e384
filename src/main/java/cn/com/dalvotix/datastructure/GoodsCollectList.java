/*
 * Describes one collected goods entry: id, region, name, image, introduction, two prices and sale,
 * stock and transaction values. Every field except limit_the_purchase_type is a string, stored and
 * returned as given, so parsing numbers or flags falls to the caller.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class GoodsCollectList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String region_id;
	private String region_name;
	private String goods_name;
	private String goods_image;
	private String goods_introduction;
	/**
	 * price and discount_price are separate text values; this class never derives one from the
	 * other or checks that the discount is lower.
	 */
	private String price;
	private String discount_price;
	private String is_or_not_salse;
	/**
	 * The only int field, so it reads 0 rather than null when the source never sets it.
	 */
	private int limit_the_purchase_type;
	private String out_of_stock;
	private String transaction_type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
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
	/**
	 * Because this getter returns a String, JavaBeans introspection names the property
	 * is_or_not_salse rather than treating the is prefix as a boolean accessor.
	 */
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
}
