/*
 * Groups two lists of Region, a hot list and a full list. Both are stored as the given references
 * and are null until set, so check them before iterating.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class RegionList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private List<Region> hot_region_list;
	private List<Region> region_list;

	public List<Region> getHot_region_list() {
		return hot_region_list;
	}
	public void setHot_region_list(List<Region> hot_region_list) {
		this.hot_region_list = hot_region_list;
	}
	public List<Region> getRegion_list() {
		return region_list;
	}
	public void setRegion_list(List<Region> region_list) {
		this.region_list = region_list;
	}
}
