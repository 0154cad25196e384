/*
 * Ties each server operation to a request path, a host code and the bean class its request is
 * typed with, and builds the matching asynchronous request object for a caller. A constant stores
 * its path and an int host code. getHost turns that code into a base address, unless a JVM system
 * property supplies one that overrides it. newRequest switches on the constant to choose the
 * generic type and class argument and, for a few constants, an explicit HTTP method and two flags.
 * It then passes the caller's parameter map, Context and callback into CustomerPostRequest. Two
 * operations write into the caller's map before the request is built, so that map must be mutable.
 * The newUploadRequest overloads build multipart requests through CustomerUpload in the same
 * per-constant way.
 */
package cn.com.dalvotix.net;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.dalvotix.adapter.CodeInfo;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.AccountDetail;
import cn.com.dalvotix.datastructure.Address;
import cn.com.dalvotix.datastructure.AddressAdd;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.datastructure.AddressToOutletCode;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.BindCardStateBean;
import cn.com.dalvotix.datastructure.BrandList;
import cn.com.dalvotix.datastructure.BuyCardSbumit;
import cn.com.dalvotix.datastructure.BuyMoney;
import cn.com.dalvotix.datastructure.CardList;
import cn.com.dalvotix.datastructure.CardOfflinePay;
import cn.com.dalvotix.datastructure.CategoryInfoList;
import cn.com.dalvotix.datastructure.CityBuCodeBean;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.CouponInfo;
import cn.com.dalvotix.datastructure.CouponList;
import cn.com.dalvotix.datastructure.DeliveryMode;
import cn.com.dalvotix.datastructure.DmCollectList;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.datastructure.EnaluteListItemBean;
import cn.com.dalvotix.datastructure.ExamplesCard;
import cn.com.dalvotix.datastructure.ExpressLane;
import cn.com.dalvotix.datastructure.ForgetPassWordBean;
import cn.com.dalvotix.datastructure.GetSkuIsShow;
import cn.com.dalvotix.datastructure.GetStartPage;
import cn.com.dalvotix.datastructure.Goods;
import cn.com.dalvotix.datastructure.GoodsCollectList;
import cn.com.dalvotix.datastructure.GoodsInfo;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.datastructure.HomeActivitie;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.KeywordList;
import cn.com.dalvotix.datastructure.Limitbuy;
import cn.com.dalvotix.datastructure.LimitbuyHead;
import cn.com.dalvotix.datastructure.MyEvaluteInfoBean;
import cn.com.dalvotix.datastructure.MyYhCard;
import cn.com.dalvotix.datastructure.OpenInfo;
import cn.com.dalvotix.datastructure.OrderDonation;
import cn.com.dalvotix.datastructure.OrderInfo;
import cn.com.dalvotix.datastructure.OrderList;
import cn.com.dalvotix.datastructure.OrderSubmitInfo;
import cn.com.dalvotix.datastructure.OrdersDistributionModel;
import cn.com.dalvotix.datastructure.OrdersLogisticsModel;
import cn.com.dalvotix.datastructure.OrdersPayMethod;
import cn.com.dalvotix.datastructure.PdaInfo;
import cn.com.dalvotix.datastructure.PickUpTimeInfo;
import cn.com.dalvotix.datastructure.PostCardBuyBean;
import cn.com.dalvotix.datastructure.PostRecordBean;
import cn.com.dalvotix.datastructure.ProductShare;
import cn.com.dalvotix.datastructure.PromotionShare;
import cn.com.dalvotix.datastructure.PushInfo;
import cn.com.dalvotix.datastructure.RatingStarBean;
import cn.com.dalvotix.datastructure.Recharge;
import cn.com.dalvotix.datastructure.RechargeMethods;
import cn.com.dalvotix.datastructure.RegionList;
import cn.com.dalvotix.datastructure.RegistCheckMobile;
import cn.com.dalvotix.datastructure.ResetOrderPay;
import cn.com.dalvotix.datastructure.ReturnsMethod;
import cn.com.dalvotix.datastructure.ReturnsReason;
import cn.com.dalvotix.datastructure.ReturnsStore;
import cn.com.dalvotix.datastructure.ScanCode;
import cn.com.dalvotix.datastructure.SharkItOfMessage;
import cn.com.dalvotix.datastructure.SharkProductRecordAddress;
import cn.com.dalvotix.datastructure.ShoppingMethodAddress;
import cn.com.dalvotix.datastructure.ShoppingMethodBean;
import cn.com.dalvotix.datastructure.SignInfo;
import cn.com.dalvotix.datastructure.TakeTheirToOutletBean;
import cn.com.dalvotix.datastructure.TwoCodeShare;
import cn.com.dalvotix.datastructure.WinMessage;
import cn.com.dalvotix.datastructure.WinMessageAndAddress;
import cn.com.dalvotix.fragment.PostCardList;
import cn.com.dalvotix.model.AdPictureInfo;
import cn.com.dalvotix.model.AddressCitys;
import cn.com.dalvotix.model.DmCollect;
import cn.com.dalvotix.model.DmStatus;
import cn.com.dalvotix.model.GoodsCollect;
import cn.com.dalvotix.model.GoodsStatus;
import cn.com.dalvotix.model.OrderDonationFriend;
import cn.com.dalvotix.model.Suggestion;
import cn.com.dalvotix.model.home.HomeCategory;
import cn.com.dalvotix.model.home.HomeGoods;
import cn.com.dalvotix.model.home.HomeSubject;
import cn.com.dalvotix.model.regist.LoginModel;
import cn.com.dalvotix.model.search.SearchGoods;
import cn.com.dalvotix.model.setting.SettingUserInfo;
import cn.com.dalvotix.model.setting.UserImage;
import cn.com.dalvotix.model.shopping.BuList;
import cn.com.dalvotix.model.shopping.GoodsComment;
import cn.com.dalvotix.model.shopping.OrderPay;
import cn.com.dalvotix.model.shopping.OrderSubmit;
import cn.com.dalvotix.model.shopping.PayStatus;
import cn.com.dalvotix.model.shopping.ShoppingCartConfirmInfo;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.model.version.Version;
import cn.com.dalvotix.net.client.CustomerPostRequest;
import cn.com.dalvotix.net.client.CustomerUpload;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.Base64;
import cn.com.dalvotix.utils.MD5Utils;

import com.obnonia.commonlibs.net.AsyncBeanRequest;
import com.obnonia.commonlibs.net.HttpMethod;
import com.obnonia.commonlibs.utils.DeviceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each constant pairs a server path with a host code. Several constants share one path: the four
 * city-list constants all use /v2/city/list, and the four shake address-list constants all use
 * /v2/shake/address_list. They are still distinct enum values, so a switch on the constant, like
 * the one in newRequest, can give each its own handling even when the paths match. Constants
 * declared with only a path keep host code 0.
 */
public enum TaskMethod {

    /**
     * 应用缓存文件列表
     */
    HYBRIS_API_GET_JSLIST("/_ui/mobile/yonghuio2o/app/appcache.json", 1),

    //查询启动页版本
    HYBRIS_API_GET_STARTPAGE("/yonghuio2oocc/v2/yonghuio2o/findStartupPageO2OList", 1),

    /**
     * ADDRESS
     */
    HYBRIS_API_GET_ADDRESS_LIST("/yonghuio2oocc/v2/yonghuio2o/yhAddress/addresses", 1),
    /**
     * HOME
     */
    HYBRIS_API_V2_GET_HOME_DATA("/yonghuio2oocc/v2/yonghuio2o/pages/", 1),
    /**
     * cart CART_COUNT
     */
    HYBRIS_API_V2_CART_COUNT("/yonghuio2oocc/v2/yonghuio2o/cart/count", 1),


    /**
     * /geocoder/v2/ https://api.map.baidu.com/geocoder/v2/ GeoCoder
     */
    API_BAIDU_LBS("/geocoder/v2/", 3),

    /**
     * 联想词
     */
    API_BAIDU_GET_LIANXIANGWORD("/place/v2/suggestion", 3),

    /**
     * 百度定位服务
     */
    API_BAIDU_USE_LBS_GETCODE("/map/location/lbsservice", 4),

    /**
     * 搜索接口 /yonghuio2o-assembler/service/autosuggest
     */
    API_SEARCH_FOR_HOTWORDS("/yonghuio2o-assembler/service/autosuggest", 5),

    /**
     * 获取热搜关键词
     */
    API_NO_V2_SEARCH_HOT_KEYWORD("/yonghuio2oocc/v2/yonghuio2o/search/hotsaleword", 1),

    /**
     * 获取区域列表
     */
    API_NO_V2_REGIONS("/yonghuio2oocc/v2/yonghuio2o/regions", 1),

    /**
     * /v2/stored_value_card/wallet_register 开通会员卡钱包
     */
    API_NO_V2_STORED_VALUE_CARD_WALLET_REGISTER("/v2/stored_value_card/wallet_register"),

    /**
     * 充值方式列表
     */
    API_NO_V2_STORED_VALUE_CARD_RECHARGE_METHODS("/v2/stored_value_card/recharge_methods"),

    /**
     * 忘记支付密码
     */
    API_NO_V2_STORED_VALUE_CARD_FORGOT_PASSWORD("/v2/stored_value_card/forgot_password"),

    /**
     * 线下保存一卡通
     */
    API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO("/v2/stored_value_card/card_offline_info"),

    /**
     * 线下支付一卡通
     */
    API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY("/v2/stored_value_card/card_offline_pay"),

    /**
     * 线上扣款接口
     */
    API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY("/v2/stored_value_card/card_transfer_pay"),

    /**
     * 获取商品秒杀状态
     * /v2/get_sku_is_show
     */
    API_NO_V2_GET_SKU_IS_SHOW("/v2/get_sku_is_show"),

    /**
     * 初始化/登录的
     */
    API_NO_UNIQUE_IDENTIFIER("/unique_identifier"),

    /**
     * 会员激活
     */
    API_NO_V3_ACTIVATION_MEMBER("/v3/activation/member"),

    /**
     * 检查用户是否能注册 /v3/user/check_mobile
     */
    API_NO_V3_CHECK_MOBILE_FOR_REGISTER("/v3/user/check_mobile"),

    /**
     * 查看评论 /v3/goods/comment/info
     */
    API_NO_V3_EVALUTE_INFO("/v3/goods/comment/info"),

    /**
     * 提交评论 /v3/goods/comment 单个商品评论
     */
    API_NO_V3_ENALUTE_COMMIT("/v3/goods/comment"),


