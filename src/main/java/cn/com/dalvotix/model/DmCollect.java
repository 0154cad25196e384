/*
 * Serializable holder for a single collect_status string, returned exactly as it was set, with a
 * fixed serialVersionUID of 1.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class DmCollect extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String collect_status;

	public String getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}
}
