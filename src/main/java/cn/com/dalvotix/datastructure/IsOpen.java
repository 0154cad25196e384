/*
 * Combines an int type, 0 until set, with an OpenInfo carrying card number, total amount and
 * email; info stays null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class IsOpen extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int type;
	private OpenInfo info;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public OpenInfo getInfo() {
		return info;
	}
	public void setInfo(OpenInfo info) {
		this.info = info;
	}
}
