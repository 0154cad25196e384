/*
 * Two string status values, collect_status and operate_status, stored and returned unchanged by
 * plain accessors. No parsing or checking happens here.
 */
package cn.com.dalvotix.model.setting;

import cn.com.dalvotix.model.base.BaseModel;

public class CollectStatus extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Held as text, so comparisons must use equals rather than ==.
	 */
	private String collect_status;
	private String operate_status;
	public String getCollect_status() {
		return collect_status;
	}
	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}
	public String getOperate_status() {
		return operate_status;
	}
	public void setOperate_status(String operate_status) {
		this.operate_status = operate_status;
	}
}
