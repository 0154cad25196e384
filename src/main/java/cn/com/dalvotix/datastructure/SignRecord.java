/*
 * Holds a year_month string and a sign_day string for one record. Both are kept as text, so
 * grouping or ordering by them needs parsing.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class SignRecord extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String year_month;
	private String sign_day;

	public String getYear_month() {
		return year_month;
	}
	public void setYear_month(String year_month) {
		this.year_month = year_month;
	}
	public String getSign_day() {
		return sign_day;
	}
	public void setSign_day(String sign_day) {
		this.sign_day = sign_day;
	}
}
