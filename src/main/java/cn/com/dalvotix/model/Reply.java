/*
 * Holds five Strings: a user name, a comment, a time, a content text and an add time, each with a
 * plain getter and setter and no checks.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class Reply extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String comment;
	/**
	 * time and add_time are separate fields that the class never derives from each other, and both
	 * are kept as raw Strings, not parsed dates.
	 */
	private String time;
	private String content;
	private String add_time;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
