/*
 * Bean over BaseModel that pairs a star rating with its description text.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class RatingStarBean extends BaseModel{
	private static final long serialVersionUID = 1L;
	/**
	 * 评星
	 */
	private String goods_star;
	/**
	 * 评价描述
	 */
	private String star_description; 
	
	/**
	 * Returns the star rating as stored text; callers must parse it before any arithmetic or range
	 * check.
	 */
	public String getGoods_star() {
		return goods_star;
	}
	public void setGoods_star(String goods_star) {
		this.goods_star = goods_star;
	}
	public String getStar_description() {
		return star_description;
	}
	public void setStar_description(String star_description) {
		this.star_description = star_description;
	}
	

}
