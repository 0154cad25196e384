/*
 * Extends ObjectModel with a date string and a list of LmInfo entries, exposed through plain
 * getters and setters.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

/**
 * 
 * lm_info : [{}]
 * now_date : 今天日期
 */
public class OrdersDistributionModel extends ObjectModel {
	private static final long serialVersionUID = 1L;

	
	private String now_date;
	private List<LmInfo> lm_info;

	public String getNow_date() {
		return now_date;
	}

	public void setNow_date(String now_date) {
		this.now_date = now_date;
	}

	public List<LmInfo> getLm_info() {
		return lm_info;
	}

	/**
	 * Stores the given list reference as it is, and null is accepted.
	 */
	public void setLm_info(List<LmInfo> lm_info) {
		this.lm_info = lm_info;
	}
}
