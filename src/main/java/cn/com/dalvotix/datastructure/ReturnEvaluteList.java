/*
 * Holds one evaluation entry: a user name, the comment text and a time. The time is kept as a
 * string in whatever form it arrives, so sorting by it needs parsing first.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ReturnEvaluteList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String comment;
	private String time;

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
}
