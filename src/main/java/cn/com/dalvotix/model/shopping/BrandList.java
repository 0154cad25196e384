/*
 * Despite the list-like name, one instance holds a single brand entry: an icon string, a brand id
 * and a brand name. Each is exposed through a getter and setter with no conversion.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class BrandList extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String icon;
	private String bu_brand_id;
	private String brand_name;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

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

}
