/*
 * Holds two lists of BrandInfo, the popular brands and the full brand list. Both are stored and
 * returned by reference without copying, and either is null until its setter is called.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

/**
 * 热门品牌列表
 *
 */
public class BrandList extends BaseModel {

  private static final long serialVersionUID = 1L;

  // 热门品牌列表
  private List<BrandInfo> hot_brand_list;
  // 品牌信息列表(参考热门品牌)
  private List<BrandInfo> brand_list;

  public List<BrandInfo> getHot_brand_list() {
    return hot_brand_list;
  }

  public void setHot_brand_list(List<BrandInfo> hot_brand_list) {
    this.hot_brand_list = hot_brand_list;
  }

  public List<BrandInfo> getBrand_list() {
    return brand_list;
  }

  public void setBrand_list(List<BrandInfo> brand_list) {
    this.brand_list = brand_list;
  }
}
