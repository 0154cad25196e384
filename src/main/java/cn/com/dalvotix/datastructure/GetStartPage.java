/*
 * Holds a start-page image and how long to show it. The photo is a string and the time an int,
 * each with a plain getter and setter.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class GetStartPage extends BaseModel {
	private static final long serialVersionUID = 1L;	
	private String photo;//图片地址
	/**
	 * An int that starts at 0, so an unset value means zero seconds unless the caller treats 0 as
	 * a special case.
	 */
	private int show_time;//显示时间：秒
	
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public int getShow_time() {
		return show_time;
	}
	public void setShow_time(int show_time) {
		this.show_time = show_time;
	}
	
}
