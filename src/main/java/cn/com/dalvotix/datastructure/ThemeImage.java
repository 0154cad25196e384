/*
 * Holds a theme image: a title, an image URL, a show type, and a jump type with its parameter
 * string.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ThemeImage extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String title;
	private String image_url;
	private String show_type;
	/**
	 * Unlike the string show_type, this is an int that reads 0 when never set, so a 0 cannot tell
	 * an unset value from one that was given as 0.
	 */
	private int jump_type;
	private String jump_parametric;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getShow_type() {
		return show_type;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	public int getJump_type() {
		return jump_type;
	}
	public void setJump_type(int jump_type) {
		this.jump_type = jump_type;
	}
	public String getJump_parametric() {
		return jump_parametric;
	}
	public void setJump_parametric(String jump_parametric) {
		this.jump_parametric = jump_parametric;
	}
}
