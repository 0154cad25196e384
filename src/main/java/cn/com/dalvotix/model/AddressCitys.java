/*
 * Holds a status string and a list of Results. The list is kept as the caller's reference and is
 * null until set, so check it before iterating.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class AddressCitys extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String status;
	private List<Results> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Results> getData() {
		return data;
	}

	public void setData(List<Results> data) {
		this.data = data;
	}
}
