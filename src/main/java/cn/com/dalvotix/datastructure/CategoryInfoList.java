/*
 * Describes a category together with its related categories: the same scalar fields as
 * CategoryInfo, two lists of CategoryInfo, and a selection flag. The lists are stored and returned
 * as the same references the setters received, so changes a caller makes to a returned list show
 * up in this object. Nothing keeps the two lists or the child flag consistent with each other.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class CategoryInfoList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String bu_category_id;
	private String category_name;
	private String icon;
	/**
	 * Null until setLast_category_list is called, so callers should check for null before
	 * iterating.
	 */
	private List<CategoryInfo> last_category_list;
	/**
	 * Also null until set; has_son is not derived from whether this list is empty.
	 */
	private List<CategoryInfo> next_cate;
	private String has_son;
	private String category_code;
	/**
	 * A Java boolean starts false, so a new instance counts as unselected until setSeleted(true)
	 * is called.
	 */
	private boolean seleted;
	public String getHas_son() {
		return has_son;
	}
	public void setHas_son(String has_son) {
		this.has_son = has_son;
	}
	public List<CategoryInfo> getNext_cate() {
		return next_cate;
	}
	public void setNext_cate(List<CategoryInfo> next_cate) {
		this.next_cate = next_cate;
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
	public List<CategoryInfo> getLast_category_list() {
		return last_category_list;
	}
	public void setLast_category_list(List<CategoryInfo> last_category_list) {
		this.last_category_list = last_category_list;
	}
	public boolean isSeleted() {
		return seleted;
	}
	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}


}
