/*
 * A BaseModel subtype that declares no fields or methods of its own.
 */
package cn.com.dalvotix.model.search;

import cn.com.dalvotix.model.base.BaseModel;

public class SearchGoods extends BaseModel {
	private static final long serialVersionUID = 1L;
}
