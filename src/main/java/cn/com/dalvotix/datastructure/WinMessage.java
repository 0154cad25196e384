/*
 * Describes a prize win: an id, prize type and title, a notice, a share title and tip, image, page
 * and download URLs, and a list of recommended goods as WinProducts. Every field except the list
 * is a string, and all start null. The list is held by reference, so a caller that edits the list
 * it passed in also changes this object.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;
import java.util.List;

public class WinMessage extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Kept as a string, so any check on the prize type compares text with equals, not a number.
	 */
	private String prize_type;
	private String prize_title;
	private String notice;
	private String share_title;
	private String share_tip;
	private String image_url;
	private String page_url;
	private String download_url;
	private List<WinProducts> recommend_goods;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPrize_type() {
		return prize_type;
	}
	public void setPrize_type(String prize_type) {
		this.prize_type = prize_type;
	}
	public String getPrize_title() {
		return prize_title;
	}
	public void setPrize_title(String prize_title) {
		this.prize_title = prize_title;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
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
	public List<WinProducts> getRecommend_goods() {
		return recommend_goods;
	}
	public void setRecommend_goods(List<WinProducts> recommend_goods) {
		this.recommend_goods = recommend_goods;
	}
}
