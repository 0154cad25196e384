/*
 * Groups delivery time choices into two lists of DeliveryTimeInfo, one for today and one for
 * tomorrow. Each list is null until its setter is called. The getters return the stored
 * references, not copies.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class DeliveryTime1 extends BaseModel {
	private static final long serialVersionUID = 1L;
private List<DeliveryTimeInfo> today;
private List<DeliveryTimeInfo> tomorrow;

public List<DeliveryTimeInfo> getToday() {
	return today;
}

public void setToday(List<DeliveryTimeInfo> today) {
	this.today = today;
}

public List<DeliveryTimeInfo> getTomorrow() {
	return tomorrow;
}

public void setTomorrow(List<DeliveryTimeInfo> tomorrow) {
	this.tomorrow = tomorrow;
}


}
