/*
 * Generic holder for a message, an int total and a list of items of type T.
 */
package cn.com.dalvotix.model.base;

import java.util.ArrayList;

public class ListModel<T> extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String message;
	private int total;
	private ArrayList<T> list;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<T> getList() {
		return list;
	}

	/**
	 * Builds a fresh ArrayList and casts each array item to T without a check, so a wrong element
	 * type fails only later, when it is read as T; a null array gives an empty list, never null.
	 */
	@SuppressWarnings("unchecked")
	public void setList(Object[] list) {
		this.list = new ArrayList<T>();
		if (list != null) {
			for (Object item : list) {
				this.list.add((T) item);
			}
		}
	}
}
