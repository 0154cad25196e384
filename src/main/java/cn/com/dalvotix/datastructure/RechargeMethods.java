/*
 * Pairs an int id with a display name for one recharge method. The id reads 0 until set, while the
 * name stays null.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class RechargeMethods extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
