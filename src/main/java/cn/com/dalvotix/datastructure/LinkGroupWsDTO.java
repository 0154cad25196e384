/*
 * Describes one link group: a display name, image URL, key value, link type, optional product,
 * rank id, display theme and a list of LinkItemWsDTO theme items. It repeats every field of
 * LinkItemWsDTO and adds the theme and its items, so a group can carry both its own link and
 * nested links. Unlike most of its neighbors it does not extend BaseModel.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

public class LinkGroupWsDTO
{
	private String displayName;

	private String imageURL;

	private String keyValue;

	private String linkType;

	/**
	 * May be null; nothing here ties it to linkType.
	 */
	private ProductWsDto product;

	private String rankId;

	/**
	 * A free string; nothing here checks it against themeItems.
	 */
	private String displayTheme;

	/**
	 * Holds the nested links by reference; null until setThemeItems is called, and changes to the
	 * passed list show up here.
	 */
	private List<LinkItemWsDTO> themeItems;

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

	public String getDisplayTheme()
	{
		return displayTheme;
	}

	public void setDisplayTheme(String displayTheme)
	{
		this.displayTheme = displayTheme;
	}

	public ProductWsDto getProduct()
	{
		return product;
	}

	public void setProduct(ProductWsDto product)
	{
		this.product = product;
	}

	public List<LinkItemWsDTO> getThemeItems()
	{
		return themeItems;
	}

	public void setThemeItems(List<LinkItemWsDTO> themeItems)
	{
		this.themeItems =themeItems;
	}
}
