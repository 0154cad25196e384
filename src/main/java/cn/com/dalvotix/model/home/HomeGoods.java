/*
 * Groups a tag id and a title with a list of Goods items, each kept as given by plain accessors.
 */
package cn.com.dalvotix.model.home;

import cn.com.dalvotix.model.base.BaseModel;
import cn.com.dalvotix.model.shopping.Goods;

import java.util.List;

public class HomeGoods extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String tag_id;
	private String title;
	/**
	 * The list reference is stored as passed, without copying, and stays null until setGoods_list
	 * runs.
	 */
	private List<Goods> goods_list;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Goods> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<Goods> goods_list) {
		this.goods_list = goods_list;
	}
}
