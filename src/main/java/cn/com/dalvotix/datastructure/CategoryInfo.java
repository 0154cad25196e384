/*
 * Describes one category with an id, a name, an icon, a code and a child flag, all stored as
 * strings through plain getters and setters. The same five fields appear on CategoryInfoList,
 * which uses this type for its nested lists.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class CategoryInfo extends BaseModel{
	private static final long serialVersionUID = 1L;
private String bu_category_id;//分类的唯一标识
private String category_name;//分类名称
private String icon;//图标
/**
 * Because the flag is a String, a check for children must compare against the text "1" rather than
 * an int, and null means the value was never set.
 */
private String has_son;//是否有子集；1 有，0 无
private String category_code;//分类的code
public String getHas_son() {
	return has_son;
}
public void setHas_son(String has_son) {
	this.has_son = has_son;
}
public String getCategory_code() {
	return category_code;
}
public void setCategory_code(String category_code) {
	this.category_code = category_code;
}
public String getBu_category_id() {
	return bu_category_id;
}
public void setBu_category_id(String bu_category_id) {
	this.bu_category_id = bu_category_id;
}
public String getCategory_name() {
	return category_name;
}
public void setCategory_name(String category_name) {
	this.category_name = category_name;
}
public String getIcon() {
	return icon;
}
public void setIcon(String icon) {
	this.icon = icon;
}



}
