/*
 * Holds a user name, a photo URL, a region name, two time Strings, a comment text, a star value
 * and a list of Reply objects. Each is stored and returned unchanged by plain accessors.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.Reply;
import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class GoodsComment extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String photo_url;
	private String region_name;
	/**
	 * time and create_time are two separate Strings; neither is parsed here or derived from the
	 * other.
	 */
	private String time;
	private String create_time;
	private String comment;
	/**
	 * goods_star is a String, not a number, so any numeric use needs parsing by the caller, and
	 * that parsing can fail on non-numeric text.
	 */
	private String goods_star;
	/**
	 * The list is stored by reference as passed, so later changes to the caller's list show
	 * through getReply_list.
	 */
	private List<Reply> reply_list;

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

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getGoods_star() {
		return goods_star;
	}

	public void setGoods_star(String goods_star) {
		this.goods_star = goods_star;
	}

	public List<Reply> getReply_list() {
		return reply_list;
	}

	public void setReply_list(List<Reply> reply_list) {
		this.reply_list = reply_list;
	}
}
