/*
 * Combines a prize record with its delivery contact: an id, prize title and type, the recipient's
 * name, mobile and address, and the time it was added. All seven fields are strings with no
 * checks, so add_time must be parsed before records can be sorted by date.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class WinMessageAndAddress extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	private String prize_title;
	private String prize_type;
	private String name;
	private String mobile;
	private String address;
	private String add_time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrize_title() {
		return prize_title;
	}
	public void setPrize_title(String prize_title) {
		this.prize_title = prize_title;
	}
	public String getPrize_type() {
		return prize_type;
	}
	public void setPrize_type(String prize_type) {
		this.prize_type = prize_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
