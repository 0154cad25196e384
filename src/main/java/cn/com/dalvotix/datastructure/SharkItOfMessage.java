/*
 * Bean over BaseModel describing one activity: counters and scores as strings, images, a title and
 * description, a list of WinMessageAndAddress records, and a second group of sharing fields
 * declared after the first group's accessors. Getters and setters pass values through unchanged,
 * with no validation or derived values, so unset fields read as null.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

import java.util.List;

public class SharkItOfMessage extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String activity_id;
	/**
	 * All counts and scores here are strings, and nothing relates total_shake, free_times and
	 * remanent_times, so any arithmetic or consistency between them is left to callers.
	 */
	private String total_shake;
	private String free_times;
	private String intergral_exchange;
	private String remanent_times;
	private String total_score;
	private String win_total;
	private String background_image;
	private String description_image;
	/**
	 * share_num is text like the counters above, not an integer.
	 */
	private String share_num;
	
	private String title;
	private String description;
	/**
	 * Holds whatever list the setter received; the getter returns that same reference, so changes
	 * a caller makes to it are visible through this object.
	 */
	private List<WinMessageAndAddress> win_record;
	
	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getDescription_image() {
		return description_image;
	}

	public void setDescription_image(String description_image) {
		this.description_image = description_image;
	}



	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIntergral_exchange() {
		return intergral_exchange;
	}

	public void setIntergral_exchange(String intergral_exchange) {
		this.intergral_exchange = intergral_exchange;
	}
	
	public String getFree_times() {
		return free_times;
	}

	public void setFree_times(String free_times) {
		this.free_times = free_times;
	}
	public String getTotal_shake() {
		return total_shake;
	}

	public void setTotal_shake(String total_shake) {
		this.total_shake = total_shake;
	}

	public String getRemanent_times() {
		return remanent_times;
	}

	public void setRemanent_times(String remanent_times) {
		this.remanent_times = remanent_times;
	}

	public String getTotal_score() {
		return total_score;
	}

	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}

	public String getWin_total() {
		return win_total;
	}

	public void setWin_total(String win_total) {
		this.win_total = win_total;
	}

	public List<WinMessageAndAddress> getWin_record() {
		return win_record;
	}

	public void setWin_record(List<WinMessageAndAddress> win_record) {
		this.win_record = win_record;
	}
	
	/**
	 * These sharing fields sit below the accessors above but belong to the same object and follow
	 * the same pass-through getter and setter pattern.
	 */
	private String page_url;
	private String download_url;
	private String share_title;
	private String share_tip;
	private String image_url;

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_tip() {
		return share_tip;
	}

	public void setShare_tip(String share_tip) {
		this.share_tip = share_tip;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * Static accessor that returns the serialization version constant; it reads no instance state
	 * and can be called without an object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
