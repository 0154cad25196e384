/*
 * Holds the data for sharing a page: a title, a description, a photo, the page URL, a QR code
 * source and a sina_content text. All six are strings that stay null until set. None is checked or
 * built here, so each share target must cope with missing values itself.
 */
package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

public class TwoCodeShare extends BaseModel {
	private static final long serialVersionUID = 1L;
	private String title;
	private String description;
	private String photo;
	private String page_url;
	private String qr_code_src;
	private String sina_content;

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
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPage_url() {
		return page_url;
	}
	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}
	public String getQr_code_src() {
		return qr_code_src;
	}
	public void setQr_code_src(String qr_code_src) {
		this.qr_code_src = qr_code_src;
	}
	public String getSina_content() {
		return sina_content;
	}
	public void setSina_content(String sina_content) {
		this.sina_content = sina_content;
	}
}
