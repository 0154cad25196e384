/*
 * Bean with public fields and matching accessors for a message, a status and a list of
 * StartPageList entries; direct field access and the getters reach the same values.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

/**
 * 启动页面bean类
 */
public class StartPageBean {
	
	public String message;	
	
	public List<StartPageList> startupPageO2oWsDtoList;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<StartPageList> getStartupPageO2oWsDtoList() {
		return startupPageO2oWsDtoList;
	}
	public void setStartupPageO2oWsDtoList(
			List<StartPageList> startupPageO2oWsDtoList) {
		this.startupPageO2oWsDtoList = startupPageO2oWsDtoList;
	}
	public String status;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
