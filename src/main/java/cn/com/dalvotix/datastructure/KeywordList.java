/*
 * Wraps a single key string, stored and returned unchanged and null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class KeywordList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String key;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
