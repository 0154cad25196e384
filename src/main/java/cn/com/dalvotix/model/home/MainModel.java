/*
 * Holds a title, an image URL, an int jump type and a jump parameter; it declares no setters or
 * constructor, so nothing here assigns the fields.
 */
package cn.com.dalvotix.model.home;

import cn.com.dalvotix.model.base.BaseModel;

public class MainModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String title;
	private String image_url;
	private int jump_type;
	private String jump_parametric;

	public String getTitle() {
		return title;
	}
	public String getImage_url() {
		return image_url;
	}
	public int getJump_type() {
		return jump_type;
	}
	public String getJump_parametric() {
		return jump_parametric;
	}
}
