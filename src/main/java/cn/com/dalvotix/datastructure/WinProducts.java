/*
 * Describes one recommended product: id, name, image, price and discount price. Both prices are
 * strings, so showing a saving means parsing each first; e.g. "20.00" and "15.50" give 4.50. A
 * null or non-numeric price makes that parse throw.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class WinProducts extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String price;
	private String discount_price;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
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
}
