/*
 * Describes one DM item for display: ids, title, description, publish time, image, home-show id,
 * background color, link type, image URL, linked goods and a page URL. It shares most of its
 * fields with DmCollectList but has a bu_id, a home_show_id and a page_url, and has no region
 * fields. All values are strings passed through getters and setters with no checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class DmInfo extends BaseModel{
	private static final long serialVersionUID = 1L;
private String dm_id;
private String bu_id;
private String title;
private String description;
private String publish_time;

private String dm_image;
/**
 * Kept separate from dm_id, and nothing here ties the two ids together.
 */
private String home_show_id;


private String background_color;
/**
 * Nothing in this class selects between image_url, connect_goods and page_url based on this value;
 * any check on it must be done by the caller.
 */
private String page_type;
private String image_url;
private String connect_goods;
/**
 * Stored independently of page_type, so it may be set even when another link type is in use.
 */
private String page_url;





public String getPage_url() {
	return page_url;
}
public void setPage_url(String page_url) {
	this.page_url = page_url;
}
public String getPage_type() {
	return page_type;
}
public void setPage_type(String page_type) {
	this.page_type = page_type;
}
public String getImage_url() {
	return image_url;
}
public void setImage_url(String image_url) {
	this.image_url = image_url;
}
public String getConnect_goods() {
	return connect_goods;
}
public void setConnect_goods(String connect_goods) {
	this.connect_goods = connect_goods;
}
public String getDm_id() {
	return dm_id;
}
public void setDm_id(String dm_id) {
	this.dm_id = dm_id;
}
public String getBu_id() {
	return bu_id;
}
public void setBu_id(String bu_id) {
	this.bu_id = bu_id;
}
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getDescription() {
	return description;
}
public void setDescription(String description) {
	this.description = description;
}

public String getPublish_time() {
	return publish_time;
}
public void setPublish_time(String publish_time) {
	this.publish_time = publish_time;
}
public String getDm_image() {
	return dm_image;
}
public void setDm_image(String dm_image) {
	this.dm_image = dm_image;
}
public String getHome_show_id() {
	return home_show_id;
}
public void setHome_show_id(String home_show_id) {
	this.home_show_id = home_show_id;
}
public String getBackground_color() {
	return background_color;
}
public void setBackground_color(String background_color) {
	this.background_color = background_color;
}


}
