/*
 * Holds one coupon's id, title, type and start and end times as text, plus a selected flag; each
 * field is read and written through a plain getter and setter that does no checking or conversion.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CouponInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String coupon_type;
	private String start_time;
	private String end_time;
	/**
	 * Starts false and changes only through setSelected; nothing here links it to the other fields
	 * or clears it.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(String coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
