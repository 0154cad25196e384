/*
 * Serializable holder for a city's code, name, default store and district list, set and returned
 * as given with no copying or checks.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class Citys extends BaseModel{
	private String citycode;
	private String cityname;
	private DefaultStore defaultstore;
	/**
	 * Null until setDistricts is called; the list passed in is the very one returned later.
	 */
	private List<Districts> districts;
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public DefaultStore getDefaultstore() {
		return defaultstore;
	}
	public void setDefaultstore(DefaultStore defaultstore) {
		this.defaultstore = defaultstore;
	}
	public List<Districts> getDistricts() {
		return districts;
	}
	public void setDistricts(List<Districts> districts) {
		this.districts = districts;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	
	
}
