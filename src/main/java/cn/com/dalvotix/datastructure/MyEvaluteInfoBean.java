/*
 * Holds a user name, photo address, goods_star, time and comment, all as strings, plus a list of
 * ReturnEvaluteList objects; accessors store and return values without checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class MyEvaluteInfoBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String photo_url;
	/**
	 * goods_star is text, so any numeric use needs parsing first.
	 */
	private String goods_star;
	private String time;
	private String comment;
	private List<ReturnEvaluteList> reply_list;

	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public String getGoods_star() {
		return goods_star;
	}
	public void setGoods_star(String goods_star) {
		this.goods_star = goods_star;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Returns the stored list itself rather than a copy; it is null until setReply_list runs.
	 */
	public List<ReturnEvaluteList> getReply_list() {
		return reply_list;
	}
	public void setReply_list(List<ReturnEvaluteList> reply_list) {
		this.reply_list = reply_list;
	}
}
