/*
 * Describes one image by imageType, format and url strings, each stored and returned unchanged by
 * its accessors and null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ProductImages extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String imageType;
	private String format;
	private String url;

	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
