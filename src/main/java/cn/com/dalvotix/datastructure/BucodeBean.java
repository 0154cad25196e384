/*
 * Holds a match string, a count and a list of POI entries, where each entry holds a list of
 * markets and each market an id, name and address. Readers go from the bean to pois to markets,
 * and any of these lists is null until set.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class BucodeBean extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String match;
	/**
	 * The count is kept as text; nothing here parses it or checks it against the size of pois.
	 */
	private String count;
	private List<Pois> pois;

	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<Pois> getPois() {
		return pois;
	}
	public void setPois(List<Pois> pois) {
		this.pois = pois;
	}

	public static class Pois extends BaseModel {
		private static final long serialVersionUID = 1L;
		/**
		 * An entry's markets may be null even when pois is not.
		 */
		private List<BucodeMessage> markets;

		public List<BucodeMessage> getMarkets() {
			return markets;
		}
		public void setMarkets(List<BucodeMessage> markets) {
			this.markets = markets;
		}
	}

	public static class BucodeMessage extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String yhId;
		private String yhName;
		private String yhAddr;

		public String getYhId() {
			return yhId;
		}
		public void setYhId(String yhId) {
			this.yhId = yhId;
		}
		public String getYhName() {
			return yhName;
		}
		public void setYhName(String yhName) {
			this.yhName = yhName;
		}
		public String getYhAddr() {
			return yhAddr;
		}
		public void setYhAddr(String yhAddr) {
			this.yhAddr = yhAddr;
		}
	}
}
