/*
 * Holds version data as five Strings: a code, a name, a caption, a force-update value and a URL,
 * each with plain accessors.
 */
package cn.com.dalvotix.model.version;

import cn.com.dalvotix.model.base.BaseModel;

public class Version extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * version_code is a String, so comparing versions numerically needs parsing first; a plain
	 * String comparison would order "10" before "9".
	 */
	private String version_code;
	private String version_name;
	private String version_caption;
	/**
	 * force_update is a String too, not a boolean, so its meaning depends on the text the caller
	 * checks for.
	 */
	private String force_update;
	private String url;

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_caption() {
		return version_caption;
	}

	public void setVersion_caption(String version_caption) {
		this.version_caption = version_caption;
	}

	public String getForce_update() {
		return force_update;
	}

	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
