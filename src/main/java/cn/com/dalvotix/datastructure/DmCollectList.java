/*
 * Describes one entry in a DM list: ids, title, description, image, publish time, region,
 * background color, link type, image URL and linked goods. Every field is a string stored and
 * returned unchanged. The link between page_type and connect_goods, stated in the field comment,
 * is not enforced: either setter accepts any value, including null, whatever the other field
 * holds.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class DmCollectList extends BaseModel {
	private static final long serialVersionUID = 1L;	
	/**
	 * Any string is accepted here and duplicates are not detected, so uniqueness rests on whoever
	 * supplies the data.
	 */
	private String dm_id;//DM的唯一标识
	private String title;//标题
	private String description;//描述
	private String dm_image;//图片路径
	/**
	 * The time stays text and is never parsed, so sorting or comparing by it needs conversion by
	 * the caller.
	 */
	private String publish_time;//发布时间
	private String region_id;//地区ID
	private String region_name;//地区名称
	/**
	 * Stored as given; no color format is checked.
	 */
	private String background_color;//背景色
	/**
	 * Stored as a string, so callers comparing it to link types must compare text values such as
	 * "2", not ints.
	 */
	private String page_type;//连接类型
	private String image_url;//图片url
	/**
	 * setConnect_goods does not look at page_type, so a non-empty value can sit beside any link
	 * type.
	 */
	private String connect_goods;//跳转到商品页面，对应商品的keyvalue；当页面连接类型为2、3时不为空。
	
	public String getDm_id() {
		return dm_id;
	}
	public void setDm_id(String dm_id) {
		this.dm_id = dm_id;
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
	public String getDm_image() {
		return dm_image;
	}
	public void setDm_image(String dm_image) {
		this.dm_image = dm_image;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getBackground_color() {
		return background_color;
	}
	public void setBackground_color(String background_color) {
		this.background_color = background_color;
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
		
}
