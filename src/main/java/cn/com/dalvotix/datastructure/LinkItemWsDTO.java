/*
 * Describes one link entry with a display name, image URL, key value, link type, optional product
 * and rank id. It does not extend BaseModel, and each field is a plain property with a getter and
 * setter. LinkGroupWsDTO holds lists of these as its theme items.
 */
package cn.com.dalvotix.datastructure;

public class LinkItemWsDTO
{
	private String displayName;

	private String imageURL;

	private String keyValue;

	private String linkType;

	/**
	 * May be null; the class does not check it against linkType.
	 */
	private ProductWsDto product;

	/**
	 * A string, so ordering by rank needs parsing; nothing here sorts items.
	 */
	private String rankId;

	public String getImageURL()
	{
		return imageURL;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

	public String getKeyValue()
	{
		return keyValue;
	}

	public void setKeyValue(String keyValue)
	{
		this.keyValue = keyValue;
	}

	public String getRankId()
	{
		return rankId;
	}

	public void setRankId(String rankId)
	{
		this.rankId = rankId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getLinkType()
	{
		return linkType;
	}

	public void setLinkType(String linkType)
	{
		this.linkType = linkType;
	}

	public ProductWsDto getProduct()
	{
		return product;
	}

	public void setProduct(ProductWsDto product)
	{
		this.product = product;
	}
}
