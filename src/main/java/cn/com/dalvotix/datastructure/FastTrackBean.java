/*
 * Holds an id, a title and an image string, each set and returned unchanged by its accessor pair,
 * and null until a setter runs.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class FastTrackBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String image;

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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
