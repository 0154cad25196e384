/*
 * Names of request parameters sent to the server, plus status codes and a few header and
 * account-state values. LoginUtils reads STATUS_SUCCESS to judge a login reply and uses USER_NAME
 * and PASSWORD as keys of the login post. It builds its user agent text from AGENT_USER_ID,
 * USER_SKEY and RAINBOW_DEFAULT_WEBVIEW_USER_AGENT.
 */
package cn.com.dalvotix.net;

public class HttpPamas {
	public final static String NAME = "name";
	public final static String UID = "uid";
	public final static String INTRO = "intro";
	public final static String PAGE = "page";
	public final static String LIMIT = "limit";
	public final static String GENDER = "gender";
	public final static String MOBILE = "mobile";
	public final static String CAPTCHA = "captcha";
	public final static String BU_ID = "bu_id";
	public final static String GOODS_ID = "goods_id";
	public final static String ORDER = "order";
	public final static String ID = "id";
	public final static String BU_GOODS_ID = "bu_goods_id";
	public final static String CART_ID = "cart_id";
	public final static String REGISTER = "register";
	public final static String SUCCESS = "success";
	public final static String PHOTO_URL = "photo_url";
	public final static String QQ = "qq";
	public final static String SINA = "sina";
	public final static String TYPE = "type";
	public final static String TRUE_NAME = "true_name";
	public final static String ID_NO = "id_no";
	public final static String UUID = "uuid";
	public final static String U_ID = "u_id";
	
	public final static String OLD_PASSWORD = "old_password";
	public final static String NEW_PASSWORD = "new_password";
	public final static String CONFIRM_PASSWORD = "confirm_password";
	public final static String CONTENT = "content";
	public final static String EMAIL = "email";
	
	public final static String SESSION_ID = "session_id";
	public final static String KEY = "key";
	public final static String TOTAL = "total";
	
	public final static String DEV_UUID = "dev_uuid";
	public final static String AGENT_ID = "agent_id";
	public final static String SEARCH = "search";
	public final static String BRAND_NAME = "brand_name";
	public final static String CATEGORY_CODE = "category_code";
	
	public final static String IS_PARENT_CATEGORY = "is_parent_category";
	public final static String BU_CATEGORY_ID = "bu_category_id";
	
	public final static String ORDER_LIST_ID="order_list_id";
	public final static String ORDER_LIST_NO="order_list_no";
	public final static String COMMENT = "comment";
	public final static String ORIGIN="origin";
	
	public final static String STATE="state";
	/**
	 * Its value is "userid" with no underscore, unlike USER_ID below ("user_id"), so the two keys
	 * must not be swapped.
	 */
	public static final String AGENT_USER_ID = "userid";
	public final static String IMAGE="image";
	
	/**
	 * The constant name and the key differ: the key actually sent is "card_no".
	 */
	public final static String INGRAL_CARD_NUMBER = "card_no";
	public static final String USER_ID = "user_id";
	public static final String USER_SKEY = "user_skey";
	
	/**
	 * the success of status return
	 */
	
	public static final int STATUS_SUCCESS = 1;
	/**
	 * Kept separate from STATUS_SUCCESS, so a check against one value does not accept the other.
	 */
	public static final int STATUS_SUCCESS_HYBRIS = 20000;
	
	public static final int ORDER_STATE_1 = 1;
	public static final int ORDER_STATE_2 = 2;
	public static final int ORDER_STATE_3 = 3;
	
	public static final String USER_AGENT = "User-Agent";
	
	public final static String DM_ID = "dm_id";
	/**
	 * A string, not an int, so it must be compared with equals against a text state value.
	 */
	public final static String MEMBERSHIP_CARD_NOT_BIND = "2";
	
	/**
	 * Same text as the field in HttpConstants, but LoginUtils reads this copy, so changing only
	 * the other copy leaves its user agent unchanged.
	 */
	public static String RAINBOW_DEFAULT_WEBVIEW_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; sdk Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	public static String USER_NAME = "user_name";
	public static String PASSWORD = "password";
}
