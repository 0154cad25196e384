/*
 * Pairs a list of ExamplesCard with an int total. Both are set independently, so total need not
 * equal the list size. The getter returns the stored list reference, not a copy.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class ExamplesCardInfo extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts at 0 and is not updated when examplesCards changes, so callers who need the list
	 * length should use the list itself.
	 */
	private int total;
	/**
	 * Package-private, so same-package code can replace it without the setter; null until
	 * assigned.
	 */
	List<ExamplesCard> examplesCards;
	

	

	public List<ExamplesCard> getExamplesCards() {
		return examplesCards;
	}

	public void setExamplesCards(List<ExamplesCard> examplesCards) {
		this.examplesCards = examplesCards;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	
}
