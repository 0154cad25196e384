/*
 * Carries one coupon listing entry: id, title, image address, start and end times and a region
 * name, all kept as strings behind getter and setter pairs that store whatever they are given,
 * null included.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CouponList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String image_url;
	/**
	 * Times stay unparsed text, so this class never checks that the start precedes the end.
	 */
	private String start_time;
	private String end_time;
	private String region_name;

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
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
