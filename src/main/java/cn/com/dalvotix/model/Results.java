/*
 * Groups a province code and a province name with a list of Citys entries.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class Results extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String provincecode;
	private String provincename;
	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list show through getCities; it stays null until set.
	 */
	private List<Citys> cities;

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public List<Citys> getCities() {
		return cities;
	}

	public void setCities(List<Citys> cities) {
		this.cities = cities;
	}
}
