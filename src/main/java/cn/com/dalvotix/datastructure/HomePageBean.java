/*
 * Holds a status string, a systemCurrentTime string and a list of LinkGroupWsDTO objects, each
 * held by reference and exposed through accessors.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class HomePageBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String status;
	private String systemCurrentTime;
	private List<LinkGroupWsDTO> linkGroups;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSystemCurrentTime() {
		return systemCurrentTime;
	}
	public void setSystemCurrentTime(String systemCurrentTime) {
		this.systemCurrentTime = systemCurrentTime;
	}
	/**
	 * Returns the stored list itself, so edits made through it change this bean's contents; it is
	 * null until set.
	 */
	public List<LinkGroupWsDTO> getLinkGroups() {
		return linkGroups;
	}
	public void setLinkGroups(List<LinkGroupWsDTO> linkGroups) {
		this.linkGroups = linkGroups;
	}
}
