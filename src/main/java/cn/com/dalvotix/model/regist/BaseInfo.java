/*
 * Public status and message fields, plus a one-line text form.
 */
package cn.com.dalvotix.model.regist;

import cn.com.dalvotix.model.base.BaseModel;

public class BaseInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	public int status;
	public String message;
	
	
	/**
	 * For status 1 and message "ok" this returns "status:1, meaasge:ok".
	 */
	public String toString(){
		return "status:"+status+", meaasge:"+message;
	}
}