    /**
     * /v3/goods/star/list 商品评分列表
     */
    API_NO_V3_GOODS_STAR_LIST("/v3/goods/star/list"),
    /**
     * /v3/orders/goods_list 订单列表-待评价---商品列表
     */
    API_NO_V3_ODERS_GOODSLIST("/v3/orders/goods_list"),

    /**
     * /v3/stock_store 根据城市编码加载门店编码
     */
    API_NO_V3_GET_CITY_BUCODE("/v3/stock_store"),


    /**
     * /v3/ppc/ppc_pay 购买祝福卡
     */
    API_NO_V3_BUY_POSTCARD("/v3/ppc/ppc_pay"),


    /**
     * /v3/ppc/pay_method 快速支付获取当前支付方式
     */
    API_NO_V3_POSTCARD_PAYMETHOD("/v3/ppc/pay_method"),

    /**
     * /v3/ppc/list 播放祝福卡列表
     */
    API_NO_V3_BUY_POSTCARD_RECORD("/v3/ppc/list"),

    /**
     * /v3/ppc/goods 祝福卡主页接口
     */
    API_NO_V3_SHOW_POSTCARD_LIST("/v3/ppc/goods"),

    /**
     * /v3/ppc/show 查看购买成功的订单
     */
    API_NO_V3_SHOW_POSTCARD("/v3/ppc/show"),

    /**
     * /v3/get_street_bu 根据地址获取附近门店编码
     */
    API_NO_V3_ADDRESS_TO_OUTLETCODE("/v3/get_street_bu"),

    /**
     * /v3/get_picked_up_bu 获得顾客自提门店
     */
    API_NO_V3_TAKETHEIR_LIST("/v3/get_picked_up_bu"),

    /**
     * /v3/get_address_list IOS获取街道 接口
     */
    API_NO_V3_GET_ADDRESSSTREET_LIST("/v3/get_address_list"),

    /**
     * /v3/get_address_list IOS获取区县 接口
     */
    API_NO_V3_GET_ADDRESS_AREA_LIST("/v3/get_address_list"),

    /**
     * /v3/get_delivery_methods 获取收货方式 接口
     */
    API_NO_V3_GET_DELIVERY_METHODS("/v3/get_delivery_methods"),

    /**
     * /v3/card/bind/status 绑卡状态
     */
    API_NO_V3_BINDCARD_STATE("/v3/card/bind/status"),
    /**
     * /v3/user/update_mobile 更新用户手机号，用于我的页面中
     */
    API_NO_V3_UPDATE_MOBILE("/v3/user/update_mobile"),

    /**
     * /v3/card/bind 绑定实体卡
     */
    API_NO_V3_BINDINGREALCARD("/v3/card/bind"),

    /**
     * 忘记密码v3/user/check_username
     */
    API_NO_V3_FOGEPASSWOER1("/v3/user/check_username"),
    /**
     * 比较验证码v3/message/check_captcha
     */
    API_NO_V3_COMPAREAUTHCODE("/v3/message/check_captcha"),

    /**
     * 绑定手机号v3/user/bind_mobile
     */
    API_NO_V3_BOUND_MOBILE("/v3/user/bind_mobile"),

    /**
     * /v2/panic_buying/activity 秒杀商品主页面接口
     */
    API_NO_V2_LIMIT_BUY("/v2/panic_buying/activity"),

    /**
     * /v2/stored_value_card/card_trans_list 获取会员卡详情
     */
    API_NO_V2_ACCOUNT_DETAIL("/v2/stored_value_card/card_trans_list"),

    /**
     * /v2/stored_value_card/card_list 我的易惠卡(申请易惠卡列表)
     */
    API_NO_V2_MY_YH_CARD_LIST("/v2/stored_value_card/card_list"),
    /**
     * Path-only constant, so it resolves to host code 0. In newRequest its request is typed with
     * MyYhCard. The list variant, API_NO_V2_MY_YH_CARD_LIST, is typed with ExamplesCard instead.
     */
    API_NO_V2_MY_YH_CARD("/v2/stored_value_card/info"),

    /**
     * /v2/stored_value_card/the_cards_list 我要办卡-申请易惠卡
     */
    API_NO_V2_GETBUY_MONEY("/v2/stored_value_card/the_cards_list"),
    /**
     * /v2/stored_value_card/buy_card_submit 我要办卡——提交申请表
     */
    API_NO_V2_CHANGEMONEY("/v2/stored_value_card/buy_card_submit"),

    /**
     * /v2/stored_value_card/history_examples_of_card_list  我的易惠卡列表
     */
    API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST("/v2/stored_value_card/history_examples_of_card_list"),

    /**
     * /v2/stored_value_card/examples_of_card_submit 新申请表提交
     */
    API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT("/v2/stored_value_card/examples_of_card_submit"),

    /**
     * /v2/stored_value_card/examples_of_card_list 我的易惠卡列表
     */
    API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST("/v2/stored_value_card/examples_of_card_list"),

    /**
     * /v3/home/express/lanesix 首页快捷通道
     */
    API_NO_V2_HOME_EXPRESS_LANE("/v3/home/express/lanesix"),

    /**
     * /v3/goods/list 秒杀商品列表
     */
    API_NO_V2_PANIC_BUYING_GOODS("/v3/goods/list"),

    /**
     * /v2/stored_value_card/is_open 判断该卡号是否为一卡通
     */
    API_NO_V2_STORED_VALUE_CARD_IS_OPEN("/v2/stored_value_card/is_open"),

    /**
     * /v2/get_start_page 开机初始化启动页
     */
    API_NO_V2_GET_START_PAGE("/v2/get_start_page"),

    /**
     * /v2/sign 签到
     */
    API_NO_V2_SIGN("/v2/sign"),

    /**
     * /v2/sign_info 签到首页信息
     */
    API_NO_V2_SIGN_INFO("/v2/sign_info"),

    /**
     * /v2/orders/pay 我的易惠卡、余额、礼品卡支付购物车接口
     */
    API_NO_V2_ORDERS_PAY("/v2/orders/pay"),

    /**
     * 一卡通余额支付
     */
    API_NO_V2_STORED_VALUE_CARD_RECHARGE_PAY("/v2/stored_value_card/recharge_pay"),

    /**
     * 充值
     */
    API_NO_V2_STORED_VALUE_CARD_RECHARGE("/v2/stored_value_card/recharge"),

    /**
     * 修改支付密码v2/stored_value_card/update_pwd
     */
    API_NO_V2_STORED_VALUE_CARD_UPDATE_PWD("/v2/stored_value_card/update_pwd"),

    /**
     * 激活一卡通v2/stored_value_card/activation
     */
    API_NO_V2_STORED_VALUE_CARD_ACTIVATION("/v2/stored_value_card/activation"),

    /**
     * 二维码分享成功接口 /v2/dm/share
     */
    API_NO_V2_TWOCODE_SHARE("/v2/dm/share"),


    /**
     * 摇一摇成功分享成功接口 /v2/shake/share_record
     */
    API_NO_V2_SHARK_SHARE_SUCCEED("/v2/shake/share_record"),
    /**
     * 摇一摇兑换积分 /v2/shake/intergral_exchange
     */
    API_NO_V2_INTREGRAL_EXCHANGE("/v2/shake/intergral_exchange"),
    /**
     * 保存中奖收货人姓名，手机及其地址 /v2/shake/express_address
     */
    API_NO_V2_SHARK_SUCCEED("/v2/shake/express_address"),

    /**
     * 摇商品列表 （根据街道获取）
     */
    API_NO_V2_SHARK_CITY_LIST_FOR_STREET("/v2/shake/address_list"),
    /**
     * 摇商品列表 （（根据县/区/市获取）
     */
    API_NO_V2_SHARK_CITY_LIST_FOR_COUNTY("/v2/shake/address_list"),
    /**
     * 摇商品列表 （（根据城市获取）
     */
    API_NO_V2_SHARK_CITY_LIST_FOR_CITYS("/v2/shake/address_list"),
    /**
     * 摇商品列表 （（根据省获取）
     */
    API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE("/v2/shake/address_list"),

    /**
     * 新浪分享  /v2/goods/share
     */
    API_NO_V2_PRODUCT_SINASHARE("/v2/goods/share"),

    /**
     * 新浪分享促销  /v2/dm/share
     */
    API_NOV2_POMOTION_SINASHARE("/v2/dm/share"),

    /**
     * 中奖商品总列表 /v2/shake/do_shake
     */
    API_NO_V2_WINMESSAGETOTAL_LIST("/v2/shake/do_shake"),
    /**
     * 摇一摇展示  /v2/shake/info
     */
    API_NO_V2_SHARKTOTAL_LIST("/v2/shake/info"),

    /**
     * 摇一摇中奖结果页  /v2/shake/user_win_list
     */
    API_NO_V2_SHARKRECORD_LIST("/v2/shake/user_win_list"),

    /**
     * 扫码去付款    接口：/v2/orders/pda_info
     */
    API_NO_V2_ORDERS_PDA_INFO("/v2/orders/pda_info"),

    /**
     * 订单详情  接口：/v2/orders/order_info
     */
    API_NO_V2_ORDERS_ORDER_INFO("/v2/orders/order_info"),

    /**
     * 更新支付状态(我的易惠卡、余额、礼品卡)  接口：/v2/orders/reset_order_pay
     */
    API_NO_V2_ORDERS_RESET_ORDER_PAY("/v2/orders/reset_order_pay"),

    /**
     * 根据条码号查询商品信息  接口：/v2/goods/scan_code_info
     */
    API_NO_V2_GOODS_SCAN_CODE_INFO("/v2/goods/scan_code_info"),

    /**
     * 一卡通绑定  接口：/v2/card/binding
     */
    API_NO_V2_CARD_BINDING("/v2/card/binding"),

    /**
     * 一卡通绑定申请表提交  接口：/v2/card/verify/id
     */
    API_NO_V2_CARD_VERIFY_ID("/v2/card/verify/id"),

    /**
     * 一卡通身份证验证  接口：/v2/card/is_verify/id
     */
    API_NO_V2_CARD_IS_VERIFY_ID("/v2/card/is_verify/id"),

    /**
     * 获取购物车停车点和订单配送方式  接口：/v3/orders/distribution_model
     */
    API_NO_V2_ORDERS_DISTRIBUTION_MODEL("/v3/orders/distribution_model"),

    /**
     * 品牌列表  接口：/v2/brand/list
     */
    API_NO_V2_BRAND_LIST("/v2/brand/list"),

    /**
     * 商品分类列表  接口：/v2/category/list
     */
    API_NO_V2_CATEGORY_LIST("/v2/category/list"),

