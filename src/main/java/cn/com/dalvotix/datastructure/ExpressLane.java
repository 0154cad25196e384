/*
 * Holds a coupon count as text and a list of FastTrackBean items for display. Both values are
 * stored and returned unchanged through plain accessors.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class ExpressLane extends BaseModel {
/**
 * A string, so a numeric badge or comparison needs parsing, and null means unset.
 */
private String coupon_count;
/**
 * Null until set; the getter returns the same list the setter received.
 */
private List<FastTrackBean> home_express_lane_list;
public String getCoupon_count() {
	return coupon_count;
}
public void setCoupon_count(String coupon_count) {
	this.coupon_count = coupon_count;
}
public List<FastTrackBean> getHome_express_lane_list() {
	return home_express_lane_list;
}
public void setHome_express_lane_list(List<FastTrackBean> home_express_lane_list) {
	this.home_express_lane_list = home_express_lane_list;
}

}
