/*
 * Holds an id, title and date_num as strings, a DeliveryTime1 reference and a selected flag, each
 * behind plain accessors with no checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class LmInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String date_num;
	private DeliveryTime1 delivery_time;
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
	public String getDate_num() {
		return date_num;
	}
	public void setDate_num(String date_num) {
		this.date_num = date_num;
	}
	/**
	 * Returns the stored DeliveryTime1 object itself, null until set, so changes made through it
	 * show in this bean.
	 */
	public DeliveryTime1 getDelivery_time() {
		return delivery_time;
	}
	public void setDelivery_time(DeliveryTime1 delivery_time) {
		this.delivery_time = delivery_time;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
