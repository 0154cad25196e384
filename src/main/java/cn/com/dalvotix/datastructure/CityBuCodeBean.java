/*
 * Wraps a single bu_code string in a BaseModel with one getter and one setter.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CityBuCodeBean extends BaseModel {
	private static final long serialVersionUID = 1L;
private String bu_code;

public String getBu_code() {
	return bu_code;
}

public void setBu_code(String bu_code) {
	this.bu_code = bu_code;
}


}
