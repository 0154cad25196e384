/*
 * Shared keys and flag values: names of intent extras and query parameters, "0"/"1" strings
 * compared with equals against server fields, request and result codes, and URL pieces. The last
 * three fields are mutable statics that hold process-wide state rather than constants.
 */
package cn.com.dalvotix;

public class AppConstants {
	public static final String HISTORY="history";
	public static final String DM_ID="dm_id";
	public static final String CAN_USE="can_use";
	public static final String REGION_ID="region_id";
	public static final String PAGE_TYPE_FOR_LIST="0";
	public static final String PAGE_TYPE_FOR_GRID="1";
	public static final String ADD_TO_CART="0";
	public static final String BUY_IMMEDIATELY="1";
	public static final String BUY_IMMEDIATELY_TOTAL="1";
	public static final String EMPTY="";
	public static final String PAGE="page";
	public static final String LIMIT="limit";
	public static final String YES_FOR_OUT_OF_STOCK="1";
	public static final String NO_FOR_OUT_OF_STOCK="0";
	public static final String ENTRANCE="entrance";
	public static final String RMB="￥";
	public static final String SPACE=" ";
	public static final String TRANSACTION_TYPE="transaction_type";
	public static final String CARD_PAY="250";
	public static final int REQUEST_CODE_FOR_SELECT_COUPON=110;
	public static final int REQUEST_CODE_FOR_GOODS_PAGE=130;
	public static final int DEFAULT_VALUE_FOR_LIMIT=10;
	public static final String TYPE="type";
	public static final String PUSH_ID="push_id";
	/**
	 * Separator for jump parameters in AppMethod.jump. split treats it as a regex, but a colon has
	 * no special meaning there, so "12:Fruit" gives "12" and "Fruit".
	 */
	public static final String SPLIT_SIGN=":";
	public static final String BU_DM_GOODS="dm";
	public static final String HOME_DM="home_dm";
	public static final String CONNECT_GOODS="connect_goods";
	/**
	 * AppMethod.jump opens the promotion list for this value or for "2", and opens the HTML5
	 * detail page for the "0" below.
	 */
	public static final String YES_FOR_CONNECT_GOODS="1";
	public static final String NO_FOR_CONNECT_GOODS="0";
	public static final String AND="&";
	public static final String REGION_ID_EQUALS="region_id=";
	public static final int REQUEST_CODE_FOR_SHOPPING_CART=120;
	public static final int RESULT_CODE_LIMITBUY=140;
	public static final String DEFAULT_BACKGROUND_COLOR="#ffffff";
	public static final String ORDER_PAY="order_pay";
	public static final String url="url";
	public static final String orderid="orderid";
	public static final String ACTION_SMS_SEND_ACTIOIN = "SUPERSMS.ACTION.SMS_SEND_ACTIOIN";
	public static final int PLUGIN_NEED_UPDATE = 2;
	public static boolean START_SHARE=false;
	public static boolean IS_SHARK_IT_OF=false;
	/**
	 * Starts true, so DonateActivity offers the contact picker. DonateActivity sets it false once
	 * a picked contact's query returns no row, and because it is static the picker stays off for
	 * the rest of the process.
	 */
	public static boolean IS_NO_OK=true;

}
