/*
 * Holds an id and a region id as strings, stored and returned exactly as given with no checks.
 */
package cn.com.dalvotix.adapter;

import cn.com.dalvotix.model.base.BaseModel;

public class CodeInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String region_id;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
}
