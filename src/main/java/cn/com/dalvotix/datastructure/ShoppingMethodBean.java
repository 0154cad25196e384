/*
 * Describes one option by a type, its display name and a usable flag. is_usable is a string rather
 * than a boolean, so checks on it must compare its text.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ShoppingMethodBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String type;
	private String type_name;
	private String is_usable;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getIs_usable() {
		return is_usable;
	}
	public void setIs_usable(String is_usable) {
		this.is_usable = is_usable;
	}
}
