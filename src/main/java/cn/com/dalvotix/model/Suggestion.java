/*
 * Holds a content text and an add time as Strings, plus a list of Reply objects, with plain
 * accessors.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class Suggestion extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String content;
	private String add_time;
	/**
	 * Stored by reference exactly as passed, null included; nothing here adds, sorts or copies
	 * replies.
	 */
	private List<Reply> reply_list;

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

	public List<Reply> getReply_list() {
		return reply_list;
	}

	public void setReply_list(List<Reply> reply_list) {
		this.reply_list = reply_list;
	}
}
