/*
 * Describes one button of the ButtonAlert sheet: its label, the id reported when it is tapped, and
 * a background resource.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class ButtonAlertInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String text;
	private int id;
	/**
	 * ButtonAlert applies bgRes only when it is non-zero, so a value of 0 keeps the default button
	 * look.
	 */
	private int bgRes;

	public ButtonAlertInfo(String text, int id, int bgRes) {
		this.text = text;
		this.id = id;
		this.bgRes = bgRes;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBgRes() {
		return bgRes;
	}

	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}
}
