/*
 * Builds request URLs for TaskMethod endpoints by joining the method's host and path with a query
 * string. The query values are read at call time, through the application instance, from the
 * session id in Config and from the location and store values kept in Storage and StorageYhId.
 * getHyBrisUri adds token and location fields, but only when a posCode id is stored. getUri adds
 * session_id, plus region_id and bu_code when those are stored. The map-taking overloads put the
 * form-encoded map first and append the stored fields after "&". A null or empty map falls back to
 * the plain overload. The last two methods return only a query fragment, meant to be appended to a
 * page address.
 */
package cn.com.dalvotix.net.client;

import android.text.TextUtils;

import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.StoreApplication;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlHelper {
    /**
     * Returns host plus path. When a posCode id is stored, it also adds a query carrying the
     * session token, the stored region, city and district codes, address, posCode, coordinates,
     * detailed address and a fixed salesApplication=App.
     */
    public static String getHyBrisUri(TaskMethod method) {
        String yuhui = StorageYhId.getYHID(StoreApplication.getInstance());
        // The stored id decides everything. When it is empty, no token or location field is sent
        // at all.
        if (!TextUtils.isEmpty(yuhui)) {
            StringBuilder sb = new StringBuilder();
            // Each stored value is appended exactly as read, without percent-encoding, so the
            // result is only as well-formed as those values.
            sb.append(method.getHost()).append(method.getUrl());
            sb.append("?token=");
            sb.append(Config.getSessionId(StoreApplication.getInstance()));
            sb.append("&regionCode=");
            sb.append(StorageYhId.getPROVINCE_CODE(StoreApplication.getInstance()));
            sb.append("&cityCode=");
            sb.append(StorageYhId.getCITY_CODE(StoreApplication.getInstance()));
            sb.append("&districtCode=");
            sb.append(StorageYhId.getDISTRICT_CODE(StoreApplication.getInstance()));
            sb.append("&address=");
            sb.append(StorageYhId.getDetail_ADDRESS(StoreApplication.getInstance()));
            sb.append("&posCode=");
            // posCode is the same id that was tested above, read a second time.
            sb.append(StorageYhId.getYHID(StoreApplication.getInstance()));
            sb.append("&lat=");
            sb.append(StorageYhId.getLAT(StoreApplication.getInstance()));
            sb.append("&lng=");
            sb.append(StorageYhId.getLNG(StoreApplication.getInstance()));
            sb.append("&address_detail=");
            sb.append(StorageYhId.getADD_ADDRESS_DETAIL(StoreApplication.getInstance()));
            sb.append("&salesApplication=App");
            return sb.toString();
        } else {
            // Example: with no stored id, host "H" and path "/p" give just "H/p", with no query.
            return method.getHost() + method.getUrl();
        }
    }

    /**
     * Same as the single-argument overload, except that the caller's parameters form the start of
     * the query and the stored fields follow them.
     */
    public static String getHyBrisUri(TaskMethod method, Map<String, String> params) {
        String url = null;
        // A null or empty map goes straight to getHyBrisUri(method), which adds a "?" of its own.
        if (params != null && !params.isEmpty()) {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            // Pairs follow the map's iteration order, so the query order depends on the map type
            // the caller passes.
            for (Map.Entry<String, String> entry : entrySet) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                // With no scheme and port -1, createURI writes host, path and "?" followed by the
                // UTF-8 form-encoded pairs. Example: {page=1} gives "H/p?page=1", and the stored
                // fields below are then joined with "&".
                URI uri = URIUtils.createURI(null, method.getHost(), -1,
                        method.getUrl(), URLEncodedUtils.format(nvps, "utf-8"),
                        null);
                String yuhui = StorageYhId.getYHID(StoreApplication.getInstance());
                if (!TextUtils.isEmpty(yuhui)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(uri.toString());
                    // This starts with "&" because createURI has already opened the query with the
                    // caller's pairs.
                    sb.append("&token=");
                    sb.append(Config.getSessionId(StoreApplication.getInstance()));
                    sb.append("&regionCode=");
                    sb.append(
                            StorageYhId.getPROVINCE_CODE(StoreApplication
                                    .getInstance()));
                    sb.append("&cityCode=");
                    sb.append(StorageYhId.getCITY_CODE(StoreApplication.getInstance()));
                    sb.append("&districtCode=");
                    sb.append(
                            StorageYhId.getDISTRICT_CODE(StoreApplication
                                    .getInstance()));
                    sb.append("&address=");
                    sb.append(
                            StorageYhId.getDetail_ADDRESS(StoreApplication
                                    .getInstance()));
                    sb.append("&posCode=");
                    sb.append(StorageYhId.getYHID(StoreApplication.getInstance()));
                    sb.append("&lat=");
                    sb.append(StorageYhId.getLAT(StoreApplication.getInstance()));
                    sb.append("&lng=");
                    sb.append(StorageYhId.getLNG(StoreApplication.getInstance()));
                    sb.append("&address_detail=");
                    sb.append(
                            StorageYhId.getADD_ADDRESS_DETAIL(StoreApplication
                                    .getInstance()));
                    sb.append("&salesApplication=App");
                    url = sb.toString();
                } else {
                    url = uri.toString();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            url = getHyBrisUri(method);
        }
        return url;
    }

    /**
     * session_id is always sent. region_id is added when a region name is stored, and bu_code only
     * when both a region name and a bu code are stored. A bu code without a region name is
     * dropped. Example: region "R" with an empty bu code gives host+path?session_id=S&region_id=R.
     */
    public static String getUri(TaskMethod method) {
        String regionName = Storage.getRegionName(StoreApplication.getInstance());
        String bucode = Storage.getBuCode(StoreApplication.getInstance());

        if (!TextUtils.isEmpty(regionName)) {
            if (!TextUtils.isEmpty(bucode)) {
                return new StringBuilder().append(method.getHost())
                        .append(method.getUrl())
                        .append("?session_id=")
                        .append(Config.getSessionId(StoreApplication.getInstance()))
                        .append("&region_id=")
                        .append(regionName)
                        .append("&bu_code=")
                        .append(bucode).toString();
            } else {
                return new StringBuilder().append(method.getHost())
                        .append(method.getUrl())
                        .append("?session_id=")
                        .append(Config.getSessionId(StoreApplication.getInstance()))
                        .append("&region_id=")
                        .append(regionName).toString();
            }
        } else {
            return new StringBuilder().append(method.getHost())
                    .append(method.getUrl())
                    .append("?session_id=")
                    .append(Config.getSessionId(StoreApplication.getInstance()))
                    .toString();
        }
    }

    /**
     * Builds host, path and the caller's encoded parameters, then appends session_id and the
     * optional region_id and bu_code using the same rules as getUri(method).
     */
    public static String getUri(TaskMethod method, Map<String, String> params) {
        String url = null;
        // A null or empty map falls back to getUri(method), which opens the query with
        // "?session_id=".
        if (params != null && !params.isEmpty()) {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                URI uri = URIUtils.createURI(
                        null,
                        method.getHost(),
                        -1,
                        new StringBuilder()
                                .append(method.getUrl())
                                .append("?session_id=")
                                .append(Config
                                        .getSessionId(StoreApplication.getInstance()))
                                .toString(), URLEncodedUtils.format(nvps, "utf-8"),
                        null);
                url = uri.getPath();
                String regionName = Storage.getRegionName(StoreApplication.getInstance());
                String bucode = Storage.getBuCode(StoreApplication.getInstance());
                // This URI carries only the caller's pairs as its query, so the session fields
                // below continue it with "&". Example: {q=a b} with region "R" and no bu code
                // gives "H/p?q=a+b&session_id=S&region_id=R".
                URI uris = URIUtils.createURI(null, method.getHost(), -1, method.getUrl(),
                        URLEncodedUtils.format(nvps, "utf-8"), null);
                // bu_code is added only when a region name is also stored, as in getUri(method).
                if (!TextUtils.isEmpty(regionName)) {
                    if (!TextUtils.isEmpty(bucode)) {
                        url = new StringBuilder()
                                .append(uris.toString())
                                .append("&session_id=")
                                .append(Config.getSessionId(StoreApplication.getInstance()))
                                .append("&region_id=")
                                .append(regionName)
                                .append("&bu_code=")
                                .append(bucode).toString();
                    } else {
                        url = new StringBuilder()
                                .append(uris.toString())
                                .append("&session_id=")
                                .append(Config.getSessionId(StoreApplication.getInstance()))
                                .append("&region_id=")
                                .append(regionName).toString();
                    }
                } else {
                    url = new StringBuilder()
                            .append(uris.toString())
                            .append("&session_id=")
                            .append(Config.getSessionId(StoreApplication.getInstance()))
                            .toString();
                }

            } catch (URISyntaxException e) {
                // On a URISyntaxException the stack trace is printed and null is returned.
                e.printStackTrace();
            }
        } else {
            url = getUri(method);
        }

        return url;

    }

    /**
     * Returns a query fragment beginning with "?", for a page address that has no query yet. No
     * stored-id check is made here, so every field is always present, including addressid. Each
     * value goes through the one-argument URLEncoder.encode, which uses the platform default
     * charset.
     */
    public static String getHybrisHtml5Params() {
        StringBuilder sb = new StringBuilder();
        sb.append("?token=").append(URLEncoder.encode(Config.getSessionId(StoreApplication.getInstance())))
                .append("&salesApplication=App")
                .append("&regionCode=").append(URLEncoder.encode(StorageYhId.getPROVINCE_CODE(StoreApplication.getInstance())))
                .append("&cityCode=").append(URLEncoder.encode(StorageYhId.getCITY_CODE(StoreApplication.getInstance())))
                .append("&districtCode=").append(URLEncoder.encode(StorageYhId.getDISTRICT_CODE(StoreApplication.getInstance())))
                .append("&address=").append(URLEncoder.encode(StorageYhId.getDetail_ADDRESS(StoreApplication.getInstance())))
                .append("&lat=").append(URLEncoder.encode(StorageYhId.getLAT(StoreApplication.getInstance())))
                .append("&lng=").append(URLEncoder.encode(StorageYhId.getLNG(StoreApplication.getInstance())))
                .append("&address_detail=").append(URLEncoder.encode(StorageYhId.getADD_ADDRESS_DETAIL(StoreApplication.getInstance())))
                .append("&addressid=").append(URLEncoder.encode(StorageYhId.getHistoryAddressId(StoreApplication.getInstance())))
                .append("&posCode=").append(URLEncoder.encode(StorageYhId.getYHID(StoreApplication.getInstance())));
        return sb.toString();
    }

    /**
     * Returns the same keys in the same order as getHybrisHtml5Params. The fragment begins with
     * "&" so it can follow an existing query, and the values are appended raw, without encoding.
     */
    public static String getHybrisHtml5ParamsToSearch() {
        StringBuilder sb = new StringBuilder();
        sb.append("&token=").append((Config.getSessionId(StoreApplication.getInstance())))
                .append("&salesApplication=App")
                .append("&regionCode=").append((StorageYhId.getPROVINCE_CODE(StoreApplication.getInstance())))
                .append("&cityCode=").append((StorageYhId.getCITY_CODE(StoreApplication.getInstance())))
                .append("&districtCode=").append((StorageYhId.getDISTRICT_CODE(StoreApplication.getInstance())))
                .append("&address=").append((StorageYhId.getDetail_ADDRESS(StoreApplication.getInstance())))
                .append("&lat=").append((StorageYhId.getLAT(StoreApplication.getInstance())))
                .append("&lng=").append((StorageYhId.getLNG(StoreApplication.getInstance())))
                .append("&address_detail=").append((StorageYhId.getADD_ADDRESS_DETAIL(StoreApplication.getInstance())))
                .append("&addressid=").append((StorageYhId.getHistoryAddressId(StoreApplication.getInstance())))
                .append("&posCode=").append((StorageYhId.getYHID(StoreApplication.getInstance())));
        return sb.toString();
    }


}
