/*
 * Holds five strings (id, title, type, msg and is_use), each stored and returned unchanged by its
 * getter and setter.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class DeliveryTimeInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String type;
	private String msg;
	/**
	 * is_use is text rather than a boolean, so callers must compare its string value, and it is
	 * null until set.
	 */
	private String is_use;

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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getIs_use() {
		return is_use;
	}
	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}
}
