/*
 * Holds a status string and a list of addresses. Each address carries contact details, coordinates
 * and three nested location parts: region, city and district. The nested types are plain holders
 * of a name and a code, with isocode as the code for the region. Every setter keeps the reference
 * it is given, and every object starts with null fields.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class SelectAddressList extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String status;
	/**
	 * Null until set; callers that iterate over it must check it first.
	 */
	private List<AddressForListView> addresses;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<AddressForListView> getAddresses() {
		return addresses;
	}
	public void setAddresses(List<AddressForListView> addresses) {
		this.addresses = addresses;
	}

	/**
	 * This class is static nested, so an instance can be made without an enclosing
	 * SelectAddressList, e.g. new SelectAddressList.AddressForListView().
	 */
	public static class AddressForListView extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String id;
		private String firstName;
		private String cellphone;
		private String streetname;
		private String address_detail;
		/**
		 * Longitude and latitude are strings here, so they must be parsed, e.g. with
		 * Double.parseDouble, before any distance math. A null or malformed value throws at that
		 * point.
		 */
		private String lng;
		private String lat;
		/**
		 * Inside SelectAddressList the simple name Region resolves to the nested class below, not
		 * to the package-level Region. This field therefore holds only a name and an isocode and
		 * has no pinyin ordering.
		 */
		private Region region;
		private CityData cityData;
		private CityDistrictData cityDistrictData;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getFirstName() {
			return firstName;
		}
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}
		public String getCellphone() {
			return cellphone;
		}
		public void setCellphone(String cellphone) {
			this.cellphone = cellphone;
		}
		public String getStreetname() {
			return streetname;
		}
		public void setStreetname(String streetname) {
			this.streetname = streetname;
		}
		public String getAddress_detail() {
			return address_detail;
		}
		public void setAddress_detail(String address_detail) {
			this.address_detail = address_detail;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public Region getRegion() {
			return region;
		}
		public void setRegion(Region region) {
			this.region = region;
		}
		public CityData getCityData() {
			return cityData;
		}
		public void setCityData(CityData cityData) {
			this.cityData = cityData;
		}
		public CityDistrictData getCityDistrictData() {
			return cityDistrictData;
		}
		public void setCityDistrictData(CityDistrictData cityDistrictData) {
			this.cityDistrictData = cityDistrictData;
		}
	}

	/**
	 * This class shadows cn.com.dalvotix.datastructure.Region inside SelectAddressList. Code
	 * outside must write SelectAddressList.Region to reach it.
	 */
	public static class Region extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String name;
		private String isocode;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getIsocode() {
			return isocode;
		}
		public void setIsocode(String isocode) {
			this.isocode = isocode;
		}
	}

	public static class CityData extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String cityName;
		private String code;

		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}

	public static class CityDistrictData extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String name;
		private String code;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
	}
}
