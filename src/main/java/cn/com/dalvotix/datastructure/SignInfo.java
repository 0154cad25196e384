/*
 * Holds a date, content text, an int is_sign flag and the list of SignRecord entries. The records
 * are stored as the caller's list reference.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class SignInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String date;
	private String content;
	/**
	 * This is an int, not a boolean, so it reads 0 until set and must be tested with a numeric
	 * comparison.
	 */
	private int is_sign;
	private List<SignRecord> sign_record;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIs_sign() {
		return is_sign;
	}
	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
	public List<SignRecord> getSign_record() {
		return sign_record;
	}
	public void setSign_record(List<SignRecord> sign_record) {
		this.sign_record = sign_record;
	}
}
