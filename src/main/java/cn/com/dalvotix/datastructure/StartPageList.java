/*
 * Holds an image URL, a link, a link type and a show time for one start page entry.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class StartPageList extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * These fields are public and also have getters and setters, so writes can bypass the setters.
	 * Both paths change the same field.
	 */
	public String imageUrl;
	public String imageLink;
	public String linkType;
	public String showTime;

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageLink() {
		return imageLink;
	}
	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
