/*
 * Holds the string and int constants the H5 screens share: query keys, URL path segments, extra
 * keys, target page names, three-digit action ids, goods list type codes, and activity request and
 * result codes. Keys ending in "=" are appended straight into a query string. The page URLs are
 * built once at class initialization from the TaskMethod host plus a versioned prefix, and end in
 * session_id= so the caller appends the session id last.
 */
package cn.com.dalvotix.html5;

import cn.com.dalvotix.net.TaskMethod;

public class Html5Constants {
    /**
     * Bare keys such as URL, TITLE and DM_ID suit maps and intent extras, while their *_EQUALS
     * twins carry the "=" for query strings: DM_ID_EQUALS + "42" gives "dm_id=42", and joining two
     * pairs needs AND between them.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String DM_ID = "dm_id";
    public static final String DM_ID_EQUALS = "dm_id=";
    public static final String BU_CATEGORY_ID = "bu_category_id";
    public static final String BU_CATEGORY_ID_EQUALS = "bu_category_id=";
    public static final String BU_BRAND_ID = "bu_brand_id";
    public static final String BU_BRAND_ID_EQUALS = "bu_brand_id=";
    /**
     * BU_CODE has no bare-key twin, and the constant already ends in "=" even though it lacks the
     * _EQUALS suffix.
     */
    public static final String BU_CODE = "bu_code=";
    
    /**
     * PAY_STATUS is a key whose values are the strings "0" and "1", so compare them with equals
     * rather than parsing them as numbers.
     */
    public static final String PAY_STATUS = "pay_status";
    public static final String PAY_STATUS_FOR_UNPAYED = "0";
    public static final String PAY_STATUS_FOR_PAYED = "1";
    
    public static final String PAY_METHOD = "pay_method";
    
    public static final String IS_HANDSEL = "is_handsel";
    
    public static final String IS_HANDSEL_NO = "0";
    
    /**
     * Collection flags for goods and for DMs use identical values.
     */
    public static final String COLLECTED_FOR_GOODS = "1";
    public static final String UNCOLLECTED_FOR_GOODS = "0";
    
    public static final String COLLECTED_FOR_DM = "1";
    public static final String UNCOLLECTED_FOR_DM = "0";
    
    public static final String ORDER_TYPE = "order_type";
    public static final String ORDER_TYPE_FOR_APP = "1";
    
    public static final String KEYWORD_EQUALS = "keyword=";
    /**
     * LOG_IN and LOG_OUT end in "?", so query pairs follow without another separator.
     */
    public static final String LOG_IN = "/oauthlogin/oauthlg?";
    public static final String LOG_OUT = "/logout?";

    /**
     * Relative paths that are appended to a host; for example, PromotionH5Fragment builds its page
     * from URL_H5_HTTPS + promotionlist + the Hybris parameters.
     */
    public static final String productcategory = "/productcategory";
    /**
     * search_NNt ends in the Ntt parameter, so the keyword follows directly; Search starts with
     * "&" and can come after it.
     */
    public static final String search_NNt = "/search?Ntt=";
    public static final String cart = "/cart";
    public static final String my_account = "/my-account";
    public static final String ID_EQUALS = "id=";
    /**
     * my_account_order and orderSucceed end in "/", so an order id becomes the last path segment.
     */
    public static final String my_account_order = "/my-account/order/";
    public static final String orderSucceed = "/checkout/orderSucceed/";
    public static final String TYPE_EQUALS = "type=";
    
