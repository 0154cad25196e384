/*
 * Splits URLs sent back by H5 pages, shaped as page url + URL_SPLIT + json, into those two parts,
 * and parses json into a given class with Gson. Both split methods return null when the url is
 * empty or lacks the separator.
 */
package cn.com.dalvotix.html5;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.net.URLDecoder;

public class Html5Utils {
    
    public static String getCutUrl(String url) {
        // Decoding comes first, so a percent-encoded separator is found too and the returned page
        // url is decoded.
        url = URLDecoder.decode(url);
        String[] array = null;
        String result = null;
        if (!TextUtils.isEmpty(url) && url.contains(Html5Constants.URL_SPLIT)) {
            array = url.split(Html5Constants.URL_SPLIT);
            if (array != null && array.length > 0) {
                result = array[Html5Constants.CUT_URL_STRING_INDEX];
            }
        }
        return result;
    }

    /**
     * 从既有Url又有josn的url中获取json
     * @param url
     */
    public static String getJsonStrFromUrl(String url) {
        String[] array = null;
        String result = null;
        if(!TextUtils.isEmpty(url)) {
            // Alipay urls are split without decoding, so their json keeps its percent escapes;
            // other urls are decoded first.
            if(url.contains("/payment/alipay")) {
                if (url.contains(Html5Constants.URL_SPLIT)) {
                    array = url.split(Html5Constants.URL_SPLIT);
                    // String.split drops trailing empty parts, so a url ending in the separator
                    // yields one element and null is returned; a second separator would cut the
                    // json short.
                    if (array != null && array.length > Html5Constants.JSON_STRING_INDEX) {
                        result = array[Html5Constants.JSON_STRING_INDEX];
                    }
                }
            }else {
                url = URLDecoder.decode(url);
                if (!TextUtils.isEmpty(url) && url.contains(Html5Constants.URL_SPLIT)) {
                    array = url.split(Html5Constants.URL_SPLIT);
                    if (array != null && array.length > Html5Constants.JSON_STRING_INDEX) {
                        result = array[Html5Constants.JSON_STRING_INDEX];
                    }
                }
            }
        }
        return result;
    }
    
    public static <T> T jsonStr2Object(Class<T> cls, String jsonStr) {
        T obj = null;

        try {
            // Any parse exception is swallowed and null is returned, so callers must check for
            // null.
            obj = new Gson().fromJson(jsonStr, cls);
        } catch (Exception e) {
        }

        return obj;

    }
}
