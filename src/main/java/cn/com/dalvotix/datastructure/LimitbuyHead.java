/*
 * Holds an activity id, a title and three date strings (date, start_date and end_date), all kept
 * as unparsed text behind accessor pairs.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class LimitbuyHead extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String activity_id;
	private String title;
	/**
	 * date is stored apart from the start and end pair; nothing here checks that it falls between
	 * them or that start precedes end.
	 */
	private String date;
	private String start_date;
	private String end_date;

	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
}
