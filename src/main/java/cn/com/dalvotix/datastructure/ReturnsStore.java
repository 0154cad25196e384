/*
 * Holds the name and address of one store as plain strings. Both stay null until set, and nothing
 * here checks them.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class ReturnsStore extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String store_name;
	private String store_address;

	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_address() {
		return store_address;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
}
