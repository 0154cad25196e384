/*
 * Holds a show_type string and three lists of MainModel entries. Each getter and setter stores or
 * returns its value unchanged, with no copying or checks.
 */
package cn.com.dalvotix.model.home;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class HomeCategory extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String show_type;
	/**
	 * Both lists are declared together and stay null until set, so callers must check for null
	 * before iterating them.
	 */
	private List<MainModel> big_tag_list,tag_list;
	private List<MainModel> image_info;
	
	
	public String getShow_type() {
		return show_type;
	}
	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
	public List<MainModel> getBig_tag_list() {
		return big_tag_list;
	}
	public void setBig_tag_list(List<MainModel> big_tag_list) {
		this.big_tag_list = big_tag_list;
	}
	public List<MainModel> getTag_list() {
		return tag_list;
	}
	public void setTag_list(List<MainModel> tag_list) {
		this.tag_list = tag_list;
	}
	public List<MainModel> getImage_info() {
		return image_info;
	}
	public void setImage_info(List<MainModel> image_info) {
		this.image_info = image_info;
	}
	
	
	
}
