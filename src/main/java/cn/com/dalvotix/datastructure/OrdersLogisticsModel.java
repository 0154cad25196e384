/*
 * Adds only a serialVersionUID; everything else it has comes from BaseModel.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class OrdersLogisticsModel extends BaseModel {
	private static final long serialVersionUID = 1L;

}
