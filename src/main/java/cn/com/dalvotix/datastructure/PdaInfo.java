/*
 * Holds order identifiers, a bu_name, address and phone, three amount strings and a coupon count
 * with its list of CouponInfo entries. All values are stored and returned unchanged, so amounts
 * remain text and no total is computed from its parts.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class PdaInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String order_list_id;
	private String order_list_no;
	private String bu_name;
	private String address;
	private String tel;
	/**
	 * total_amount, goods_amount and coupon_amount are independent strings; this class never
	 * computes or checks any relation among them.
	 */
	private String total_amount;
	private String goods_amount;
	private String coupon_amount;
	/**
	 * coupon_num is an int set on its own, so it can differ from the size of coupon_list; it reads
	 * 0 until set.
	 */
	private int coupon_num;
	private List<CouponInfo> coupon_list;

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
	public String getBu_name() {
		return bu_name;
	}
	public void setBu_name(String bu_name) {
		this.bu_name = bu_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public int getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
	}
	public List<CouponInfo> getCoupon_list() {
		return coupon_list;
	}
	public void setCoupon_list(List<CouponInfo> coupon_list) {
		this.coupon_list = coupon_list;
	}
}
