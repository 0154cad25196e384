/*
 * Groups a title, a content text, an int total and a list of ShoppingCartInfo items.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class CardList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * total is set on its own and never computed from goods, so it can differ from goods.size();
	 * goods is stored by reference and may be null.
	 */
	private int total;
	private List<ShoppingCartInfo> goods;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ShoppingCartInfo> getGoods() {
		return goods;
	}

	public void setGoods(List<ShoppingCartInfo> goods) {
		this.goods = goods;
	}
}
