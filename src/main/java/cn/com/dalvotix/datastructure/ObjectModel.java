/*
 * Holds one int total, which reads 0 until setTotal is called and is never null.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ObjectModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int total;

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
