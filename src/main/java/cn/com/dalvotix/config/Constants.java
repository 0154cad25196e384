/*
 * Holds constants shared across the app: date patterns, intent extra keys, request and result
 * codes for activity results, environment and payment-method codes, and force-update flags. All
 * are compile-time constants except is_checked, which is a mutable static flag.
 */
package cn.com.dalvotix.config;

public class Constants {

	// 日期格式
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	// 短日期格式
	public static final String SHORT_DATE_PATTERN = "MM月dd日";

	// 自提日期格式
	public static final String TAKE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
	// 期望送货日期、时间表存放天数
	public static final int TAKE_TIME_DAYS = 2;

	// 缓存目录
	public static final String IMAGE_CACHE_DIR = "images";
	// 标题
	public static final String KEY_TITLE = "title";
	// Url
	public static final String KEY_URL = "url";
	// 时间
	public static final String TIME = "time";
	// up_load
	public static final String UPLOAD_TYPE = "upload";

	// 订单返回列表
	public static boolean is_checked = true;

	// 空
	public static final String EMPTY = "";
	// 0--不强制更新
	public static final String FORCE_UPDATE_NO = "0";
	// 1--强制更新
	public static final String FORCE_UPDATE_YES = "1";
	// 开始编辑
	public static final int REQUEST_MYCOLLETION_UPDATE_NO = 1;
	// 完成编辑--全选
	public static final int RESULT_MYCOLLETION_UPDATE_YES = 1;

	// 线上环境
	public static final String OFFICIAL_ENV = "00";
	// 测试环境
	public static final String TEST_ENV = "01";

	// 支付方式--支付宝
	public static final String ALI_PAY = "200";
	// 支付方式--银联
	public static final String UNION_PAY = "100";
	// 转到支付方式界面
	public static final String PAY_METHOD = "pay_method";
	// 支付方式--卡支付
	public static final String CARD_PAY = "250";
	/**
	 * 银联支付环境
	 */
	// 环境参数
	public static final String MODE_FOR_UNION_PAY = "00";
	// 订单ID
	public static final String ORDER_LIST_ID = "order_list_id";
	// 订单编号
	public static final String ORDER_LIST_NO = "order_list_no";

	/**
	 * Extra key; sender and receiver read the same constant, so the strings always match.
	 */
	public static final String BU_ID = "bu_id";

	public static final String BU_INFO = "bu_info";

	public static final String QUICK_ORDER = "quick_order";
	public static final String ORDER_SUBMIT = "order_submit";
	/**
	 * The request and result codes for BU_INFO both equal 1 but are separate constants, so either
	 * can change alone.
	 */
	public static final int REQUEST_CODE_FOR_BU_INFO = 0x01;
	public static final int RESULT_CODE_FOR_BU_INFO = 1;
	public static final String COUPON_LIST = "coupon_list";
	/**
	 * Coupon selection uses request code 100 and result code 1000, distinct from the BU_INFO pair.
	 */
	public static final int REQUESTCODE_FOR_COUPON = 100;
	public static final int RESULTCODE_FOR_COUPON = 1000;
	public static final String COUPON_SELECTED = "coupon_selected";
	public static final String COUPON_POSITION = "coupon_position";
	public static final String COUPON_TITLE = "coupon_title";
	public static final String COUPON_ID = "coupon_id";
	//修改提货时间跳回选择界面传递
	public static final String PICK_UP_TIME = "pick_up_time";
}