    /**
     * 搜索品牌筛选  接口：/v2/search/brand/list
     */
    API_NO_V2_SEARCH_BRAND_LIST("/v2/search/brand/list"),

    /**
     * 搜索商品分类  接口：/v2/search/category/list
     */
    API_NO_V2_SEARCH_CATEGORY_LIST("/v2/search/category/list"),

    /**
     * 搜索商品列表  接口：/v3/goods/list
     */
    API_NO_V2_SEARCH_GOODS_LIST("/v3/goods/list"),

    /**
     * 搜索热门关键词  接口：/v2/search/keyword/list
     */
    API_NO_V2_SEARCH_KEYWORD_LIST("/v2/search/keyword/list"),

    /**
     * 分类商品列表  接口：/v2/category/goods_list
     */
    API_NO_V2_CATEGORY_GOODS_LIST("/v2/category/goods_list"),

    /**
     * 分类筛选列表  接口：/v2/category/category_screen_list
     */
    API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST("/v2/category/category_screen_list"),

    /**
     * 功能：易惠心意送出，查询好友列表（提供用手机发送短信邀请好友接口） 接口地址：/v2/order/donation/friend
     */
    API_NO_V1_ORDER_DONATION_FRIEND("/v2/order/donation/friend"),

    /**
     * 商品搜索 接口地址：/v2/goods/search
     */
    API_NO_V2_GOODS_SEARCH("/v2/goods/search"),

    /**
     * 功能：获取是否为好友接口
     * 地址：/v2/order/donation/status
     */
    API_NO_V2_ORDER_DONATION_STATUS("/v2/order/donation/status"),

    /**
     * 功能：易惠心意送出
     * 地址：/v2/order/donation
     */
    API_NO_V2_ORDER_DONATION("/v2/order/donation"),

    /**
     * 功能：获取获取提货时间节点接口
     * 地址：/v2/pick_up_time/info
     */
    API_NO_V2_PICK_UP_TIME_INFO("/v2/pick_up_time/info"),

    /**
     * 功能：拉取消息推送接口
     * 地址：/v2/push/info
     */
    API_NO_V2_PUSH_INFO("/v2/push/info"),

    /**
     * 版本号 接口地址：/v1/version
     */
    API_NO_V3_VERSION("/v1/version"),

    /**
     * 登录 接口地址：/v3/user/new_login
     */
    API_NO_V3_USER_LOGIN("/v3/user/new_login"),

    /**
     * 我的消息列表 接口地址：/v1/user/message
     */
    API_NO_V3_USER_MESSAGE("/v1/user/message"),

    /**
     * 登录退出 接口地址：/v1/user/login_out
     */
    API_NO_V3_USER_LOGOUT("/v1/user/login_out"),

    /**
     * 获取短信验证码 接口地址：/v1/message/get/captcha
     */
    API_NO_V3_MESSAGE_GET_CAPTCHA("/v1/message/get/captcha"),

    /**
     * 找回密码 接口地址：/v3/user/find/password
     */
    API_NO_V3_FIND_PASSWORD("/v3/user/find/password"),

    /**
     * 重置密码 接口地址：/v2/user/reset/password
     */
    API_NO_V3_RESET_PASSWORD("/v2/user/reset/password"),

    /**
     * 注册一卡通并绑卡 接口地址：/v3/user/card/new_register
     */
    API_NO_V3_USER_CARD_REGISTER("/v3/user/card/new_register"),

    /**
     * 新注册 接口地址：/v3/user/new_register
     */
    API_NO_V3_USER_REGISTER("/v3/user/new_register"),

    /**
     * 商品搜索 接口地址：/v2/goods/search
     */
    API_NO_V3_GOODS_SEARCH("/v2/goods/search"),


    /**
     * 商品加入购物车 接口地址：/v3/carts/add
     */
    API_NO_V3_CART_ADD("/v3/carts/add"),

    /**
     * 订单列表 接口地址：/v1/order/list
     */
    API_NO_V3_ORDER_LIST("/v1/order/list"),

    /**
     * 订单取消 接口地址：/v1/order/cancel
     */
    API_NO_V3_ORDER_CANCEL("/v1/order/cancel"),

    /**
     * 用户取消订单接口 接口地址：/v2/orders/cancel
     */
    API_NO_V1_ORDERS_CANCEL("/v2/orders/cancel"),


    /**
     * 广告图 接口地址：/v2/bu/dm
     */
    API_NO_V3_BU_DM("/v2/bu/dm"),

    /**
     * 广告评论列表 接口地址：/v2/dm/comment_reply/list
     */
    API_NO_V3_DM_COMMENT_LIST("/v2/dm/comment_reply/list"),

    /**
     * 广告评论 接口地址：/v2/dm/comment
     */
    API_NO_V3_DM_COMMENT("/v2/dm/comment"),

    /**
     * 提交评论 接口地址：/v2/goods/comment
     */
    API_NO_V3_GOODS_COMMENT("/v2/goods/comment"),

    /**
     * 商品评论列表 接口地址：/v2/goods/comment_reply/list
     */
    API_NO_V3_GOODS_COMMENT_LIST("/v2/goods/comment_reply/list"),

    /**
     * 商品是否购买过 接口地址：/v2/goods/buy_status
     */
    API_NO_V3_GOODS_BUY_STATUS("/v2/goods/buy_status"),

    /**
     * 购物车列表 接口地址：/v3/cart/listnew
     */
    API_NO_V3_USER_SHOPPINGCART("/v3/cart/listnew"),

    /**
     * 购物车数量 接口地址：/v2/cart/goods/total
     */
    API_NO_V3_CART_GOODS_TOTAL("/v2/cart/goods/total"),

    /**
     * 更新购物车数量 接口地址：/v2/cart/update_count
     */
    API_NO_V3_USER_SHOPPINGCARTUPDATEUPDATEADD("/v2/cart/update_count"),

    /**
     * 删除购物车商品 接口地址：/v2/cart/del
     */
    API_NO_V3_USER_SHOPPINGCARDELETESHOPPIN("/v2/cart/del"),

    /**
     * 删除购物车商品 接口地址：/v2/cart/del
     */
    API_NO_V3_USER_SHOPPINGCARDELETESHOPPINALL("/v2/cart/del"),

    /**
     * 商品列表 接口地址：/v3/goods/list
     */
    API_NO_V2_GOODS_LIST("/v3/goods/list"),

    /**
     * 优惠券列表 接口地址：/v2/coupon/list
     */
    API_NO_V2_COUPON_LIST("/v2/coupon/list"),

    /**
     * 商品收藏列表 接口地址：/v3/goods/list
     */
    API_NO_V2_GOODS_COLLECT_LIST("/v3/goods/list"),

    /**
     * 广告收藏 接口地址：/v2/dm/collect_list
     */
    API_NO_V2_DM_COLLECT_LIST("/v2/dm/collect_list"),

    /**
     * 获取地区列表 接口地址：/v2/region/list
     */
    API_NO_V2_REGION_LIST("/v2/region/list"),

    /**
     * 更新商品数量 接口地址：/v2/carts/update_goods_num
     */
    API_NO_V1_CARTS_UPDATE_GOODS_NUM("/v2/carts/update_goods_num"),

    /**
     * 填写快递信息 接口地址：/v2/return/input_express
     */
    API_NO_V1_RETURN_INPUT_EXPRESS("/v2/return/input_express"),

    /**
     * 取消退货单 接口地址：/v2/return/cancel
     */
    API_NO_V1_RETURN_CANCEL("/v2/return/cancel"),

    /**
     * 获取退货门店 接口地址：/v2/return/returns_store
     */
    API_NO_V1_RETURN_RETURNS_STORE("/v2/return/returns_store"),

    /**
     * 提交退货单 接口地址：/v2/return/returns_submit
     */
    API_NO_V1_RETURN_RETURNS_SUBMIT("/v2/return/returns_submit"),

    /**
     * 获取退货商品 接口地址：/v2/return/returns_goods
     */
    API_NO_V1_RETURN_RETURNS_GOODS("/v2/return/returns_goods"),

    /**
     * 获取退货方式 接口地址：/v2/return/returns_method
     */
    API_NO_V1_RETURN_RETURNS_METHOD("/v2/return/returns_method"),

    /**
     * 获取退货原因 接口地址：/v2/return/returns_reason
     */
    API_NO_V1_RETURN_RETURNS_REASON("/v2/return/returns_reason"),

    /**
     * 退货单列表 接口地址：/v2/return/apply_list
     */
    API_NO_V1_RETURN_APPLY_LIST("/v2/return/apply_list"),

    /**
     * 更新订单状态 接口地址：/v2/orders/delivery_update
     */
    API_NO_V1_ORDERS_DELIVERY_UPDATE("/v2/orders/delivery_update"),

    /**
     * 更新订单支付状态 接口地址：/v2/orders/pay_succ
     */
    API_NO_V1_ORDERS_PAY_SUCC("/v2/orders/pay_succ"),

    /**
     * 编辑地址 接口地址：/v2/address/update
     */
    API_NO_V1_ADDRESS_UPDATE("/v2/address/update"),

    /**
     * 删除地址 接口地址：/v2/address/delete
     */
    API_NO_V1_ADDRESS_DELETE("/v2/address/delete"),

    /**
     * 设置默认地址 接口地址：/v2/address/set
     */
    API_NO_V1_ADDRESS_SET("/v2/address/set"),

    /**
     * 地址列表 接口地址：/v3/address/list
     */
    API_NO_V1_ADDRESS_LIST("/v3/address/list"),

    /**
     * 添加地址 接口地址：/v3/address/add
     */
    API_NO_V1_ADDRESS_ADD("/v3/address/add"),

    /**
     * 街道列表 接口地址：/v2/city/list
     */
    API_NO_V1_CITY_LIST_FOR_STREET("/v2/city/list"),

    /**
     * 区县列表 接口地址：/v2/city/list
     */
    API_NO_V1_CITY_LIST_FOR_AREA("/v2/city/list"),

    /**
     * 城市列表 接口地址：/v2/city/list
     */
    API_NO_V1_CITY_LIST_FOR_CITY("/v2/city/list"),

    /**
     * 省份列表 接口地址：/v2/city/list
     */
    API_NO_V1_CITY_LIST_FOR_PROVINCE("/v2/city/list"),

    /**
     * 可用的支付方式 接口地址：/v2/orders/pay_method
     */
    API_NO_V1_ORDERS_PAY_METHOD("/v2/orders/pay_method"),

    /**
     * 首页商品列表 接口地址：/v2/home/new_goods
     */
    API_NO_V2_HOME_GOODS("/v2/home/new_goods"),

