/*
 * Describes one goods line by id, code, name, count and photo, all as strings, and adds a selected
 * flag and an int selected_number that exist only on this object; accessors store and return
 * values without checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Goods extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String bu_goods_id;
	private String bu_goods_code;
	private String goods_name;
	private String goods_num;
	private String photo;
	private boolean selected;
	/**
	 * An int that starts at 0 and is independent of both selected and the string goods_num;
	 * nothing here keeps it within that count or clears it when selected turns false.
	 */
	private int selected_number;

	public String getBu_goods_id() {
		return bu_goods_id;
	}
	public void setBu_goods_id(String bu_goods_id) {
		this.bu_goods_id = bu_goods_id;
	}
	public String getBu_goods_code() {
		return bu_goods_code;
	}
	public void setBu_goods_code(String bu_goods_code) {
		this.bu_goods_code = bu_goods_code;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getSelected_number() {
		return selected_number;
	}
	public void setSelected_number(int selected_number) {
		this.selected_number = selected_number;
	}
}
