/*
 * Holds one region's id, name, city code, pinyin and letter, and orders regions by pinyin so a
 * list of them can be sorted with Collections.sort.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class Region extends BaseModel implements Comparable<Region> {
	private static final long serialVersionUID = 1L;
	private String region_id;
	private String region_name;
	private String lbs_city_code;
	private String pinyin;
	private String letter;

	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getLbs_city_code() {
		return lbs_city_code;
	}
	public void setLbs_city_code(String lbs_city_code) {
		this.lbs_city_code = lbs_city_code;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public int compareTo(Region another) {
		// A null pinyin counts as the empty string, so such regions sort before any region with a
		// non-empty pinyin. The comparison is case-sensitive: "Beijing" comes before "beijing"
		// because 'B' (66) is below 'b' (98). A null argument still throws.
		String a = pinyin == null ? "" : pinyin;
		String b = another.pinyin == null ? "" : another.pinyin;
		return a.compareTo(b);
	}
}
