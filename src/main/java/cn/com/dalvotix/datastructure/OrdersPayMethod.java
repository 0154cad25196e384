/*
 * Pairs a string id and name with a selected flag that starts false and changes only through
 * setSelected; no code here keeps just one method selected.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OrdersPayMethod extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
