/*
 * Concrete ad model holding each field as a String with a plain getter and setter. getPictureUrl
 * and getDmId read the same fields as getDm_image and getDm_id, so setting dm_image or dm_id
 * changes both views.
 */
package cn.com.dalvotix.model;

public class AdPictureInfo extends AdBaseInfo{

    /**
     * Serialization compares this value with that of the stored form, so changing it makes earlier
     * serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept apart from dm_image: getImage_url returns this field, while getPictureUrl returns
     * dm_image.
     */
    private String image_url;

    private String dm_id;

    /**
     * bu_id and publish_time have no abstract getter in AdBaseInfo, so they are reachable only
     * through this class.
     */
    private String bu_id;

    private String title;

    private String dm_image;

    private String description;
    
    private String home_show_id;
    
    private String publish_time;
    
    private String background_color;
    
    private String page_type;
    
    private String connect_goods;

    @Override
    public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getDm_id() {
        return dm_id;
    }

    public void setDm_id(String dm_id) {
        this.dm_id = dm_id;
    }

    public String getBu_id() {
        return bu_id;
    }

    public void setBu_id(String bu_id) {
        this.bu_id = bu_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDm_image() {
        return dm_image;
    }

    public void setDm_image(String dm_image) {
        this.dm_image = dm_image;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getPictureUrl() {
        return dm_image;
    }

    /**
     * Same value as getDm_id.
     */
    @Override
    public String getDmId() {
        return dm_id;
    }

	@Override
	public String getHome_show_id() {
		return home_show_id;
	}

	public void setHome_show_id(String home_show_id) {
		this.home_show_id = home_show_id;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	@Override
	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	@Override
	public String getPage_type() {
		return page_type;
	}

	public void setPage_type(String page_type) {
		this.page_type = page_type;
	}

	@Override
	public String getConnect_goods() {
		return connect_goods;
	}

	public void setConnect_goods(String connect_goods) {
		this.connect_goods = connect_goods;
	}
	
	
}
