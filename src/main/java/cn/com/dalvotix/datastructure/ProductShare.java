package cn.com.dalvotix.datastructure;

import cn.com.dalvotix.model.base.BaseModel;

/**
 * Each field is an independent string with no default, so any one left unset reads back null and
 * callers must check before use.
 */
public class ProductShare extends BaseModel {
    
    private static final long serialVersionUID = 1L;
    private String page_url;
    private String photo;
    private String download_url;
    private String wx_content;
    /**
     * wx_content and sina_content are set separately, so each can hold different text.
     */
    private String sina_content;
    private String qr_code_src;
    /**
     * qr_code_content and qr_code_src are separate values; setting one leaves the other unchanged.
     */
    private String qr_code_content;
    private String title;
    private String description;
    /**
     * @return the page_url
     */
    public String getPage_url() {
        return page_url;
    }
    /**
     * @param page_url the page_url to set
     */
    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }
    /**
     * @return the photo
     */
    public String getPhoto() {
        return photo;
    }
    /**
     * @param photo the photo to set
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    /**
     * @return the download_url
     */
    public String getDownload_url() {
        return download_url;
    }
    /**
     * @param download_url the download_url to set
     */
    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
    /**
     * @return the wx_content
     */
    public String getWx_content() {
        return wx_content;
    }
    /**
     * @param wx_content the wx_content to set
     */
    public void setWx_content(String wx_content) {
        this.wx_content = wx_content;
    }
    /**
     * @return the sina_content
     */
    public String getSina_content() {
        return sina_content;
    }
    /**
     * @param sina_content the sina_content to set
     */
    public void setSina_content(String sina_content) {
        this.sina_content = sina_content;
    }
    /**
     * @return the qr_code_src
     */
    public String getQr_code_src() {
        return qr_code_src;
    }
    /**
     * @param qr_code_src the qr_code_src to set
     */
    public void setQr_code_src(String qr_code_src) {
        this.qr_code_src = qr_code_src;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return the qr_code_content
     */
    public String getQr_code_content() {
        return qr_code_content;
    }
    /**
     * @param qr_code_content the qr_code_content to set
     */
    public void setQr_code_content(String qr_code_content) {
        this.qr_code_content = qr_code_content;
    }
    
}
