/*
 * Holds a list of Data entries, each a key string paired with a url string; the list is stored and
 * returned as the same reference.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class KeyHotWord extends BaseModel {
	private static final long serialVersionUID = 1L;
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Static nested type, so entries can be created without an outer KeyHotWord instance.
	 */
	public static class Data extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String key;
		private String url;

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