    public static final String VERSION_EQUALS = "version=";
    public static final String SESSION_ID_EQUALS = "session_id=";
    /**
     * PRODUCT_CODE and QUANTITY start with "&" so they go after an existing pair: PRODUCT_CODE +
     * "A1" + QUANTITY + "2" gives "&productCode=A1&quantity=2".
     */
    public static final String PRODUCT_CODE = "&productCode=";
    public static final String QUANTITY = "&quantity=";
    public static final String TOTAL_STATE = "total_state";
    public static final String TOTAL_STATE_FOR_UNFINISHED = "0"; // 未完成
    public static final String TOTAL_STATE_FOR_ACCEPTED = "20";
    public static final String TOTAL_STATE_FOR_PREPARED = "50"; // 配货中
    public static final String ORDER_LIST_ID = "order_list_id";
    public static final String ORDER_LIST_ID_EQUALS = "order_list_id=";
    public static final String ORDER_LIST_NO = "order_list_no";
    public static final String ADD_SHOPPING_CART = "/cart/appadd";
    public static final String promotionlist = "/search/promotionlist";
    public static final String AND = "&";
    public static final String salesApplication_App = "&salesApplication=App";
    public static final String posCode = "posCode";
    public static final String SHAKE_ID_EQUALS = "shake_id=";
    public static final String regionCode = "regionCode";
    public static final String districtCode = "districtCode";
    public static final String address = "address";
    public static final String barcode = "/barcode/";
    public static final String checkyhcard = "/checkyhcard/";
    public static final String yhcard_myWallet = "/yhcard/myWallet";
    public static final String token = "token=";
    public static final String ODRDER_ID = "orderid=";
    public static final String Search = "&simplesearch=Search";
    public static final String ANDROID = "1";
    public static final String URL_H5_HTTPS = "https://www.shop.example";
    /**
     * TARGET_PAGE is a key whose values are the *_PAGE names that follow it.
     */
    public static final String TARGET_PAGE = "target_page";
    public static final String ORDER_DETAIL_PAGE = "order_detail_page";
    public static final String CARD_DETAIL_PAGE = "card_detail_page";
    public static final String JUMP_ONLY_PAGE = "jump_only_page";//只需跳转不需要操作的界面
    public static final String THEME_GOODS_LIST_PAGE = "theme_goods_list_page";
    public static final String BRAND_GOODS_LIST_PAGE = "brand_goods_list_page";
    public static final String DM_GOODS_LIST_PAGE = "dm_goods_list_page";
    public static final String SEARCH_GOODS_LIST_PAGE = "search_goods_list_page";
    public static final String DM_DETAIL_PAGE = "dm_detail_page";
    public static final String COUPON_PAGE = "coupon_page";
    public static final String BU_GOODS_ID = "bu_goods_id";
    public static final String BU_GOODS_ID_EQUALS = "bu_goods_id=";
    public static final String GOODS_INFO_PAGE = "goods_info_page";
    public static final String HOT_GOODS_LIST_PAGE = "hot_goods_list_page";
    public static final String CATEGORY_GOODS_LIST_PAGE = "category_goods_list_page";
    public static final String TAG_GOODS_LIST_PAGE = "tag_goods_list_page";
    public static final String ORDER_DELIVERY_INFO_PAGE = "order_delivery_info_page";
    public static final String TAG_ID = "tag_id";
    public static final String TAG_ID_EQUALS = "tag_id=";
    
    public static final String CONSUMER = "consumer";
    
    /**
     * Action ids are compared as strings, so leading zeros matter: "001" does not equal "1".
     */
    public static final String JUMP_TO_SHOPPING_CARD = "001";
    public static final String JUMP_TO_GOODS_COMMENT = "002";
    public static final String JUMP_TO_LOGIN1 = "021";
    public static final String JUMP_TO_LOGIN2 = "003";
    public static final String JUMP_TO_GOODS_INFO = "004";
    public static final String JUMP_TO_MAIN = "022";
    
    public static final String JUMP_ONLY = "000";
    
    //添加购物车成功
    public static final String ADD_SHOPPING_CARD_SUCCESS = "005";
    //添加购物车失败
    public static final String ADD_SHOPPING_CARD_FAIL = "006";

