/*
 * Holds one card's details as plain fields with getters and setters and no checks: its number,
 * type, score and latest time, the holder's mobile and id number, a binding type, a message and
 * whether it can be bound.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CardInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * An int that stays 0 until set, separate from card_type, which is a String.
	 */
	private int type;
	private String card_no;
	private String card_type;
	/**
	 * Score and time are kept as text, as given; nothing here parses them.
	 */
	private String total_score;
	private String latest_time;
	private String mobile;
	private String id_no;
	/**
	 * Kept as a String and not linked to canBind by any code here, so setting one leaves the other
	 * unchanged.
	 */
	private String is_binding_type;
	private String msg;
	private boolean canBind;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public String getLatest_time() {
		return latest_time;
	}
	public void setLatest_time(String latest_time) {
		this.latest_time = latest_time;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getId_no() {
		return id_no;
	}
	public void setId_no(String id_no) {
		this.id_no = id_no;
	}
	public String getIs_binding_type() {
		return is_binding_type;
	}
	public void setIs_binding_type(String is_binding_type) {
		this.is_binding_type = is_binding_type;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public boolean isCanBind() {
		return canBind;
	}
	public void setCanBind(boolean canBind) {
		this.canBind = canBind;
	}
}
