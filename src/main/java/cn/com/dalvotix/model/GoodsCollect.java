/*
 * Serializable holder for one operate_status string, stored and returned as given through a plain
 * getter and setter.
 */
package cn.com.dalvotix.model;

import cn.com.dalvotix.model.base.BaseModel;

public class GoodsCollect extends BaseModel{
	private static final long serialVersionUID = 1L;
	private String operate_status;

	public String getOperate_status() {
		return operate_status;
	}

	public void setOperate_status(String operate_status) {
		this.operate_status = operate_status;
	}
	
}
