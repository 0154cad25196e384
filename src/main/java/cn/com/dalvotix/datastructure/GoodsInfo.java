/*
 * Holds a goods name, photo, total and discount_price, all as strings stored and returned
 * unchanged by their accessors.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class GoodsInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String goods_name;
	private String photo;
	/**
	 * total is text, so any sum or comparison with discount_price needs parsing first; both are
	 * null until set.
	 */
	private String total;
	private String discount_price;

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
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}
}