    public static final String ACITION_ID_FOR_PAY = "009";
    public static final String ACITION_ID_FOR_DONATE = "010";
    public static final String ACITION_ID_FOR_CANCEL = "011";
    public static final String ACITION_OD_FOR_GO_TO_BUY = "013";
    public static final String ACITION_ID_FOR_MENU_LIST = "100";
    public static final String ACITION_ID_FOR_MENU_DETAIL = "101";
    public static final String ACITION_ID_FOR_BACK = "102";
    public static final String ORDER_DETAIL_CART_COUNT = "023";
    public static final String NEED_PROCESS = "1";

    /**
     * The three prefixes share the host of TaskMethod.API_NO_V1_BU_LIST and differ only in the
     * version path, so every page URL below follows any change to that host.
     */
    public static final String HTML5_URL_PREFIX = TaskMethod.API_NO_V1_BU_LIST.getHost() + "/v1/page/";
    public static final String HTML5_URL_PREFIX_2 = TaskMethod.API_NO_V1_BU_LIST.getHost() + "/v2/page/";
    public static final String HTML5_URL_PREFIX_3 = TaskMethod.API_NO_V1_BU_LIST.getHost() + "/v3/page/";

    /**
     * Each page URL ends in session_id= so the session id is appended last: GOODS_INFO + sid gives
     * host + "/v3/page/goods_info?session_id=" + sid, and any later parameter needs AND first.
     */
    public static final String GOODS_INFO = HTML5_URL_PREFIX_3 + "goods_info?" + SESSION_ID_EQUALS;
    public static final String DM_DETAIL = HTML5_URL_PREFIX_2 + "dm_detail?" + SESSION_ID_EQUALS;
    public static final String CARD_DETAIL = HTML5_URL_PREFIX_2 + "card_detail?" + SESSION_ID_EQUALS;
    public static final String SKU_LIST = HTML5_URL_PREFIX_2 + "sku_list?" + SESSION_ID_EQUALS;
    public static final String COUPON_DETAIL = HTML5_URL_PREFIX_2 + "coupon_detail?" + SESSION_ID_EQUALS;
    /**
     * POST_CARD already carries type=8, so session_id follows an "&" rather than the "?".
     */
    public static final String POST_CARD = HTML5_URL_PREFIX + "service_info?type=8&" + SESSION_ID_EQUALS;
    
    public static final String AGREEMENT = HTML5_URL_PREFIX + "agreement?" + SESSION_ID_EQUALS; 
    public static final String ORDER_DETAIL = HTML5_URL_PREFIX_2 + "order_detail?" + SESSION_ID_EQUALS;
    public static final String ORDER_DELIVERY_INFO = HTML5_URL_PREFIX_2 + "order_delivery_info?" + SESSION_ID_EQUALS;
    public static final String SHAKE_INFO = HTML5_URL_PREFIX_2 + "shake_info?" + SESSION_ID_EQUALS;
    /**
     * ABOUT skips the versioned prefixes and uses the "/page/page/" path on the same host.
     */
    public static final String ABOUT = TaskMethod.API_NO_V1_BU_LIST.getHost() + "/page/page/" + "newabout?" + SESSION_ID_EQUALS;
    public static final String HELP = HTML5_URL_PREFIX + "help?" + SESSION_ID_EQUALS;
    public static final String SERVICE_INFO = HTML5_URL_PREFIX + "service_info?" + SESSION_ID_EQUALS;
    
    /**
     * There are seven goods list type codes, one for each *_GOODS_LIST_PAGE name, with string
     * values "1" to "7".
     */
    public static final String TYPE_FOR_HOT_GOODS_LIST = "1";
    public static final String TYPE_FOR_THEME_GOODS_LIST = "2";
    public static final String TYPE_FOR_DM_GOODS_LIST = "3";
    public static final String TYPE_FOR_BRAND_GOODS_LIST = "4";
    public static final String TYPE_FOR_CATEGORY_GOODS_LIST = "5";
    public static final String TYPE_FOR_SEARCH_GOODS_LIST = "6";
    public static final String TYPE_FOR_TAG_GOODS_LIST = "7";
    
