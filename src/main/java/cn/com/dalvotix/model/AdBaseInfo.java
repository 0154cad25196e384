/*
 * Abstract, serializable contract for an ad: every field is read as a String through a getter,
 * with no setters, leaving storage to subclasses such as AdPictureInfo.
 */
package cn.com.dalvotix.model;

import java.io.Serializable;

public abstract class AdBaseInfo implements Serializable{
	
	private static final long serialVersionUID = 3124990266148285579L;

	public abstract String getDescription();
	
	public abstract String getTitle();
	
	public abstract String getPictureUrl();
	
	public abstract String getDmId();
	
	public abstract String getHome_show_id();
	
	public abstract String getImage_url();
	
	public abstract String getBackground_color();
	
	public abstract String getPage_type();
	
	public abstract String getConnect_goods();
}
