/*
 * Holds twelve String fields describing a user: ids, mobile, email, a key, several names,
 * birthday, gender, intro, a user number and a session id. Every getter and setter stores and
 * returns its value unchanged, with no validation.
 */
package cn.com.dalvotix.model.regist;

import cn.com.dalvotix.model.base.BaseModel;

public class LoginModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	/**
	 * userid and userNo are separate fields, and nothing here links or checks them.
	 */
	private String userid;
	private String mobile;
	private String email;
	/**
	 * user_skey and sessionId are held as plain Strings with no masking; getters return them
	 * exactly as set.
	 */
	private String user_skey;
	/**
	 * Field names mix underscore and camel case (user_skey beside userName), and each accessor
	 * name follows its field exactly, so renaming a field means renaming its accessor pair.
	 */
	private String userName;
	private String trueName;
	private String nickName;
	/**
	 * birthday and gender are free-form Strings; no date parsing or fixed set of values is
	 * enforced here.
	 */
	private String birthday;
	private String gender;
	private String intro;
	private String userNo;
	private String sessionId;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUser_skey() {
		return user_skey;
	}

	public void setUser_skey(String user_skey) {
		this.user_skey = user_skey;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
