/*
 * Carries an id and a name with a list of DmInfo entries. The setter keeps the caller's list
 * reference and the getter returns it, so a change made through either side shows in both.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class PushInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<DmInfo> dm_info;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<DmInfo> getDm_info() {
		return dm_info;
	}
	public void setDm_info(List<DmInfo> dm_info) {
		this.dm_info = dm_info;
	}
}
