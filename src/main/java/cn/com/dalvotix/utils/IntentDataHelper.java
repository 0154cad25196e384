/*
 * Keeps intent extra keys in one place and pairs each key with typed put and get helpers, so the
 * sender and the receiver use the same key and type. Object values are read back with
 * getSerializableExtra and then cast. Each must therefore be stored as a Serializable of the
 * matching class, or the getter throws ClassCastException. A missing extra gives null for objects
 * and strings, false for the login flag and 0 for the position.
 */
package cn.com.dalvotix.utils;

import android.content.Intent;

import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.model.shopping.OrderSubmit;
import cn.com.dalvotix.model.shopping.ShoppingCartConfirmInfo;

public class IntentDataHelper {

	/**
	 * Public, unlike the other keys, so code outside these helpers can refer to the login extra
	 * directly.
	 */
	public static final String KEY_LOGININFO = "key_login";

	private static final String KEY_LOGINFLAG = "loginflag";

	private static final String KEY_ORDERINFO = "OrderInfo";

	private static final String KEY_ORDERSINFO = "OrdersInfo";
	
	private static final String KEY_STORE = "store";

	private static final String KEY_CATEGORYNAME = "category_name";

	private static final String KEY_CATEGORYID = "category_id";

	private static final String KEY_BUINFO = "buinfo";

	private static final String KEY_POSITION = "position";
	
	private static final String KEY_QUICK_ORDER = "quick_order";

	/**
	 * Holds the goods id string passed to addGoodsComment.
	 */
	private static final String KEY_GOODS_COMMENT = "goods_comment";

	private static final String KEY_USERINFO = "userinfo";

	public static void addLoginInfo(Intent intent, LoginModel userBean) {
		intent.putExtra(KEY_LOGININFO, userBean);
	}

	public static LoginModel getLoginInfo(Intent intent) {
		return (LoginModel) intent.getSerializableExtra(KEY_LOGININFO);
	}

	public static void addLoginFlag(Intent intent, boolean isLogin) {
		intent.putExtra(KEY_LOGINFLAG, isLogin);
	}

	public static boolean getLoginFlag(Intent intent) {
		// Defaults to false, so an intent without the flag reads as not logged in.
		return intent.getBooleanExtra(KEY_LOGINFLAG, false);
	}
	
	public static void addOrderInfo(Intent intent, ShoppingCartConfirmInfo info) {
		intent.putExtra(KEY_ORDERINFO, info);
	}

	public static void addOrdersConfirmInfo(Intent intent, ConfirmInfo confirmInfo) {
		intent.putExtra(KEY_ORDERSINFO, confirmInfo);
	}

	public static ConfirmInfo getOrdersConfirmInfo(Intent intent) {
		return (ConfirmInfo) intent.getSerializableExtra(KEY_ORDERSINFO);
	}

	public static ShoppingCartConfirmInfo getOrderInfo(Intent intent) {
		return (ShoppingCartConfirmInfo) intent.getSerializableExtra(KEY_ORDERINFO);
	}
	
	public static void addPosition(Intent intent, int position) {
		intent.putExtra(KEY_POSITION, position);
	}

	public static int getPosition(Intent intent) {
		// Defaults to 0, which looks the same as an explicit first position.
		return intent.getIntExtra(KEY_POSITION, 0);
	}

	public static void addCategoryName(Intent intent, String categoryName) {
		intent.putExtra(KEY_CATEGORYNAME, categoryName);
	}

	public static String getCategoryName(Intent intent) {
		return intent.getStringExtra(KEY_CATEGORYNAME);
	}

	/**
	 * Stores its argument under the category id key, which getCategoryId reads back.
	 */
	public static void addCategoryId(Intent intent, String categoryName) {
		intent.putExtra(KEY_CATEGORYID, categoryName);
	}

	public static String getCategoryId(Intent intent) {
		return intent.getStringExtra(KEY_CATEGORYID);
	}
	
	public static void addQuickOrder(Intent intent, OrderSubmit order) {
		intent.putExtra(KEY_QUICK_ORDER, order);
	}

	public static OrderSubmit getQuickOrder(Intent intent) {
		return (OrderSubmit) intent.getSerializableExtra(KEY_QUICK_ORDER);
	}

	public static void addUserInfo(Intent intent, SettingUserInfo user) {
		intent.putExtra(KEY_USERINFO, user);
	}

	public static SettingUserInfo getUserInfo(Intent intent) {
		return (SettingUserInfo) intent.getSerializableExtra(KEY_USERINFO);
	}

	public static void addGoodsComment(Intent intent, String good_id) {
		intent.putExtra(KEY_GOODS_COMMENT, good_id);
	}

	public static String getGoodsComment(Intent intent) {
		return intent.getStringExtra(KEY_GOODS_COMMENT);
	}
	
	
}
