/*
 * Holds a user name, a gender, a mobile number and a photo URL as Strings, each with a getter and
 * setter that keep the value unchanged.
 */
package cn.com.dalvotix.model.setting;

import cn.com.dalvotix.model.base.BaseModel;

public class SettingUserInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String gender;
	private String mobile;
	/**
	 * photo_url is only a String; nothing here checks that it is well formed or loads it.
	 */
	private String photo_url;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
}