    /**
     * 首页活动列表 接口地址：/v2/home/new/activitie
     */
    API_NO_V2_HOME_ACTIVITIE("/v2/home/new/activitie"),

    /**
     * 首页分类列表 接口地址：/v2/home/category
     */
    API_NO_V2_HOME_CATEGORY("/v2/home/category"),

    /**
     * 首页图片列表 接口地址：/v2/home/new/subject
     */
    API_NO_V2_HOME_SUBJECT("/v2/home/new/subject"),

    /**
     * 有效门店列表 接口地址：/v3/bu/list
     */
    API_NO_V1_BU_LIST("/v3/bu/list"),

    /**
     * 支付操作 接口地址：/v1/order/pay
     */
    API_NO_V1_ORDER_PAY("/v1/order/pay"),
    /**
     * 支付操作 接口地址：/v2/orders/pay
     */
    API_NO_V1_ORDERS_PAY("/v2/orders/pay"),

    /**
     * 提交订单 接口地址：/v1/order/submit
     */
    API_NO_V1_ORDER_SUBMIT("/v1/order/submit"),

    /**
     * 广告限制 接口地址：/v2/dm/status
     */
    API_NO_V1_DM_STATUS("/v2/dm/status"),

    /**
     * 广告收藏 接口地址：/v2/dm/collect
     */
    API_NO_V1_DM_COLLECT("/v2/dm/collect"),

    /**
     * 广告取消收藏 接口地址：/v2/dm/collect
     */
    API_NO_V1_DM_COLLECT_CANCEL("/v2/dm/collect"),

    /**
     * 商品限制 接口地址：/v2/goods/status
     */
    API_NO_V1_GOODS_STATUS("/v2/goods/status"),

    /**
     * 商品收藏 接口地址：/v2/goods/collect
     */
    API_NO_V1_GOODS_COLLECT("/v2/goods/collect"),

    /**
     * 商品取消收藏 接口地址：/v2/goods/collect
     */
    API_NO_V1_GOODS_COLLECT_CANCEL("/v2/goods/collect"),

    /**
     * 广告详情 接口地址：/v2/dm/info
     */
    API_NO_V2_DM_INFO("/v2/dm/info"),

    /**
     * 订单修改 接口地址：/v2/order/order_update
     */
    API_NO_V1_ORDER_ORDER_UPDATE("/v2/order/order_update"),

    /**
     * 配送方式和自提点列表 接口地址：/v2/orders/logistics_model
     */
    API_NO_V1_ORDERS_LOGISTICS_MODEL("/v2/orders/logistics_model"),

    /**
     * 上传图片 接口地址：/v1/uploadimage
     */
    API_NO_V1_UPLOADIMAGE("/v1/uploadimage"),

    /**
     * 扫码提交订单（还是使用）接口地址：/v1/order/scan_code
     */
    API_NO_V1_ORDER_SCAN_CODE("/v1/order/scan_code"),

    /**
     * 扫码去付款（于提示店员信息共用一个接口） 接口地址：/v2/orders/scan_code
     */
    API_NO_V1_ORDERS_SCAN_CODE("/v2/orders/scan_code"),

    /**
     * 设置单个商品支付状态 接口地址：/v2/cart/update_pay
     */
    API_NO_V1_CART_UPDATE_PAY_ONE("/v2/cart/update_pay"),

    /**
     * 设置全部商品支付状态 接口地址：/v2/cart/update_pay
     */
    API_NO_V1_CART_UPDATE_PAY_ALL("/v2/cart/update_pay"),

    /**
     * 购物车确认信息 接口地址：/v1/order/confirm
     */
    API_NO_V1_ORDER_CONFIRM("/v1/order/confirm"),

    /**
     * 用户信息 接口地址：/v2/user/profile
     */
    API_NO_V1_USER_PROFILE("/v2/user/profile"),

    /**
     * 修改密码 接口地址：/v2/user/password/update
     */
    API_NO_V1_USER_PASSWORD_UPDATE("/v2/user/password/update"),

    /**
     * 提交建议 接口地址：/v2/suggestion
     */
    API_NO_V1_SUGGESTION("/v2/suggestion"),

    /**
     * 我的建议 接口地址：/v2/suggestion/list
     */
    API_NO_V1_SUGGESTION_LIST("/v2/suggestion/list"),

    /**
     * 编辑用户信息 接口地址：/v2/user/profile/update
     */
    API_NO_V1_USER_PROFILE_UPDATE("/v2/user/profile/update"),

    /**
     * 退出登录 接口地址：/v2/user/logout
     */
    API_NO_V1_USER_LOGOUT("/v2/user/logout"),

    /**
     * 接口地址：/v3/orders/delivery 添加配送方式
     */
    API_NO_V1_ORDERS_DELIVERY("/v3/orders/delivery"),

    /**
     * 接口地址：/v3/orders/confirm 提交订单确认信息
     */
    API_NO_V1_ORDERS_CONFIRM("/v3/orders/confirm"),

    /**
     * 接口地址：/v3/orders/confirm 关于优惠券列表
     */
    API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON("/v3/orders/confirm"),

    /**
     * 接口地址：/v3/orders/user_coupon
     */
    API_NO_V1_ORDERS_USER_COUPON("/v3/orders/user_coupon"),

    /**
     * 接口地址：/v3/orders/cart_goods 商品列表
     */
    API_NO_V1_ORDERS_CART_GOODS("/v3/orders/cart_goods"),

    /**
     * 接口地址：/v3/orders/order_submit 提交订单
     */
    API_NO_V1_ORDERS_ORDER_SUBMIT("/v3/orders/order_submit"),

    /**
     * 接口地址：/v2/orders/order_list 订单列表
     */
    API_NO_V1_ORDERS_ORDER_LIST("/v2/orders/order_list"),

    /**
     * 接口地址：/v2/goods/info 商品详情
     */
    API_NO_V2_GOODS_INFO("/v2/goods/info"),


    /**
     * 商品状态 接口地址：/v2/goods/status
     */
    API_NO_V2_GOODS_STATUS("/v2/goods/status");

    /**
     * Host code read by getHost. It stays 0 for every constant built through the one-argument
     * constructor. Only values 0 to 5 give a non-null base when the system property is absent.
     */
    private int host = 0;

    /**
     * Server path starting with a slash and holding no scheme or host; the base is kept apart as a
     * host code. Identical paths on different constants are allowed and do not collide.
     */
    private String mstrUrl;

    /**
     * Used by most constants. host keeps its initializer value 0, so these constants resolve to
     * the case-0 base unless the system property is set.
     */
    TaskMethod(String _strUrl) {
        this.mstrUrl = _strUrl;
    }

    /**
     * Used only by constants that need a base other than code 0. Code 1 is given to the first
     * group of paths, 3 and 4 to the map-service paths, and 5 to the search-suggestion path.
     */
    TaskMethod(String _mstrUrl, int host) {
        this.mstrUrl = _mstrUrl;
        this.host = host;
    }

    /**
     * Returns the stored path unchanged. It is half of an address; the other half comes from
     * getHost, and neither method combines the two.
     */
    public String getUrl() {
        return mstrUrl;
    }

    /**
     * The property check comes first, so the host code is consulted only when the property is
     * absent. Example with the property unset: API_BAIDU_LBS has code 3 and gets the case-3 base,
     * while API_NO_V2_SIGN was built path-only and gets the case-0 base.
     */
    public String getHost() {
        // The setting cn.com.dalvotix.host, when set, replaces every base (the replacement server).
        if (System.getProperty("cn.com.dalvotix.host") != null) {
            // The property is read again here rather than kept from the check above. The value
            // returned is whatever the property holds at this second read.
            return System.getProperty("cn.com.dalvotix.host");
        }
        // Maps the host code to a fixed base. Only code 1 maps to an HTTPS base; the other five
        // are plain HTTP, and the bases for codes 0 and 5 name an explicit port.
        switch (host) {
            case 0:
                return "http://mobile.retail.example:8081";
            case 1:
                return "https://api.retail.example";
            case 2:
                return "http://api.retail.example";
            case 3:
                return "http://api.map.baidu.com";
            case 4:
                return "http://servicespot.baidu.com";
            case 5:
                return "http://find.retail.example:8006";
        }
        // Reached only for a host code outside 0 to 5. Both constructors are the only writers of
        // host, and every constant passes 0, 1, 3, 4 or 5, so no constant declared here gets null
        // from this line.
        return null;
    }

