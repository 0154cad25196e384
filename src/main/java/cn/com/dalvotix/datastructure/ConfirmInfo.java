/*
 * Carries the order-confirmation totals: money and weight values as strings, and the goods and
 * coupon counts as ints. Every value is stored exactly as set. total_amount is not computed from
 * the goods, logistics and coupon amounts here, so those values are only consistent if whoever
 * fills them keeps them so.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ConfirmInfo extends BaseModel{
	private static final long serialVersionUID = 1L;	
	/**
	 * Amounts are strings, so arithmetic on them needs parsing, and a null string means the value
	 * was never set.
	 */
	private String goods_amount;//商品总金额（原价）
	private String logistics_amount;//配送付款金额
	private String coupon_amount;//优惠金额
	private String total_amount;//应付总金额
	private String goods_weight;//商品重量
	/**
	 * An int that starts at 0, so an unset count cannot be told apart from a real zero.
	 */
	private int goods_num;//商品数
	private int coupon_num;//优惠动券数量
	public String getGoods_weight() {
		return goods_weight;
	}
	public void setGoods_weight(String goods_weight) {
		this.goods_weight = goods_weight;
	}
	public int getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}
	public int getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getLogistics_amount() {
		return logistics_amount;
	}
	public void setLogistics_amount(String logistics_amount) {
		this.logistics_amount = logistics_amount;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	


}
