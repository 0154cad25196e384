package cn.com.dalvotix.model.home;

import cn.com.dalvotix.model.base.BaseModel;

public class MainModel extends BaseModel {
	private static final long serialVersionUID = 1L;
}