    /**
     * Request and result codes pair by value (10001 goods info, 10002 shopping cart, 10003 DM
     * detail), while login has only a request code. Android passes request and result codes to
     * onActivityResult as separate arguments, so equal values do not collide.
     */
    public static final int REQUEST_CODE_FOR_LOGIN = 10000;
    public static final int REQUEST_CODE_FOR_GOODS_INFO = 10001;
    public static final int REQUEST_CODE_FOR_SHOPPING_CARD = 10002;
    public static final int RESULT_CODE_FOR_SHOPPING_CARD = 10002;
    public static final int REQUEST_CODE_FOR_DM_DETAIL = 10003;
    public static final int RESULT_CODE_FOR_DM_DETAIL = 10003;
    public static final int RESULT_CODE_FOR_GOODS_INFO = 10001;
    public static final String PDA_CAPTURE = "/pdaOrder/updatePadOrderInfo";
    
    /**
     * JUMP_TO_NO_ORDER_FOR_GOOD and JUMP_TO_NO_DINGDANHAO share "014", so a string switch can list
     * only one of them, because duplicate case labels do not compile.
     */
    public static final String JUMP_TO_NO_ORDER_FOR_GOOD = "014";
    public static final String JUMP_TO_NO_DINGDANHAO = "014"; //非订单号
    public static final String JUMP_TO_NO_PRODUCT = "019";
    public static final String CART_COUNT_CHANGE = "018";  //购物车数量发生变化
    public static final String JUMP_TO_SHARE = "017";
    public static final String ALI_PAY = "016";
    public static final String UNION_PAY = "015";
    public static final String ADDRESS_CHANGE = "020";
    
    /**
     * ISFIRST shares the /oauthlogin path prefix with LOG_IN.
     */
    public static final String ISFIRST = "/oauthlogin/appaction";
    
    public static final String CAIPU_CODE = "caipu";
    /**
     * ADD_CART has the same value as CART_COUNT_CHANGE, "018", so both match the same incoming id.
     */
    public static final String ADD_CART = "018";
    /**
     * CUT_URL_STRING_INDEX and JSON_STRING_INDEX index the array that Html5Utils gets by splitting
     * a URL on URL_SPLIT: element 0 is the page url and element 1 is the json.
     */
    public static final int CUT_URL_STRING_INDEX = 0;
    
    public static final String COMMENTMESSAGE = "comment_message";
    
    /**
     * POST_CARD_TAGET matches the service_info page name used in POST_CARD and SERVICE_INFO.
     */
    public static final String POST_CARD_TAGET = "service_info";
    
    public static final String PAGE_MENU = "page_menu";
    public static final String PAGE_MENU_LIST = "page_menu_list";
    public static final String PAGE_MENU_DETAIL = "page_menu_detail";
    public static final int JSON_STRING_INDEX = 1;
    
    /**
     * Menu URLs hang off URL_MENU: the list and collection URLs end in "?" for parameters, while
     * the detail URL is a fixed path.
     */
    public static final String URL_MENU = "http://10.1.41.230";
    public static final String URL_MENU_LIST = URL_MENU + "/list?";
    public static final String URL_MENU_COLLECT = URL_MENU + "/collectionList?";
    public static final String URL_MENU_DETAIL = URL_MENU + "/view/7";
    
    public static final String AGENT_ID_EQUALS = "agent_id=";
    public static final String REGION_ID_EQUALS = "region_id=";

    /**
     * Plain-HTTP twin of URL_H5_HTTPS.
     */
    public static final String URL_H5_HTTP = "http://www.shop.example";

    // separates the page url from the json payload in urls sent by the H5 pages
    public static final String URL_SPLIT = "#myrainbowparams#";

}
