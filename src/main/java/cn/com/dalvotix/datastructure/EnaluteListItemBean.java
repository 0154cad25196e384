/*
 * Describes one goods item in a review list: the goods id, its name, a photo, a review status and
 * the review text. It extends BaseModel and also declares Serializable directly. Each field is a
 * string passed through a getter and setter with no checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.io.Serializable;

/**
 * Declaring Serializable here lets this class be serialized whatever BaseModel itself declares,
 * with serialVersionUID fixed at 1 for stream compatibility.
 */
public class EnaluteListItemBean extends BaseModel implements Serializable
{
	private static final long serialVersionUID = 1L;	
	private String bu_goods_id;//商品id
	private String goods_name;//商品名称
	private String photo;//商品图片
	/**
	 * Stored as text, so status checks must compare strings like "0", "1" or "2", and null means
	 * unset.
	 */
	private String comment_status;//评价状态：0未评论，1已评论，2待评论；
	private String comment_message;//评论内容
		
	public String getBu_goods_id() {
		return bu_goods_id;
	}
	public void setBu_goods_id(String bu_goods_id) {
		this.bu_goods_id = bu_goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getComment_status() {
		return comment_status;
	}
	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}
	public String getComment_message() {
		return comment_message;
	}
	public void setComment_message(String comment_message) {
		this.comment_message = comment_message;
	}
	
	
}
