/*
 * Mirrors an H5 message as public string fields: actionid and clientaction at the top, and a
 * nested Params carrying share, image, QR code, total and page url data.
 */
package cn.com.dalvotix.html5;

import java.io.Serializable;

public class Html5Params implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Params is a non-static inner class, so new Params needs an enclosing Html5Params instance.
     */
    public class Params implements Serializable {

        private static final long serialVersionUID = 1L;

        public String image_url;
        public String description;
        public String title;
        public String two_code_title;
        public String total;
        public String qr_code_src;
        public String description_sina;
        public String marked_words;
        public String page_url;
        public String bu_goods_id;

    }

    public String actionid;
    public String clientaction;
    public Params params;

}
