/*
 * Holds a status code and a list of place results, each with a name, city, district and a
 * latitude/longitude pair. Every type here extends BaseModel and only stores and returns what its
 * setters are given, with no checks, so an unset list or location reads back as null.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class AssociativeList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int status;
	/**
	 * The list is kept by reference, not copied, so changes made through getResult show in this
	 * object.
	 */
	private List<Result> result;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<Result> getResult() {
		return result;
	}
	public void setResult(List<Result> result) {
		this.result = result;
	}

	public static class Result extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String name;
		private String city;
		private String district;
		private Location location;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getDistrict() {
			return district;
		}
		public void setDistrict(String district) {
			this.district = district;
		}
		public Location getLocation() {
			return location;
		}
		public void setLocation(Location location) {
			this.location = location;
		}
	}

	public static class Location extends BaseModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Unset coordinates read as 0.0, the same as a real zero.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}
