/*
 * A brand with its id, name, index letter and a selection flag, ordered by its letter.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class BrandInfo extends BaseModel implements Comparable<BrandInfo> {
	private static final long serialVersionUID = 1L;
	private String bu_brand_id;
	private String brand_name;
	private String letter;
	private boolean selected;

	public String getBu_brand_id() {
		return bu_brand_id;
	}
	public void setBu_brand_id(String bu_brand_id) {
		this.bu_brand_id = bu_brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Compares letters as plain strings, with null taken as the empty string so it sorts first;
	 * null against "A" becomes "" against "A", a negative result. The order is case-sensitive, and
	 * another must not be null.
	 */
	@Override
	public int compareTo(BrandInfo another) {
		String a = letter == null ? "" : letter;
		String b = another.letter == null ? "" : another.letter;
		return a.compareTo(b);
	}
}
