/*
 * Holds a bu_code and a type, both strings stored and returned unchanged with no checks.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class FromStreetToOutlet extends BaseModel {
private static final long serialVersionUID = 1L;
private String bu_code;
private String type;

public String getBu_code() {
	return bu_code;
}

public void setBu_code(String bu_code) {
	this.bu_code = bu_code;
}

public String getType() {
	return type;
}

public void setType(String type) {
	this.type = type;
}

}
