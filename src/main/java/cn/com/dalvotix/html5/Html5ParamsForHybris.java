/*
 * Mirrors a message from the Hybris H5 pages as public string fields: actionid, clientaction and
 * orderid at the top, and a nested Params whose fields cover error reporting, sharing text,
 * payment, store, photo and address data. Any field a message leaves out stays null.
 */
package cn.com.dalvotix.html5;

import java.io.Serializable;

public class Html5ParamsForHybris implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Non-static inner class, like Html5Params.Params, so direct construction needs an outer
     * instance.
     */
    public class Params implements Serializable {

        private static final long serialVersionUID = 1L;

        public String total;
        public String page_url;
        public String errorcode;
        public String errormsg;
        public String error;
        public String wx_content;
        public String poscode;
        public String download_url;
        public String pay_method;
        public String title;
        public String posname;
        public String sina_content;
        public String returnurl;
        public String photo;
        public String lastaccess;
        public String address;
        public String errormessage;
        public String status;
        public String addressid;
        public String provincecode;
        public String citycode;
        public String districtcode;
        public String provincename;
        public String cityname;
        public String districtname;
        /**
         * Coordinates are strings and need parsing before numeric use.
         */
        public String lat;
        public String lng;
        public String address_detail;
        public String pay_str;
    }

    public String actionid;
    public String clientaction;
    public String orderid;
    public Params params;


}
