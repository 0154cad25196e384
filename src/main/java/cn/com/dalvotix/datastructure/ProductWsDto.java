/*
 * Describes a product by code, name and url, a list of ProductImages, two Price objects, a list of
 * PromotionWsDTO, a Stock reference and an isPromotionInStock flag. Lists and nested objects are
 * held by reference, so getters hand back the stored objects, not copies.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class ProductWsDto extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String url;
	private List<ProductImages> images;
	/**
	 * price and fixedPrice are separate Price objects; each carries only formatted text, so no
	 * numeric amount is available here to compare them.
	 */
	private Price price;
	private Price fixedPrice;
	private List<PromotionWsDTO> potentialPromotions;
	private Stock stock;
	private boolean isPromotionInStock;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<ProductImages> getImages() {
		return images;
	}
	public void setImages(List<ProductImages> images) {
		this.images = images;
	}
	public Price getPrice() {
		return price;
	}
	public void setPrice(Price price) {
		this.price = price;
	}
	public Price getFixedPrice() {
		return fixedPrice;
	}
	public void setFixedPrice(Price fixedPrice) {
		this.fixedPrice = fixedPrice;
	}
	public List<PromotionWsDTO> getPotentialPromotions() {
		return potentialPromotions;
	}
	public void setPotentialPromotions(List<PromotionWsDTO> potentialPromotions) {
		this.potentialPromotions = potentialPromotions;
	}
	public Stock getStock() {
		return stock;
	}
	public void setStock(Stock stock) {
		this.stock = stock;
	}
	/**
	 * The get prefix makes JavaBeans introspection name this boolean property isPromotionInStock.
	 */
	public boolean getIsPromotionInStock() {
		return isPromotionInStock;
	}
	public void setIsPromotionInStock(boolean isPromotionInStock) {
		this.isPromotionInStock = isPromotionInStock;
	}

	/**
	 * Static nested type whose only content is a formattedValue string, null until set.
	 */
	public static class Price extends BaseModel {
		private static final long serialVersionUID = 1L;
		private String formattedValue;

		public String getFormattedValue() {
			return formattedValue;
		}
		public void setFormattedValue(String formattedValue) {
			this.formattedValue = formattedValue;
		}
	}
}