    /**
     * 创建一个新的 网络请求
     *
     * @param mapParams : 请求参数
     * @param context:  a android `Context` object.
     */
    public AsyncBeanRequest<?> newRequest(final Map<String, String> mapParams, final Context context, IRequestCallback listener) {
        // Starts as null, but every case below and the default assign it, so newRequest always
        // returns a request object for any constant.
        AsyncBeanRequest<?> request = null;
        // Switching on this constant chooses the generic type and class argument per operation.
        // Cases that pass null as the class are typed Map<String, Object>. Constants with no case
        // of their own fall to the default and get that same map-typed request with the
        // five-argument constructor. Examples are HYBRIS_API_GET_JSLIST, HYBRIS_API_GET_STARTPAGE,
        // API_NO_V3_USER_MESSAGE and API_NO_V1_UPLOADIMAGE. Adding a constant without a case
        // therefore compiles and runs, and it silently takes that default.
        switch (this) {
            // One of the cases using the eight-argument constructor, with an explicit GET and both
            // trailing flags true.
            case HYBRIS_API_GET_ADDRESS_LIST:
                // The only request in newRequest built from the raw CustomerPostRequest type, so
                // no type argument is checked here, and null is passed as the class.
                request = new CustomerPostRequest(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, true);
                break;


            // Same GET with both flags true as the address list above, but typed Map<String,
            // Object> with a null class.
            case HYBRIS_API_V2_GET_HOME_DATA:
                //进入主页 提示参数不正确，直接解析返回的结果
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, true);
                break;
            // The only eight-argument case that uses POST, and the only one whose first flag is
            // false. Its class argument ShoppingCartCount is shared with
            // API_NO_V3_CART_GOODS_TOTAL, which uses the five-argument form.
            case HYBRIS_API_V2_CART_COUNT:
                // 进入主页，更新购物车的数量，没有传递参数，直接解析result
                request = new CustomerPostRequest<ShoppingCartCount>(mapParams, ShoppingCartCount.class, context, this, listener, HttpMethod.HttpPost, false, true);
                break;
            // From here through API_SEARCH_FOR_HOTWORDS, four cases pass false as the last flag;
            // no other case does. All four use GET and a map type, and they are the constants
            // built with host codes 3, 4 and 5.
            case API_BAIDU_LBS:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, false);
                break;
            // Same request shape as the geocoder case, on the same host code 3, so both go to the
            // same base.
            case API_BAIDU_GET_LIANXIANGWORD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, false);
                break;
            // Host code 4 gives this path a different base from the two code-3 cases above,
            // although the request shape is identical.
            case API_BAIDU_USE_LBS_GETCODE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, false);
                break;
            // Host code 5; the last of the four cases whose final flag is false.
            case API_SEARCH_FOR_HOTWORDS:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, false);
                break;
            // Host code 1 with GET and both flags true, the same shape as the address-list and
            // home-data cases.
            case API_NO_V2_SEARCH_HOT_KEYWORD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context, this, listener, HttpMethod.HttpGet, true, true);
                break;
            // First case using the five-argument constructor, which passes no HTTP method and no
            // flags, so those come from CustomerPostRequest itself. The only later case that still
            // uses the longer form is API_NO_V2_REGIONS just below. OpenInfo is shared with the
            // offline card-info case further down.
            case API_NO_V2_STORED_VALUE_CARD_WALLET_REGISTER:
                request = new CustomerPostRequest<OpenInfo>(mapParams, OpenInfo.class, context,
                        this, listener);
                break;
            // Host code 1 with an explicit GET and both flags true. It is the only GET case typed
            // with a concrete bean, AddressCitys, while the other GET cases use a map type.
            // API_NO_V2_REGION_LIST, a different path, is typed with RegionList instead.
            case API_NO_V2_REGIONS:
                request = new CustomerPostRequest<AddressCitys>(mapParams, AddressCitys.class, context,
                        this, listener, HttpMethod.HttpGet, true, true);
                break;
            // Recharge methods are typed with RechargeMethods. The recharge action itself, further
            // down, is typed with Recharge, and the balance recharge-pay with OrderPay.
            case API_NO_V2_STORED_VALUE_CARD_RECHARGE_METHODS:
                request = new CustomerPostRequest<RechargeMethods>(mapParams, RechargeMethods.class,
                        context, this, listener);
                break;
            // Passes null as the class with a Map<String, Object> type, like many action-style
            // cases below such as password update, activation and sign-in, so no dedicated bean
            // class is named for them.
            case API_NO_V2_STORED_VALUE_CARD_FORGOT_PASSWORD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            // Shares OpenInfo with the wallet-register case, so changing OpenInfo affects the
            // typing of both operations.
            case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_INFO:
                request = new CustomerPostRequest<OpenInfo>(mapParams, OpenInfo.class, context,
                        this, listener);
                break;
            // Offline card payment gets its own CardOfflinePay class, while the online transfer
            // payment just below is typed as a map.
            case API_NO_V2_STORED_VALUE_CARD_CARD_OFFLINE_PAY:
                request = new CustomerPostRequest<CardOfflinePay>(mapParams, CardOfflinePay.class,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_CARD_TRANSFER_PAY:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Typed with GetSkuIsShow; its path is one of the few with no version-prefixed
            // resource group.
            case API_NO_V2_GET_SKU_IS_SHOW:
                request = new CustomerPostRequest<GetSkuIsShow>(mapParams, GetSkuIsShow.class, context,
                        this, listener);
                break;
            // The unique-identifier path is the only one without a version segment, and it is
            // typed as a map.
            case API_NO_UNIQUE_IDENTIFIER:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_ACTIVATION_MEMBER:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Registration check is typed with RegistCheckMobile. The registration actions
            // themselves, API_NO_V3_USER_REGISTER and API_NO_V3_USER_CARD_REGISTER, are typed as
            // maps.
            case API_NO_V3_CHECK_MOBILE_FOR_REGISTER:
                request = new CustomerPostRequest<RegistCheckMobile>(mapParams, RegistCheckMobile.class, context,
                        this, listener);
                break;
            // Reading an evaluation is typed with MyEvaluteInfoBean, while submitting one in the
            // next case is typed as a map.
            case API_NO_V3_EVALUTE_INFO:
                request = new CustomerPostRequest<MyEvaluteInfoBean>(mapParams, MyEvaluteInfoBean.class, context,
                        this, listener);
                break;
            case API_NO_V3_ENALUTE_COMMIT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The star-rating list is typed with RatingStarBean; no other case uses that class.
            case API_NO_V3_GOODS_STAR_LIST:
                request = new CustomerPostRequest<RatingStarBean>(mapParams, RatingStarBean.class, context,
                        this, listener);
                break;
            // The to-be-evaluated goods list is typed with EnaluteListItemBean.
            case API_NO_V3_ODERS_GOODSLIST:
                request = new CustomerPostRequest<EnaluteListItemBean>(mapParams, EnaluteListItemBean.class, context,
                        this, listener);
                break;
            // Store lookup by city is typed with CityBuCodeBean. The lookup by street address,
            // further down, uses AddressToOutletCode.
            case API_NO_V3_GET_CITY_BUCODE:
                request = new CustomerPostRequest<CityBuCodeBean>(mapParams, CityBuCodeBean.class, context,
                        this, listener);
                break;
            // Postcard purchase is typed with PostCardBuyBean. The following postcard cases each
            // use their own class, except the show-order case, which is typed as a map.
            case API_NO_V3_BUY_POSTCARD:
                request = new CustomerPostRequest<PostCardBuyBean>(mapParams, PostCardBuyBean.class, context,
                        this, listener);
                break;
            // Reuses OrdersPayMethod, the same class as API_NO_V1_ORDERS_PAY_METHOD, although the
            // two paths differ.
            case API_NO_V3_POSTCARD_PAYMETHOD:
                request = new CustomerPostRequest<OrdersPayMethod>(mapParams, OrdersPayMethod.class, context,
                        this, listener);
                break;
            case API_NO_V3_BUY_POSTCARD_RECORD:
                request = new CustomerPostRequest<PostRecordBean>(mapParams, PostRecordBean.class, context,
                        this, listener);
                break;
            // The class argument PostCardList is imported from the fragment package, not from
            // datastructure like most beans here.
            case API_NO_V3_SHOW_POSTCARD_LIST:
                request = new CustomerPostRequest<PostCardList>(mapParams, PostCardList.class, context,
                        this, listener);
                break;
            case API_NO_V3_SHOW_POSTCARD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Street-to-store lookup is typed with AddressToOutletCode.
            case API_NO_V3_ADDRESS_TO_OUTLETCODE:
                request = new CustomerPostRequest<AddressToOutletCode>(mapParams, AddressToOutletCode.class, context,
                        this, listener);
                break;
            // Self-pickup store list is typed with TakeTheirToOutletBean.
            case API_NO_V3_TAKETHEIR_LIST:
                request = new CustomerPostRequest<TakeTheirToOutletBean>(mapParams, TakeTheirToOutletBean.class, context,
                        this, listener);
                break;
            // This case and API_NO_V3_GET_ADDRESS_AREA_LIST share the path /v3/get_address_list
            // and the class ShoppingMethodAddress, so their requests are built identically and
            // differ only in which constant they carry.
            case API_NO_V3_GET_ADDRESSSTREET_LIST:
                request = new CustomerPostRequest<ShoppingMethodAddress>(mapParams, ShoppingMethodAddress.class, context,
                        this, listener);
                break;
            case API_NO_V3_GET_ADDRESS_AREA_LIST:
                request = new CustomerPostRequest<ShoppingMethodAddress>(mapParams, ShoppingMethodAddress.class, context,
                        this, listener);
                break;
            // Delivery methods are typed with ShoppingMethodBean.
            case API_NO_V3_GET_DELIVERY_METHODS:
                request = new CustomerPostRequest<ShoppingMethodBean>(mapParams, ShoppingMethodBean.class, context,
                        this, listener);
                break;
            // Bind status is typed with BindCardStateBean, while the bind action in the case after
            // the mobile update is typed as a map.
            case API_NO_V3_BINDCARD_STATE:
                request = new CustomerPostRequest<BindCardStateBean>(mapParams, BindCardStateBean.class, context,
                        this, listener);
                break;
            case API_NO_V3_UPDATE_MOBILE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_BINDINGREALCARD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The username check for a forgotten password is typed with ForgetPassWordBean. The
            // captcha comparison and mobile binding that follow are typed as maps.
            case API_NO_V3_FOGEPASSWOER1:
                request = new CustomerPostRequest<ForgetPassWordBean>(mapParams, ForgetPassWordBean.class, context,
                        this, listener);
                break;
            case API_NO_V3_COMPAREAUTHCODE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_BOUND_MOBILE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The panic-buying activity page is typed with LimitbuyHead. The goods list for panic
            // buying, further down, is typed with Limitbuy.
            case API_NO_V2_LIMIT_BUY:
                request = new CustomerPostRequest<LimitbuyHead>(mapParams, LimitbuyHead.class, context,
                        this, listener);
                break;
            // The card transaction list is typed with AccountDetail.
            case API_NO_V2_ACCOUNT_DETAIL:
                request = new CustomerPostRequest<AccountDetail>(mapParams, AccountDetail.class, context,
                        this, listener);
                break;
            // ExamplesCard is shared by three constants with three different paths: this card
            // list, the history list and the examples list further down.
            case API_NO_V2_MY_YH_CARD_LIST:
                request = new CustomerPostRequest<ExamplesCard>(mapParams, ExamplesCard.class, context,
                        this, listener);
                break;
            case API_NO_V2_MY_YH_CARD:
                request = new CustomerPostRequest<MyYhCard>(mapParams, MyYhCard.class,
                        context, this, listener);
                break;
            // The card denomination list is typed with BuyMoney, and the submit in the next case
            // with BuyCardSbumit.
            case API_NO_V2_GETBUY_MONEY:
                request = new CustomerPostRequest<BuyMoney>(mapParams, BuyMoney.class, context,
                        this, listener);
                break;
            case API_NO_V2_CHANGEMONEY:
                request = new CustomerPostRequest<BuyCardSbumit>(mapParams, BuyCardSbumit.class,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_HISTORY_EXAMPLES_OF_CARD_LIST:
                request = new CustomerPostRequest<ExamplesCard>(mapParams, ExamplesCard.class,
                        context, this, listener);
                break;
            // The new application submit is typed as a map, unlike the older buy-card submit
            // above.
            case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_SUBMIT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_EXAMPLES_OF_CARD_LIST:
                request = new CustomerPostRequest<ExamplesCard>(mapParams, ExamplesCard.class,
                        context, this, listener);
                break;
            // The home express lane is typed with ExpressLane.
            case API_NO_V2_HOME_EXPRESS_LANE:
                request = new CustomerPostRequest<ExpressLane>(mapParams, ExpressLane.class, context,
                        this, listener);
                break;
            // Path /v3/goods/list is shared by four constants, each typed differently. This one
            // uses Limitbuy. API_NO_V2_SEARCH_GOODS_LIST and API_NO_V2_GOODS_LIST use GoodsList,
            // and API_NO_V2_GOODS_COLLECT_LIST uses GoodsCollectList. The constant, not the path,
            // decides the class.
            case API_NO_V2_PANIC_BUYING_GOODS:
                request = new CustomerPostRequest<Limitbuy>(mapParams, Limitbuy.class, context,
                        this, listener);
                break;
            // The card-type check is typed with IsOpen.
            case API_NO_V2_STORED_VALUE_CARD_IS_OPEN:
                request = new CustomerPostRequest<IsOpen>(mapParams, IsOpen.class, context,
                        this, listener);
                break;
            // Typed with GetStartPage. HYBRIS_API_GET_STARTPAGE, a different constant on host code
            // 1, has no case and falls to the default map type.
            case API_NO_V2_GET_START_PAGE:
                request = new CustomerPostRequest<GetStartPage>(mapParams, GetStartPage.class,
                        context, this, listener);
                break;
            // The sign action is typed as a map, while the sign info in the next case uses
            // SignInfo.
            case API_NO_V2_SIGN:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            case API_NO_V2_SIGN_INFO:
                request = new CustomerPostRequest<SignInfo>(mapParams, SignInfo.class,
                        context, this, listener);
                break;
            // Shares the path /v2/orders/pay with API_NO_V1_ORDERS_PAY. That constant is typed
            // with OrderPay, while this one is typed as a map.
            case API_NO_V2_ORDERS_PAY:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            // The balance recharge payment reuses OrderPay, the same class as the order payment
            // cases.
            case API_NO_V2_STORED_VALUE_CARD_RECHARGE_PAY:
                request = new CustomerPostRequest<OrderPay>(mapParams, OrderPay.class,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_RECHARGE:
                request = new CustomerPostRequest<Recharge>(mapParams, Recharge.class,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_UPDATE_PWD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            case API_NO_V2_STORED_VALUE_CARD_ACTIVATION:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            // Path /v2/dm/share is also used by API_NOV2_POMOTION_SINASHARE. This case is typed
            // with TwoCodeShare and that one with PromotionShare.
            case API_NO_V2_TWOCODE_SHARE:
                request = new CustomerPostRequest<TwoCodeShare>(mapParams, TwoCodeShare.class,
                        context, this, listener);
                break;
            // The share record, points exchange and prize address save are all typed as maps.
            case API_NO_V2_SHARK_SHARE_SUCCEED:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            case API_NO_V2_INTREGRAL_EXCHANGE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            case API_NO_V2_SHARK_SUCCEED:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
            // The four shake address-list constants share one path and the class
            // SharkProductRecordAddress. Their requests are built identically and differ only in
            // the constant they carry.
            case API_NO_V2_SHARK_CITY_LIST_FOR_STREET:
                request = new CustomerPostRequest<SharkProductRecordAddress>(mapParams, SharkProductRecordAddress.class, context,
                        this, listener);
                break;
            case API_NO_V2_SHARK_CITY_LIST_FOR_COUNTY:
                request = new CustomerPostRequest<SharkProductRecordAddress>(mapParams, SharkProductRecordAddress.class, context,
                        this, listener);
                break;
            case API_NO_V2_SHARK_CITY_LIST_FOR_CITYS:
                request = new CustomerPostRequest<SharkProductRecordAddress>(mapParams, SharkProductRecordAddress.class, context,
                        this, listener);
                break;
            case API_NO_V2_SHARK_CITY_LIST_FOR_PRIVINCE:
                request = new CustomerPostRequest<SharkProductRecordAddress>(mapParams, SharkProductRecordAddress.class, context,
                        this, listener);
                break;
            // Product share is typed with ProductShare.
            case API_NO_V2_PRODUCT_SINASHARE:
                request = new CustomerPostRequest<ProductShare>(mapParams, ProductShare.class, context,
                        this, listener);
                break;
            case API_NOV2_POMOTION_SINASHARE:
                request = new CustomerPostRequest<PromotionShare>(mapParams, PromotionShare.class, context,
                        this, listener);
                break;
            // The shake action is typed with WinMessage. The shake info page and the user win list
            // that follow use SharkItOfMessage and WinMessageAndAddress.
            case API_NO_V2_WINMESSAGETOTAL_LIST:
                request = new CustomerPostRequest<WinMessage>(mapParams, WinMessage.class, context,
                        this, listener);
                break;
            case API_NO_V2_SHARKTOTAL_LIST:
                request = new CustomerPostRequest<SharkItOfMessage>(mapParams, SharkItOfMessage.class, context,
                        this, listener);
                break;
            case API_NO_V2_SHARKRECORD_LIST:
                request = new CustomerPostRequest<WinMessageAndAddress>(mapParams, WinMessageAndAddress.class, context,
                        this, listener);
                break;
            // The scan-to-pay info is typed with PdaInfo.
            case API_NO_V2_ORDERS_PDA_INFO:
                request = new CustomerPostRequest<PdaInfo>(mapParams, PdaInfo.class, context,
                        this, listener);
                break;
            // Order detail is typed with OrderInfo, and the payment status reset in the next case
            // with ResetOrderPay.
            case API_NO_V2_ORDERS_ORDER_INFO:
                request = new CustomerPostRequest<OrderInfo>(mapParams, OrderInfo.class, context,
                        this, listener);
                break;
            case API_NO_V2_ORDERS_RESET_ORDER_PAY:
                request = new CustomerPostRequest<ResetOrderPay>(mapParams, ResetOrderPay.class, context,
                        this, listener);
                break;
            // Barcode lookup is typed with CodeInfo, imported from the adapter package.
            case API_NO_V2_GOODS_SCAN_CODE_INFO:
                request = new CustomerPostRequest<CodeInfo>(mapParams, CodeInfo.class, context,
                        this, listener);
                break;
            // This CardList is the datastructure one, shared by the three card binding and
            // verification constants. The shopping-cart case further down names a different
            // CardList by its full package.
            case API_NO_V2_CARD_BINDING:
                request = new CustomerPostRequest<CardList>(mapParams, CardList.class, context,
                        this, listener);
                break;
            case API_NO_V2_CARD_VERIFY_ID:
                request = new CustomerPostRequest<CardList>(mapParams, CardList.class, context,
                        this, listener);
                break;
            case API_NO_V2_CARD_IS_VERIFY_ID:
                request = new CustomerPostRequest<CardList>(mapParams, CardList.class, context,
                        this, listener);
                break;
            // Distribution model is typed with OrdersDistributionModel. The logistics model,
            // further down, uses OrdersLogisticsModel.
            case API_NO_V2_ORDERS_DISTRIBUTION_MODEL:
                request = new CustomerPostRequest<OrdersDistributionModel>(mapParams, OrdersDistributionModel.class, context,
                        this, listener);
                break;
            // BrandList is shared by the plain and search brand lists.
            case API_NO_V2_BRAND_LIST:
                request = new CustomerPostRequest<BrandList>(mapParams, BrandList.class, context,
                        this, listener);
                break;
            // CategoryInfoList is shared by three constants: this category list, the search
            // category list and the category screen list.
            case API_NO_V2_CATEGORY_LIST:
                request = new CustomerPostRequest<CategoryInfoList>(mapParams, CategoryInfoList.class, context,
                        this, listener);
                break;
            case API_NO_V2_SEARCH_BRAND_LIST:
                request = new CustomerPostRequest<BrandList>(mapParams, BrandList.class, context,
                        this, listener);
                break;
            case API_NO_V2_SEARCH_CATEGORY_LIST:
                request = new CustomerPostRequest<CategoryInfoList>(mapParams, CategoryInfoList.class, context,
                        this, listener);
                break;
            // GoodsList is used here, for category goods, for API_NO_V2_GOODS_SEARCH and for
            // API_NO_V2_GOODS_LIST.
            case API_NO_V2_SEARCH_GOODS_LIST:
                request = new CustomerPostRequest<GoodsList>(mapParams, GoodsList.class, context,
                        this, listener);
                break;
            // The search keyword list is typed with KeywordList. API_NO_V2_SEARCH_HOT_KEYWORD, on
            // host code 1, is typed as a map with GET.
            case API_NO_V2_SEARCH_KEYWORD_LIST:
                request = new CustomerPostRequest<KeywordList>(mapParams, KeywordList.class, context,
                        this, listener);
                break;
            case API_NO_V2_CATEGORY_GOODS_LIST:
                request = new CustomerPostRequest<GoodsList>(mapParams, GoodsList.class, context,
                        this, listener);
                break;
            case API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST:
                request = new CustomerPostRequest<CategoryInfoList>(mapParams, CategoryInfoList.class, context,
                        this, listener);
                break;
            // The donation friend list is typed with OrderDonationFriend, from the model package.
            case API_NO_V1_ORDER_DONATION_FRIEND:
                request = new CustomerPostRequest<OrderDonationFriend>(mapParams, OrderDonationFriend.class, context,
                        this, listener);
                break;
            // API_NO_V2_GOODS_SEARCH and API_NO_V3_GOODS_SEARCH share the path /v2/goods/search.
            // This one is typed with GoodsList and the other with SearchGoods.
            case API_NO_V2_GOODS_SEARCH:
                request = new CustomerPostRequest<GoodsList>(mapParams, GoodsList.class, context,
                        this, listener);
                break;
            // The donation status is typed as a map, and the donation itself in the next case with
            // OrderDonation.
            case API_NO_V2_ORDER_DONATION_STATUS:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V2_ORDER_DONATION:
                request = new CustomerPostRequest<OrderDonation>(mapParams, OrderDonation.class, context,
                        this, listener);
                break;
            // Pickup time is typed with PickUpTimeInfo, and push info in the next case with
            // PushInfo.
            case API_NO_V2_PICK_UP_TIME_INFO:
                request = new CustomerPostRequest<PickUpTimeInfo>(mapParams, PickUpTimeInfo.class, context,
                        this, listener);
                break;
            case API_NO_V2_PUSH_INFO:
                request = new CustomerPostRequest<PushInfo>(mapParams, PushInfo.class, context,
                        this, listener);
                break;
            // The version check is typed with Version.
            case API_NO_V3_VERSION:
                request = new CustomerPostRequest<Version>(mapParams, Version.class, context,
                        this, listener);
                break;
            // The braces scope entrypwd to this case so that the local does not leak into later
            // cases of the switch.
            case API_NO_V3_USER_LOGIN: {
                // Joins three parts with "&": the user name from the map, the MD5 of the password
                // from the map, and the device token. For a user name u the string reads u&, then
                // the digest, then & and the token. A missing user name key is concatenated as the
                // text null.
                String entrypwd = mapParams.get(HttpPamas.USER_NAME) + "&" +
                        MD5Utils.encryptToMd5(mapParams.get(HttpPamas.PASSWORD)) + "&" +
                        DeviceUtils.getDeviceToken(context);
                Base64.encode(entrypwd.getBytes());
                // Writes the device token into the caller's map under uuid, so the map must be
                // mutable; an unmodifiable map throws UnsupportedOperationException here. A uuid
                // already present is replaced, and the entry stays in the caller's map after this
                // returns.
                mapParams.put("uuid", DeviceUtils.getDeviceToken(context));
                // Typed with LoginModel. The map passed now includes the uuid entry added above.
                request = new CustomerPostRequest<LoginModel>(mapParams, LoginModel.class, context,
                        this, listener);
            }
            break;
            // The logout path here is under /v1 and typed as a map. API_NO_V1_USER_LOGOUT, on a
            // /v2 path, is also typed as a map in its own case.
            case API_NO_V3_USER_LOGOUT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Captcha request, password find and reset, and both registrations are all typed as
            // maps.
            case API_NO_V3_MESSAGE_GET_CAPTCHA:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_FIND_PASSWORD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_RESET_PASSWORD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_USER_CARD_REGISTER:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_USER_REGISTER:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Typed with SearchGoods, unlike API_NO_V2_GOODS_SEARCH on the same path.
            case API_NO_V3_GOODS_SEARCH:
                request = new CustomerPostRequest<SearchGoods>(mapParams, SearchGoods.class, context,
                        this, listener);
                break;
            // Adding to the cart is typed as a map.
            case API_NO_V3_CART_ADD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Has no break. After adding userid it falls through into the API_NO_V3_ORDER_CANCEL
            // case and gets the same map-typed request. Inserting a case between these two lines
            // would change what the order list builds.
            case API_NO_V3_ORDER_LIST:
                // Stores the user id from Config into the caller's map under userid. This replaces
                // any userid the caller put there, requires a mutable map, and leaves the entry in
                // the map afterwards.
                mapParams.put("userid", Config.getUserId(context));
            // Reached both directly and by falling through from the order list. In the second case
            // the map already carries userid.
            case API_NO_V3_ORDER_CANCEL:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The /v2 order cancel has its own case, separate from the /v1 cancel above, although
            // both are typed as maps.
            case API_NO_V1_ORDERS_CANCEL:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Ad pictures are typed with AdPictureInfo, from the model package.
            case API_NO_V3_BU_DM:
                request = new CustomerPostRequest<AdPictureInfo>(mapParams, AdPictureInfo.class, context,
                        this, listener);
                break;
            // GoodsComment is shared by the ad comment list and the goods comment list. Posting
            // either kind of comment is typed as a map.
            case API_NO_V3_DM_COMMENT_LIST:
                request = new CustomerPostRequest<GoodsComment>(mapParams, GoodsComment.class, context,
                        this, listener);
                break;
            case API_NO_V3_DM_COMMENT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_GOODS_COMMENT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_GOODS_COMMENT_LIST:
                request = new CustomerPostRequest<GoodsComment>(mapParams, GoodsComment.class, context,
                        this, listener);
                break;
            // The bought-before check is typed with PayStatus.
            case API_NO_V3_GOODS_BUY_STATUS:
                request = new CustomerPostRequest<PayStatus>(mapParams, PayStatus.class, context,
                        this, listener);
                break;
            // Names model.shopping.CardList by its full package because the datastructure CardList
            // is already imported under the same simple name.
            case API_NO_V3_USER_SHOPPINGCART:
                request = new CustomerPostRequest<cn.com.dalvotix.model.shopping.CardList>(mapParams,
                        cn.com.dalvotix.model.shopping.CardList.class, context, this, listener);
                break;
            // The cart total shares ShoppingCartCount with HYBRIS_API_V2_CART_COUNT, but uses the
            // five-argument form instead of an explicit POST.
            case API_NO_V3_CART_GOODS_TOTAL:
                request = new CustomerPostRequest<ShoppingCartCount>(mapParams, ShoppingCartCount.class, context,
                        this, listener);
                break;
            // Cart count update and both delete constants are typed as maps. The two delete
            // constants share /v2/cart/del and build identical requests.
            case API_NO_V3_USER_SHOPPINGCARTUPDATEUPDATEADD:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_USER_SHOPPINGCARDELETESHOPPIN:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V3_USER_SHOPPINGCARDELETESHOPPINALL:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The plain goods list is typed with GoodsList.
            case API_NO_V2_GOODS_LIST:
                request = new CustomerPostRequest<GoodsList>(mapParams, GoodsList.class, context,
                        this, listener);
                break;
            // Coupon list is typed with CouponList. The per-order user coupons, further down, use
            // CouponInfo.
            case API_NO_V2_COUPON_LIST:
                request = new CustomerPostRequest<CouponList>(mapParams, CouponList.class, context,
                        this, listener);
                break;
            // Typed with GoodsCollectList, although it shares /v3/goods/list with three constants
            // typed otherwise.
            case API_NO_V2_GOODS_COLLECT_LIST:
                request = new CustomerPostRequest<GoodsCollectList>(mapParams, GoodsCollectList.class, context,
                        this, listener);
                break;
            // The ad collection list is typed with DmCollectList.
            case API_NO_V2_DM_COLLECT_LIST:
                request = new CustomerPostRequest<DmCollectList>(mapParams, DmCollectList.class, context,
                        this, listener);
                break;
            // Typed with RegionList, unlike API_NO_V2_REGIONS, which is typed with AddressCitys on
            // host code 1.
            case API_NO_V2_REGION_LIST:
                request = new CustomerPostRequest<RegionList>(mapParams, RegionList.class, context,
                        this, listener);
                break;
            case API_NO_V1_CARTS_UPDATE_GOODS_NUM:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Among the return cases, entering express info, cancelling and submitting are typed
            // as maps. The store, goods, method, reason and apply-list lookups each have their own
            // class.
            case API_NO_V1_RETURN_INPUT_EXPRESS:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_CANCEL:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_RETURNS_STORE:
                request = new CustomerPostRequest<ReturnsStore>(mapParams, ReturnsStore.class, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_RETURNS_SUBMIT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Returned goods are typed with Goods, the same class used by API_NO_V2_GOODS_STATUS.
            case API_NO_V1_RETURN_RETURNS_GOODS:
                request = new CustomerPostRequest<Goods>(mapParams, Goods.class, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_RETURNS_METHOD:
                request = new CustomerPostRequest<ReturnsMethod>(mapParams, ReturnsMethod.class, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_RETURNS_REASON:
                request = new CustomerPostRequest<ReturnsReason>(mapParams, ReturnsReason.class, context,
                        this, listener);
                break;
            case API_NO_V1_RETURN_APPLY_LIST:
                request = new CustomerPostRequest<ApplyList>(mapParams, ApplyList.class, context,
                        this, listener);
                break;
            case API_NO_V1_ORDERS_DELIVERY_UPDATE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The pay-success update is typed with OrderSubmitInfo, the same class as
            // API_NO_V1_ORDERS_ORDER_SUBMIT.
            case API_NO_V1_ORDERS_PAY_SUCC:
                request = new CustomerPostRequest<OrderSubmitInfo>(mapParams, OrderSubmitInfo.class, context,
                        this, listener);
                break;
            // Updating, deleting and defaulting an address are typed as maps. The list and add
            // cases that follow use AddressList and AddressAdd.
            case API_NO_V1_ADDRESS_UPDATE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_ADDRESS_DELETE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_ADDRESS_SET:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_ADDRESS_LIST:
                request = new CustomerPostRequest<AddressList>(mapParams, AddressList.class, context,
                        this, listener);
                break;
            case API_NO_V1_ADDRESS_ADD:
                request = new CustomerPostRequest<AddressAdd>(mapParams, AddressAdd.class, context,
                        this, listener);
                break;
            // The four city-list constants, for street, area, city and province, share
            // /v2/city/list and the Address class, so their requests differ only in the constant
            // carried.
            case API_NO_V1_CITY_LIST_FOR_STREET:
                request = new CustomerPostRequest<Address>(mapParams, Address.class, context,
                        this, listener);
                break;
            case API_NO_V1_CITY_LIST_FOR_AREA:
                request = new CustomerPostRequest<Address>(mapParams, Address.class, context,
                        this, listener);
                break;
            case API_NO_V1_CITY_LIST_FOR_CITY:
                request = new CustomerPostRequest<Address>(mapParams, Address.class, context,
                        this, listener);
                break;
            case API_NO_V1_CITY_LIST_FOR_PROVINCE:
                request = new CustomerPostRequest<Address>(mapParams, Address.class, context,
                        this, listener);
                break;
            // Typed with OrdersPayMethod, shared with the postcard pay-method case.
            case API_NO_V1_ORDERS_PAY_METHOD:
                request = new CustomerPostRequest<OrdersPayMethod>(mapParams, OrdersPayMethod.class, context,
                        this, listener);
                break;
            // The four home cases for goods, activities, categories and subjects each use their
            // own class from the model.home package, except HomeActivitie, which comes from
            // datastructure.
            case API_NO_V2_HOME_GOODS:
                request = new CustomerPostRequest<HomeGoods>(mapParams, HomeGoods.class, context,
                        this, listener);
                break;
            case API_NO_V2_HOME_ACTIVITIE:
                request = new CustomerPostRequest<HomeActivitie>(mapParams, HomeActivitie.class,
                        context, this, listener);
                break;
            case API_NO_V2_HOME_CATEGORY:
                request = new CustomerPostRequest<HomeCategory>(mapParams, HomeCategory.class,
                        context, this, listener);
                break;
            case API_NO_V2_HOME_SUBJECT:
                request = new CustomerPostRequest<HomeSubject>(mapParams, HomeSubject.class,
                        context, this, listener);
                break;
            // The store list is typed with BuList.
            case API_NO_V1_BU_LIST:
                request = new CustomerPostRequest<BuList>(mapParams, BuList.class,
                        context, this, listener);
                break;
            // The /v1 order pay and the /v2 orders pay here are both typed with OrderPay.
            // API_NO_V2_ORDERS_PAY, on the same /v2 path as the second one, is typed as a map.
            case API_NO_V1_ORDER_PAY:
                request = new CustomerPostRequest<OrderPay>(mapParams, OrderPay.class,
                        context, this, listener);
                break;
            case API_NO_V1_ORDERS_PAY:
                request = new CustomerPostRequest<OrderPay>(mapParams, OrderPay.class,
                        context, this, listener);
                break;
            // OrderSubmit is shared with API_NO_V1_ORDER_SCAN_CODE.
            case API_NO_V1_ORDER_SUBMIT:
                request = new CustomerPostRequest<OrderSubmit>(mapParams, OrderSubmit.class,
                        context, this, listener);
                break;
            case API_NO_V1_DM_STATUS:
                request = new CustomerPostRequest<DmStatus>(mapParams, DmStatus.class,
                        context, this, listener);
                break;
            // Collecting and cancelling an ad collection share a path and the DmCollect class, so
            // the two requests are built identically.
            case API_NO_V1_DM_COLLECT:
                request = new CustomerPostRequest<DmCollect>(mapParams, DmCollect.class,
                        context, this, listener);
                break;
            case API_NO_V1_DM_COLLECT_CANCEL:
                request = new CustomerPostRequest<DmCollect>(mapParams, DmCollect.class,
                        context, this, listener);
                break;
            // Shares /v2/goods/status with API_NO_V2_GOODS_STATUS. This one is typed with
            // GoodsStatus and that one with Goods.
            case API_NO_V1_GOODS_STATUS:
                request = new CustomerPostRequest<GoodsStatus>(mapParams, GoodsStatus.class,
                        context, this, listener);
                break;
            // Goods collect and cancel share a path and the GoodsCollect class.
            case API_NO_V1_GOODS_COLLECT:
                request = new CustomerPostRequest<GoodsCollect>(mapParams, GoodsCollect.class,
                        context, this, listener);
                break;
            case API_NO_V1_GOODS_COLLECT_CANCEL:
                request = new CustomerPostRequest<GoodsCollect>(mapParams, GoodsCollect.class,
                        context, this, listener);
                break;
            // Ad detail is typed with DmInfo.
            case API_NO_V2_DM_INFO:
                request = new CustomerPostRequest<DmInfo>(mapParams, DmInfo.class,
                        context, this, listener);
                break;
            // The order update is typed as a map.
            case API_NO_V1_ORDER_ORDER_UPDATE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_ORDERS_LOGISTICS_MODEL:
                request = new CustomerPostRequest<OrdersLogisticsModel>(mapParams, OrdersLogisticsModel.class,
                        context, this, listener);
                break;
            case API_NO_V1_ORDER_SCAN_CODE:
                request = new CustomerPostRequest<OrderSubmit>(mapParams, OrderSubmit.class,
                        context, this, listener);
                break;
            // Scan-to-pay is typed with ScanCode, unlike the /v1 scan-code submit above, which
            // uses OrderSubmit.
            case API_NO_V1_ORDERS_SCAN_CODE:
                request = new CustomerPostRequest<ScanCode>(mapParams, ScanCode.class,
                        context, this, listener);
                break;
            // Setting the pay flag for one item or for all items shares a path, and both are typed
            // as maps.
            case API_NO_V1_CART_UPDATE_PAY_ONE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_CART_UPDATE_PAY_ALL:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The /v1 confirm is typed with ShoppingCartConfirmInfo. The /v3 confirm constants
            // below use ConfirmInfo.
            case API_NO_V1_ORDER_CONFIRM:
                request = new CustomerPostRequest<ShoppingCartConfirmInfo>(mapParams, ShoppingCartConfirmInfo.class,
                        context, this, listener);
                break;
            // The profile read is typed with SettingUserInfo, while the profile update, password
            // update and suggestion submit are typed as maps.
            case API_NO_V1_USER_PROFILE:
                request = new CustomerPostRequest<SettingUserInfo>(mapParams, SettingUserInfo.class,
                        context, this, listener);
                break;
            case API_NO_V1_USER_PASSWORD_UPDATE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_SUGGESTION:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // The suggestion list is typed with Suggestion.
            case API_NO_V1_SUGGESTION_LIST:
                request = new CustomerPostRequest<Suggestion>(mapParams, Suggestion.class,
                        context, this, listener);
                break;
            case API_NO_V1_USER_PROFILE_UPDATE:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            case API_NO_V1_USER_LOGOUT:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null, context,
                        this, listener);
                break;
            // Adding a delivery mode is typed with DeliveryMode.
            case API_NO_V1_ORDERS_DELIVERY:
                request = new CustomerPostRequest<DeliveryMode>(mapParams, DeliveryMode.class,
                        context, this, listener);
                break;
            // API_NO_V1_ORDERS_CONFIRM and API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON share
            // /v3/orders/confirm and ConfirmInfo, so their requests are built identically.
            case API_NO_V1_ORDERS_CONFIRM:
                request = new CustomerPostRequest<ConfirmInfo>(mapParams, ConfirmInfo.class,
                        context, this, listener);
                break;
            case API_NO_V1_ORDERS_CONFIRM_FOR_SELECT_COUPON:
                request = new CustomerPostRequest<ConfirmInfo>(mapParams, ConfirmInfo.class,
                        context, this, listener);
                break;
            case API_NO_V1_ORDERS_USER_COUPON:
                request = new CustomerPostRequest<CouponInfo>(mapParams, CouponInfo.class,
                        context, this, listener);
                break;
            // GoodsInfo is shared by the order cart goods and the goods detail constants.
            case API_NO_V1_ORDERS_CART_GOODS:
                request = new CustomerPostRequest<GoodsInfo>(mapParams, GoodsInfo.class,
                        context, this, listener);
                break;
            case API_NO_V1_ORDERS_ORDER_SUBMIT:
                request = new CustomerPostRequest<OrderSubmitInfo>(mapParams, OrderSubmitInfo.class,
                        context, this, listener);
                break;
            // The /v2 order list is typed with OrderList. API_NO_V3_ORDER_LIST, on a /v1 path, is
            // typed as a map and gets userid added.
            case API_NO_V1_ORDERS_ORDER_LIST:
                request = new CustomerPostRequest<OrderList>(mapParams, OrderList.class,
                        context, this, listener);
                break;
            case API_NO_V2_GOODS_INFO:
                request = new CustomerPostRequest<GoodsInfo>(mapParams, GoodsInfo.class,
                        context, this, listener);
                break;
            // Typed with Goods, the same class as the returns-goods case, and unlike the /v1 goods
            // status constant on this same path.
            case API_NO_V2_GOODS_STATUS:
                request = new CustomerPostRequest<Goods>(mapParams, Goods.class,
                        context, this, listener);
                break;

            // Catches every constant without its own case, such as the upload, user message and
            // two host-code-1 constants. Each gets a map type and the five-argument constructor.
            default:
                request = new CustomerPostRequest<Map<String, Object>>(mapParams, null,
                        context, this, listener);
                break;
        }
        // Never null, because every branch above assigns request.
        return request;
    }

    /**
     * 创建一个新的 上传请求
     *
     * @param mapParams：  请求参数
     * @param context：    a android `Context` object.
     * @param file：       待上传的文件对象
     * @param mstrFileKey: 文件对象的key， 后台根据此key, 取得上传的user icon
     */
    public AsyncBeanRequest<?> newUploadRequest(final Map<String, String> mapParams,
                                                final Context context,
                                                final File file,
                                                final String mstrFileKey, IRequestCallback listener) {
        // Stays null for every constant except API_NO_V1_UPLOADIMAGE, so callers of this overload
        // must handle a null result.
        AsyncBeanRequest<?> uploadRequest = null;
        switch (this) {

            case API_NO_V1_UPLOADIMAGE:
                // AppUtils turns the whole caller map into a single string.
                String strData = AppUtils.prepareParamsInPhotoPublish(mapParams);
                // A new map holds only that string under the key data. The caller's entries are
                // not sent as separate fields, and the caller's map is not modified.
                HashMap<String, String> data = new HashMap<>();
                data.put("data", strData);

                // Typed with UserImage; the file and key are passed through unchanged.
                uploadRequest
                        = new CustomerUpload<UserImage>(data, file, mstrFileKey,
                        UserImage.class, context, this,
                        listener);
                break;

            default:
                break;
        }
        return uploadRequest;
    }


    /**
     * 创建一个新的 上传请求
     *
     * @param mapParams：  请求参数
     * @param context：    a android `Context` object.
     * @param bmpFile:     用于上传的bitmap对象
     * @param mstrFileKey: 文件对象的key， 后台根据此key, 取得上传的user icon
     */
    public AsyncBeanRequest<?> newUploadRequest(final Map<String, String> mapParams,
                                                final Context context,
                                                final Bitmap bmpFile,
                                                final String mstrFileKey, IRequestCallback listener) {
        // Unlike the File overload, every branch here assigns a request, so this overload never
        // returns null.
        AsyncBeanRequest<?> uploadRequest = null;
        switch (this) {
            // The upload case sends the caller's map as is; the File overload instead wraps it
            // under data.
            case API_NO_V1_UPLOADIMAGE:

                // The bitmap is converted to bytes by AppUtils and sent under the fixed file name
                // icon.png, typed with UserImage.
                uploadRequest
                        = new CustomerUpload<UserImage>(mapParams,
                        AppUtils.Bitmap2Bytes(bmpFile),
                        mstrFileKey,
                        "icon.png", UserImage.class, context, this,
                        listener);
                break;
            // Every other constant also gets an upload request, built below in a different form.
            default:

                // Built from the raw CustomerUpload type with null as the class and a different
                // fixed file name, so no type argument is checked for the result.
                uploadRequest
                        = new CustomerUpload(mapParams,
                        AppUtils.Bitmap2Bytes(bmpFile),
                        mstrFileKey, "XXX.jpg", null, context, this,
                        listener);
                break;
        }
        return uploadRequest;
    }

    /**
     * 创建一个新的 上传请求
     *
     * @param mapParams：  请求参数
     * @param context：    a android `Context` object.
     * @param byteInfo:    用于上传的byte内容
     * @param mstrFileKey: 文件对象的key， 后台根据此key, 取得上传的user icon
     */
    public AsyncBeanRequest<?> newUploadRequest(final Map<String, String> mapParams,
                                                final Context context,
                                                final byte[] byteInfo,
                                                final String mstrFileKey,
                                                IRequestCallback listener) {
        AsyncBeanRequest<?> uploadRequest = null;
        switch (this) {
            default:
                break;
        }
        return uploadRequest;
    }

}
