/*
 * Record bean over BaseModel with a creation time and a goods name, both held as plain strings.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class PostRecordBean extends BaseModel{

	private static final long serialVersionUID = 1L;
	/**
	 * create_time is stored as text, so sorting records by it requires the caller to parse it.
	 */
	private String create_time;
	private String ppc_goods_name;
	public String getPpc_goods_name() {
		return ppc_goods_name;
	}
	public void setPpc_goods_name(String ppc_goods_name) {
		this.ppc_goods_name = ppc_goods_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
