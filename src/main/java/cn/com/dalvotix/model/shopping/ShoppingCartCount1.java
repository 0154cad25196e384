/*
 * Wraps a status String and a nested Data object that carries a String total.
 */
package cn.com.dalvotix.model.shopping;

import cn.com.dalvotix.model.base.BaseModel;

public class ShoppingCartCount1 extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String status;
	private Data data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * A static nested class, so it can be created without an outer instance; data stays null until
	 * setData runs, so callers check getData for null before reading its total.
	 */
	public static class Data extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String total;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}
	}
}
