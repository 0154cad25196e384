/*
 * Pairs an image id with an image URL, both Strings kept as given by plain accessors and null
 * until set.
 */
package cn.com.dalvotix.model.setting;

import cn.com.dalvotix.model.base.BaseModel;

public class UserImage extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String image_id;
	private String image_url;

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
