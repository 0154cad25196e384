/*
 * Holds a key, an int version, a path and a needupdate string, each stored and returned unchanged.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Message extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String key;
	/**
	 * A primitive reading 0 until set; needupdate is separate text and is not derived from it
	 * here.
	 */
	private int version;
	private String path;
	private String needupdate;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getNeedupdate() {
		return needupdate;
	}
	public void setNeedupdate(String needupdate) {
		this.needupdate = needupdate;
	}
}
