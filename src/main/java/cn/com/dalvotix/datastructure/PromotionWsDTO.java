/*
 * Holds the start and end dates of a promotion as plain strings. Nothing here parses or checks
 * them, so any comparison of dates needs parsing first.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class PromotionWsDTO extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String startDate;
	private String endDate;

	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
