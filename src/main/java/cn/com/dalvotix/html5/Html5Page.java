/*
 * Hosts one WebView page inside an Activity and shapes its title bar, bottom bar and right-hand
 * buttons from the target_page extra it was started with. Page scripts reach native code through
 * CustomWebViewClient, which hands URLs to onWebViewClicked; parseUrl pulls a JSON command out of
 * each URL and acts on its clientaction and actionid, opening other screens or starting TaskMethod
 * requests. Every request reports back to onSuccess, which switches on the TaskMethod to update
 * collect state or to open payment, donation, order confirmation or share popups. onActivityResult
 * reloads the page, or rebuilds its URL with the current session id, when a child screen finishes
 * or the login state changes. Share data (mText, mImageUrl, title, qr_code_src) is filled in
 * before the share popup calls back into onWeiboShare or onTwoCode.
 */
package cn.com.dalvotix.html5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.BindIngeralCardActivity;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.DonateActivity;
import cn.com.dalvotix.activity.GotoEvaluteActivity;
import cn.com.dalvotix.activity.MyOrderActivity;
import cn.com.dalvotix.activity.OrderSubmitSuccessActivity;
import cn.com.dalvotix.activity.PDAPayActivity;
import cn.com.dalvotix.activity.ProductEnaluteListActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.BindCardStateBean;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.GetSkuIsShow;
import cn.com.dalvotix.datastructure.OrderDonation;
import cn.com.dalvotix.datastructure.OrderInfo;
import cn.com.dalvotix.datastructure.PdaInfo;
import cn.com.dalvotix.datastructure.ProductShare;
import cn.com.dalvotix.datastructure.TwoCodeShare;
import cn.com.dalvotix.model.DmCollect;
import cn.com.dalvotix.model.DmStatus;
import cn.com.dalvotix.model.GoodsCollect;
import cn.com.dalvotix.model.GoodsStatus;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.sinashare.TwoCode;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.MessageDialog;
import cn.com.dalvotix.ui.common.PopupWindowForShare;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.Status;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Html5页面
 * 
 */
public class Html5Page extends BaseActivity implements CustomWebViewClient.onWebViewClickedLister,
		MessageDialog.DialogOnClickListener,IRequestCallback,PopupWindowForShare.OnWeiboShareListener,WeiboAuthListener,
		RequestListener{
	public final static String TAG = "Html5Page";
	
	 /**
	  * Request codes are matched in onActivityResult, where each of these two reloads the page and
	  * passes RESULT_OK to the caller when the child screen returns RESULT_OK.
	  */
	 private final static int REQUEST_CODE_FOR_MODIFY_TAKE_TIME = 20;
	 private final static int REQUEST_CODE_FOR_MODIFY_SEND_TIME = 30;
	 
	 /**
	  * On RESULT_OK from DonateActivity, onActivityResult posts the donation status for
	  * mDonateOrderListId.
	  */
	 private final static int REQUEST_CODE_FOR_DONATE = 40;
	 
	 /**
	  * Both payment routes (PDA info and online order info) start their screen with this code, so
	  * either one returning RESULT_OK reloads the page and passes RESULT_OK upward.
	  */
	 private final static int REQUEST_CODE_ORDER_PAY = 50;
	 /**
	  * A successful card binding loads mUrl again so the card page shows the new state.
	  */
	 private final static int REQUEST_CODE_BINDCARD = 60;
	
	 /**
	  * Set by action 013 from the page's JSON and read again when the order-confirm response
	  * arrives, which ties the confirm request to the extras given to ConfirmOrderActivity.
	  * mGoodsId can also come from the goods_id extra and is passed on to
	  * OrderSubmitSuccessActivity.
	  */
	 private String mGoodsId,mBuyImmediatelyTotal;
	 
	 /**
	  * Weibo share text and image URL. They start empty and are filled by the share responses or
	  * by the recipe branch of onRightClick before the popup can call onWeiboShare.
	  */
	 private String mText="";
	 private String mImageUrl="";
	 /**
	  * Caption for the QR code dialog in onTwoCode; separate from mTitleString, which is the
	  * title-bar text.
	  */
	 private String title;
	 /**
	  * Image URL that onTwoCode loads before it shows the QR dialog.
	  */
	 private String qr_code_src; 
	 private String twotitle;
	 /**
	  * Holds the cut URL of the last recipe-detail jump made by action 101.
	  */
	 private String mMENU_LIST;
	 /**
	  * Recipe data received under the caipu extra; onRightClick reads its share fields. Locals
	  * named params in several methods shadow this field.
	  */
	 private Html5Params.Params params = null;
	 
	 String mPayMethod;  
     private PopupWindowForShare mPopupWindowForShare;//分享PopupWindow
 	 private IWeiboShareAPI  mIWeiboShareAPI; // 微博分享接口实例
 	 private Oauth2AccessToken mOauth2AccessToken; // Token信息 
 	 private WeiboAuth mWeiboAuth;// 创建微博实例 
 	 private ImageView  imageView;
 	 
  
  
	private WebView mWebView;
	private String mTitleString;
	/**
	 * Page address. It starts as the url extra and is replaced by a freshly built address after
	 * login, so the session id inside it stays current.
	 */
	private String mUrl;
	/**
	 * Selects the page mode. Most branches in init, onResume, onPause, onRightClick and
	 * onActivityResult compare it with fixed strings, and a null value matches none of them.
	 */
	private String mTargetPage;

	private String mDmId;
	/**
	 * Login state snapshot taken at the end of init and refreshed on request code 10000. The 10001
	 * handler compares it with the current state to tell a fresh login from a page that was
	 * already logged in.
	 */
	private boolean mCurLoginState;

	/**
	 * "0" means not collected and "1" means collected, as returned by the DM status and collect
	 * responses. It stays null until the status request returns, and while it is null onRightClick
	 * does nothing for a logged-in user.
	 */
	private String mDmStatus;
	/**
	 * Same "0"/"1" collect flag for goods, filled by the goods status and collect responses; null
	 * until the first response arrives.
	 */
	private String mGoodsStatus;
	private String mBuGoodsId;
	private String mBuBrandId;
	private String mBuCategoryId;
	private String mTotalState;
	private String mOrderType;
	private String mOrderListId;
	private String mDonateOrderListId;
	private String mPayStatus;
	private String mOrderListNo;
	private String mTagId;
	private String mCommentMessage;
	private String mEntrance;
	private String mRegionId;
	/**
	 * Records which purpose the shared MessageDialog serves. showCustomDialog sets 1 (login), and
	 * onDialogClick branches on the value when the confirm button is pressed.
	 */
	private int mDialogId;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("dm_detail_page".equals(mTargetPage)) {
			// 指定特定页面开始
			StatService.trackBeginPage(this, "促销活动页面");
		} else if ("goods_info_page".equals(mTargetPage)) {
			// 指定特定页面开始
			StatService.trackBeginPage(this, "商品页面");
		} else if ("order_detail_page".equals(mTargetPage)) {
			StatService.trackBeginPage(this, "订单详情页面");
		} else if ("card_detail_page".equals(mTargetPage)) {
			StatService.trackBeginPage(this, "我的积分卡页面");
		}
		
		if(!TextUtils.isEmpty(mUrl)){
			if(mUrl.contains("about_goods")){
				//商品详情追踪
				StatService.trackBeginPage(this,"商品详情页面");
			} 
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if ("dm_detail_page".equals(mTargetPage)) {
			// 结束特定页面
			StatService.trackEndPage(this, "促销活动页面");

		} else if ("goods_info_page".equals(mTargetPage)) {
			// 结束特定页面
			StatService.trackEndPage(this, "商品页面");
		} else if ("order_detail_page".equals(mTargetPage)) {
			StatService.trackEndPage(this, "订单详情页面");
		} else if ("card_detail_page".equals(mTargetPage)) {
			StatService.trackEndPage(this, "我的积分卡页面");
		}
		// Mirrors the URL-based begin in onResume so the goods detail timer is closed under the
		// same name.
		if(!TextUtils.isEmpty(mUrl)){
			if(mUrl.contains("about_goods")){
				//商品详情追踪
				StatService.trackEndPage(this,"商品详情页面");
			} 
		}
	} 
	
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTargetPage = bundle.getString("target_page");
			mUrl = bundle.getString("url");
			mTitleString = bundle.getString("title");
			mBuGoodsId = bundle.getString("bu_goods_id");
			mDmId = bundle.getString("dm_id");
			mBuBrandId = bundle.getString("bu_brand_id");
			mBuCategoryId = bundle.getString("bu_category_id");
			mOrderListId = bundle.getString("order_list_id");

			mTotalState = bundle.getString("total_state");
			mCommentMessage = bundle.getString("comment_message");
			mPayStatus = bundle.getString("pay_status");
			mOrderListNo = bundle.getString("order_list_no");

			mTagId = bundle.getString("tag_id");
			mOrderType = bundle.getString("order_type");
			
			mPayMethod = bundle.getString("pay_method");
			mEntrance = bundle.getString("entrance");
			mRegionId = bundle.getString("region_id");
			
			
			//菜谱，代码塞的值
			params = (Html5Params.Params) bundle.getSerializable("caipu");
			mGoodsId = bundle.getString("goods_id");
		}

		setContentView(R.layout.html5_page);
		
		
		// Recipe home and list pages draw no title bar, so neither setTitle nor setLeft is called
		// for them.
		if("page_menu".equals(mTargetPage)||"page_menu_list".equals(mTargetPage)){
			//当是菜谱的首页和菜谱列表页的时候不要标题栏
			
		}else{
			setTitle(mTitleString);
			setLeft();
			if ("dm_detail_page".equals(mTargetPage)) {
				// 只有是促销活动页面才要收藏按钮,判断收藏状态，没有登录过，默认收藏，登录过，查询状态
				if (Config.getLoginStat(this)) {
					// When logged in, the right button's icon is set only after the DM status
					// response arrives. When logged out, the collect icon is shown right away and
					// the real state is fetched after login.
					Map<String, String> params = new HashMap<String, String>();
					params.put("dm_id", mDmId);
					TaskMethod.API_NO_V1_DM_STATUS.newRequest(params, this, this).execute();
				} else {
					setRight(R.drawable.collect_btn_sel);
				}
				// The dm_detail_bottom view is added to the bottom_ll container, which is then
				// made visible.
				LinearLayout bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_ll);
				View bottomView =  View.inflate(this, R.layout.dm_detail_bottom, null);
				bottomLinearLayout.addView(bottomView);
				bottomLinearLayout.setVisibility(View.VISIBLE);
			} else if ("goods_info_page".equals(mTargetPage)) {
				//是否显示删除于修改
				Map<String, String> params = new HashMap<String, String>();
				// The right-hand buttons appear only if the SKU-is-show response says so; see the
				// first case of onSuccess.
				params.put("bu_goods_id", mBuGoodsId);
				TaskMethod.API_NO_V2_GET_SKU_IS_SHOW.newRequest(params, this, this).execute();
			
			}else if ("page_menu_detail".equals(mTargetPage)) {
				// The recipe detail page's right button is a share icon, and onRightClick builds
				// the share popup from the caipu params.
				setRight(R.drawable.logo_share);
			} else if ("card_detail_page".equals(mTargetPage)) {
				// A click on this text button queries the card bind state in onRightClick.
				setRight("绑卡");
			} else if ("order_detail_page".equals(mTargetPage)) {
				// 底部栏显示"评价"和"订单跟踪"按钮
				final LinearLayout bottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_ll);
				// The bar is inflated for every order detail page but only attached to bottom_ll
				// further down when the order qualifies.
				View bottomView = View.inflate(this,
						R.layout.order_detail_html5page_show, null);
				Button evalute = (Button) bottomView.findViewById(R.id.evalute);
				Button delivery = (Button) bottomView
						.findViewById(R.id.delivery);
				

				evalute.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With & both operands are always evaluated; each is only a null test, so
						// nothing here can throw.
						if ((mOrderListId != null)
								& (mCommentMessage != null)) {
							Intent intent = new Intent(Html5Page.this, GotoEvaluteActivity.class);
							intent.putExtra("id", mOrderListId);
							intent.putExtra("title",
									mCommentMessage);
							startActivity(intent);
						}
					}
				});
				delivery.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOrderListId != null) {
							Bundle bundle = new Bundle();
							bundle.putString("target_page",
									"order_delivery_info_page");
							bundle.putString("title", "订单跟踪");
							// ORDER_DELIVERY_INFO is followed directly by the session id, so the
							// constant must end with the session parameter name. The result is
							// ORDER_DELIVERY_INFO + "S&region_id=R&order_list_id=O&bu_code=B".
							StringBuilder builder = new StringBuilder(
									Html5Constants.ORDER_DELIVERY_INFO)
							.append(Config
									.getSessionId(Html5Page.this))
							.append("&")
							.append("region_id="
									+ Storage.getRegionId(Html5Page.this))
							.append("&")
							.append("order_list_id="
									+ mOrderListId);
							builder.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this));
							bundle.putString("url",
									builder
									.toString());
							Intent intent = new Intent(Html5Page.this,
									Html5Page.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

				// Runs only for order_type "1" with pay_status "1" and all four extras present;
				// otherwise the bar is never added. & evaluates every operand, which cannot throw
				// because each equals call is made on a literal. total_state must be a decimal
				// integer string, since Integer.parseInt throws NumberFormatException on anything
				// else.
				if ((mOrderType != null) & (mTotalState != null) & (mCommentMessage != null) &(mPayStatus !=null)
						& "1".equals(mOrderType) & "1".equals(mPayStatus)) {
					// total_state 不小于100时显示评价按钮，否则隐藏
					int stateInt = Integer.parseInt(mTotalState);
					// Example: total_state "120" shows the evaluate button with the
					// comment_message text, while "80" hides it; the delivery button stays visible
					// in both cases.
					if (stateInt >= 100) {
						evalute.setVisibility(View.VISIBLE);
						evalute.setText(mCommentMessage);
					} else {
						evalute.setVisibility(View.GONE);
					}

					delivery.setVisibility(View.VISIBLE);
					bottomLinearLayout.addView(bottomView);
					bottomLinearLayout.setVisibility(View.VISIBLE);
				}

			}
		}
		// CustomWebViewClient receives this activity as its click listener, so URLs triggered by
		// the page arrive in onWebViewClicked.
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.setWebViewClient(new CustomWebViewClient(this));

		WebSettings settings = mWebView.getSettings();
		// JavaScript is switched on before the first load, so scripts on the initial page run.
		settings.setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		//微博分享的注册
		 mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	       
		// Registration is done only when the Weibo client is installed; onWeiboShare checks the
		// same condition again and otherwise falls back to a saved token or OAuth.
		if(mIWeiboShareAPI.isWeiboAppInstalled()){
			mIWeiboShareAPI.registerApp();  // 将应用注册到微博客户端  
		}
		// Taken after the page has started loading; the 10001 result branch relies on this value
		// to detect a login that happened later.
		mCurLoginState = Config.getLoginStat(this);
	}

	/**
	 * 接收js传递过来的url，解析
	 */
	@Override
	public void onWebViewClicked(String url) {
		
		parseUrl(url);
		
	}

	/**
	 * Decodes an action URL. Html5Utils extracts a JSON fragment, which is mapped onto
	 * Html5Params; only clientaction "1" is acted on, and actionid selects the action. An empty
	 * fragment, a failed mapping, or any other clientaction or actionid is ignored without any
	 * message.
	 */
	private void parseUrl(String url) {
		//取出json的一段
		String jsonString = Html5Utils.getJsonStrFromUrl(url);
		if(!TextUtils.isEmpty(jsonString)){
			
			Html5Params params2 = Html5Utils.jsonStr2Object(Html5Params.class, jsonString);
			if(params2 != null){
				String clientaction = params2.clientaction;
				//这个params是动作数据
				Html5Params.Params params = params2.params;
				if("1".equals(clientaction)){
				//clientaction为1的情况
					String actionid = params2.actionid;
					
					
					//jump_only_page
					if("000".equals(actionid)){
						
						// Action 000 opens a plain page at the cut URL with the page-supplied
						// title; no session or region is appended.
						if(params!= null){
							String title = params.title;
							//截取url
							String cutUrl = Html5Utils.getCutUrl(url);
							//打开新的html5页面
							Bundle bundle = new Bundle();
							bundle.putString("target_page","jump_only_page");
							bundle.putString("url",cutUrl);
							bundle.putString("title", title);
							JumpCenter.jump2Html5Page(this,false,bundle);
						}
						
					}else if("001".equals(actionid)){
						//去购物车
						AppMethod.trackCustomKVEvent("cart_button1", "cart",
								"button1", this);
						// Request code 10002 makes onActivityResult reload this page when the cart
						// returns RESULT_OK.
						Intent intent = new Intent(this,ShoppingCartHaveDataActivity.class);
						startActivityForResult(intent,10002);
					}else if("002".equals(actionid)){
				
						//评论
						Bundle bundle = new Bundle();
						// The comment list is told which page kind it came from; only goods pages
						// also pass bu_goods_id.
						bundle.putString("target_page",mTargetPage);
						if("goods_info_page".equals(mTargetPage)){
							//单品的id
							bundle.putString("bu_goods_id", mBuGoodsId);
						}
						Intent intent = new Intent(this,ProductEnaluteListActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("003".equals(actionid)){
						//需要登录
						if ("page_menu_detail".equals(mTargetPage)) {
							// The recipe detail page goes straight to login. Other pages ask first
							// through the login dialog, whose confirm button leads to the same
							// login screen through onDialogClick.
							JumpCenter.jump2LoginActivity(this, true, null);
						}else{
						showCustomDialog();
						}
					}else if("004".equals(actionid)){
						//商品详情
						if(!TextUtils.isEmpty(mRegionId)&&!mRegionId.equals(Storage.getRegionId(this))){
							// Goods bought in a region other than the current one are not opened;
							// a dialog asks the user to switch city, and the return ends handling.
							// An empty region_id extra skips this check.
							new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("您目前在"+Storage.getRegionName(this)+"站，查看的商品是在其他城市站购买的，请切换城市后再查看，谢谢！")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {

									
								}
							}).create().show();
							return;
						}
						//商品详情界面
						String bu_goods_id = params.bu_goods_id;
						
						Bundle bundle = new Bundle();
						bundle.putString("bu_goods_id", bu_goods_id);
						bundle.putString("target_page", "goods_info_page");
						bundle.putString("title", getResources().getString(R.string.goods_info));
						// The goods detail URL is GOODS_INFO followed by session id, region, goods
						// id and bu code, the same shape onActivityResult rebuilds after login.
						StringBuilder builder = new StringBuilder(
								Html5Constants.GOODS_INFO)
						.append(Config
								.getSessionId(Html5Page.this))
						.append("&")
						.append("region_id="
								+ Storage.getRegionId(Html5Page.this))
						.append("&")
						.append("bu_goods_id="+bu_goods_id)
						.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this));
						bundle.putString("url",builder.toString());
						JumpCenter.jump2Html5Page(this,false,bundle);
					}else if("005".equals(actionid)){
						//加入购物车
						
						AppMethod.trackCustomKVEvent("add_cart", "add",
								"cart", this);
						// Only a toast and a result code; no request is sent from here. Result
						// 10001 is the same code this page returns after a goods collect change.
						AppUtils.showToast(this,R.string.add_shopping_cart_success);
						setResult(10001);
					}else if("006".equals(actionid)){
						//弹出提示
						//marked_words
						if(params!= null){
							String marked_words = params.marked_words;
							// The page chooses the message text; a params object without
							// marked_words produces an empty toast call with null.
							AppUtils.showToast(this, marked_words, Toast.LENGTH_LONG);
						}
						
					}else if("009".equals(actionid)){
						
						//支付
						if("1".equals(mOrderType)){
							// order_type "1" pays online through the order info response,
							// order_type "2" through the PDA info response; any other type does
							// nothing.
							Map<String, String> map = new HashMap<String, String>();
							map.put("order_list_id", mOrderListId);
							TaskMethod.API_NO_V2_ORDERS_ORDER_INFO.newRequest(map, this, this).execute();
						}else if("2".equals(mOrderType)){
							Map<String, String> map = new HashMap<String, String>();
							map.put("order_list_no", mOrderListNo);
							TaskMethod.API_NO_V2_ORDERS_PDA_INFO.newRequest(map, this, this).execute();
						}
					}else if("010".equals(actionid)){
						//订单捐赠
						Map<String, String> map = new HashMap<String, String>();
						// The donation response opens DonateActivity, and its RESULT_OK then
						// triggers the donation status request in onActivityResult.
						map.put("order_list_no", mOrderListNo);
						TaskMethod.API_NO_V2_ORDER_DONATION.newRequest(map, this, this).execute();
					}else if("011".equals(actionid)){
						//取消订单
						new AlertDialog.Builder(this)
						.setMessage("确定要取消该订单吗?")
						.setCancelable(false)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Runs only after the user confirms; the dialog was made
								// non-cancelable, so it closes through one of its two buttons.
								Map<String, String> params = new HashMap<String, String>();
								params.put("order_list_id", mOrderListId);
								TaskMethod.API_NO_V1_ORDERS_CANCEL.newRequest(params, Html5Page.this, Html5Page.this).execute();
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create().show();
					}else if ("100".equals(actionid)) {
						//跳转菜谱列表的html界面
						
						Bundle bundle = new Bundle();
						bundle.putString("target_page","page_menu_list");
						// getCutUrl's result is used directly as a prefix for "session_id=", so it
						// must end where a query parameter can start. For example, a cut URL
						// ending in "list?" gives "list?session_id=S&region_id=R".
						StringBuilder builder = new StringBuilder(Html5Utils.getCutUrl(url)).append("session_id=")
								.append(Config.getSessionId(this)).append("&")
								.append("region_id=").append(Storage.getRegionId(this));
						bundle.putString("url", builder.toString());
						JumpCenter.jump2Html5Page(this,false,bundle);
					}else if ("101".equals(actionid)) {
						//跳转菜谱内容的html界面
						Bundle bundle = new Bundle();
						// Recipe params travel as the caipu extra, so the child page's share
						// button can read them in onRightClick.
						bundle.putString("target_page","page_menu_detail");
						if(params!= null){
							bundle.putString("title", params.title);
							bundle.putSerializable("caipu", params);
						}
						// Keeps the bare recipe URL, without session or region, from the last
						// jump.
						mMENU_LIST = Html5Utils.getCutUrl(url);
						StringBuilder builder = new StringBuilder(Html5Utils.getCutUrl(url)).append("session_id=")
								.append(Config.getSessionId(this)).append("&")
								.append("region_id=").append(Storage.getRegionId(this));
						bundle.putString("url", builder.toString());
						JumpCenter.jump2Html5Page(this,false,bundle);
						
					} else if ("102".equals(actionid)) {
						//关闭页面
						this.finish();
					}
					else if ("013".equals(actionid)) {
						
						// Action 013 stores the goods id and quantity in fields before posting the
						// order confirm request, because the response handler needs them for the
						// ConfirmOrderActivity extras.
						mGoodsId = params2.params.bu_goods_id;
						mBuyImmediatelyTotal = params2.params.total;
						//验单接口
						Map<String, String> map = new HashMap<String, String>();
						map.put("goods_id", mGoodsId);
						map.put("total", mBuyImmediatelyTotal);
						TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(map, this, this).execute();
					}
				}
			}
		}
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if ("dm_detail_page".equals(mTargetPage)) {
			// 促销活动收藏，没有登录，跳转到登录界面，已登录，判断状态，没收藏过，点击收藏，收藏过，点击取消收藏
			if (Config.getLoginStat(this)) {
				// The toggle follows the last status reported by the server; the response handlers
				// below update mDmStatus, which decides the next tap.
				if ("0".equals(mDmStatus)) {
					AppMethod.trackCustomKVEvent("promotion_collect", "promotion",
							"collect", this);// 统计
					Map<String, String> params = new HashMap<String, String>();
					params.put("dm_id", mDmId);
					TaskMethod.API_NO_V1_DM_COLLECT.newRequest(params, this,
							this).execute();
				} else if ("1".equals(mDmStatus)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("dm_id", mDmId);
					TaskMethod.API_NO_V1_DM_COLLECT_CANCEL.newRequest(params,
							this, this).execute();
				}
			} else {
				// 没有登录，跳转到登录界面
				JumpCenter.jump2LoginActivity(this, true, null);
			}

		} else if ("goods_info_page".equals(mTargetPage)) {

			if (Config.getLoginStat(this)) {
				if ("0".equals(mGoodsStatus)) {
					AppMethod.trackCustomKVEvent("goods_collect",
							"goods", "collect",
							this);// 统计
					Map<String, String> params = new HashMap<String, String>();
					params.put("bu_goods_id", mBuGoodsId);
					TaskMethod.API_NO_V1_GOODS_COLLECT.newRequest(params, this,
							this).execute();
				} else if ("1".equals(mGoodsStatus)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("bu_goods_id", mBuGoodsId);
					TaskMethod.API_NO_V1_GOODS_COLLECT_CANCEL.newRequest(
							params, this, this).execute();
				}
			} else {
				// 没有登录，跳转到登录界面
				JumpCenter.jump2LoginActivity(this, true, null);
			}
		}else if ("page_menu_detail".equals(mTargetPage)) {
			// Share data comes from the recipe params extra rather than a request, so a recipe
			// page opened without caipu does nothing here.
			if(params!=null){	
				
				mText = params.description_sina;
				mImageUrl=params.image_url;
				title = params.two_code_title;
				qr_code_src = params.qr_code_src;
				//调起分享
				mPopupWindowForShare =new PopupWindowForShare(Html5Page.this,Html5Page.this);
				mPopupWindowForShare.setInfo(params.title, params.description, params.image_url, params.page_url);
				mPopupWindowForShare.twoCodeShow();
		        mPopupWindowForShare.show();
				
				
	
			}
		}else if ("card_detail_page".equals(mTargetPage)){
			//绑卡
			Map<String, String> params = new HashMap<String, String>();
			// The bind-state request takes no parameters; onSuccess then opens card binding or
			// shows a toast.
			TaskMethod.API_NO_V3_BINDCARD_STATE.newRequest(params, this, this).execute();
		}
	}

	/**
	 * Shows the login prompt and sets mDialogId to 1 so that the confirm click is routed to login.
	 */
	private void showCustomDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMTitle(R.string.tip);
		dialog.setContent(R.string.need_login_prompt_msg);
		dialog.show();

		mDialogId = 1;
	}

	@Override
	public void onDialogClick(int which) {
		switch (which) {
		case 0:
			switch (mDialogId) {
			case 1:// 登录
				JumpCenter.jump2LoginActivity(this, true, null);
				break;
			case 3:// 修改自提时间
				Bundle bundle = new Bundle();
				bundle.putString("order_list_id", mOrderListId);
				JumpCenter.jump2ModifyTakeTimeActivity(this, false, bundle);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the promotion page's share and comment buttons by view id. The first share tap
	 * requests share data, and the popup built in the response is kept, so later taps show it
	 * again without another request.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			//分享统计
			//promotion_share    传递的键值为：promotion_share  传递参数为：promotion   share
			AppMethod.trackCustomKVEvent("promotion_share", "promotion",
					"share", this);
			//如果为空就重新去获取，不为空就直接弹出分享窗口
			if(mPopupWindowForShare==null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("dm_id", mDmId);
			TaskMethod.API_NO_V2_TWOCODE_SHARE.newRequest(
					params, this, this).execute();
			}else{
				mPopupWindowForShare.twoCodeShow();
		        mPopupWindowForShare.show();
			}
			break;
		case R.id.comment_btn:
			// 评论界面，促销id,促销评价，bundle里面包含dm_id
			AppMethod.trackCustomKVEvent("promotion_comment", "promotion",
					"comment", this);// 统计分析
			// The comment screen learns the page kind, and only promotion pages add the dm_id.
			Bundle bundle = new Bundle();
			bundle.putString("target_page", mTargetPage);
			if ("dm_detail_page".equals(mTargetPage)) {
				bundle.putString("dm_id", mDmId);
			}
			JumpCenter.jump2CommentActivity(this, false, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求回调的内容
	 */
	@Override
	public void onPreExe(TaskMethod method) {

	
	}

	@Override
	public void onSuccess(TaskMethod method, Object content) {
		switch (method) {
		//是否显示修改或删除  显示修改，微信微博分享
		case API_NO_V2_GET_SKU_IS_SHOW:
			 // Any entry with is_show "1" reveals the right buttons: logged-in users first fetch
			 // the goods collect status, logged-out users get the collect icon immediately.
			 ListModel<GetSkuIsShow> is_show =(ListModel<GetSkuIsShow>)content;
			  if(is_show != null){
				List<GetSkuIsShow> isshow =is_show.getList();
				 for(GetSkuIsShow show:isshow){
					 if(show != null && "1".equals(show.getIs_show())){
						 if (Config.getLoginStat(this)) {
								Map<String, String> params = new HashMap<String, String>();
								params.put("bu_goods_id", mBuGoodsId);
								TaskMethod.API_NO_V1_GOODS_STATUS.newRequest(params, getApplicationContext(), this).execute();
							} else {
								setRight(R.drawable.collect_btn_sel);
								showRightLeft();
							}
					 }
				 }
			}
		   break;
		case API_NO_V3_BINDCARD_STATE:
			// Bind status "0" opens card binding, "1" shows a toast; other values do nothing.
			BindCardStateBean bindcard = (BindCardStateBean) content;
			if (bindcard != null) {
				if ("0".equals(bindcard.getBind_status())) {// 等于0 没绑卡，跳转绑卡界面
					Intent intent = new Intent(Html5Page.this, BindIngeralCardActivity.class);
					startActivityForResult(intent, REQUEST_CODE_BINDCARD);
				} else if ("1".equals(bindcard.getBind_status())) {// 等于1就表示绑卡，弹出吐司
					AppUtils.showToast(Html5Page.this, R.string.bind_ingeralcard);
				}
			}
			break;
		//文章分享 微信微博二维码
		case API_NO_V2_TWOCODE_SHARE:
	
			// Each returned entry builds a new popup and overwrites the Weibo and QR fields, so
			// the last entry's data is what later shares use.
			ListModel<TwoCodeShare> twoCode = (ListModel<TwoCodeShare>)content;
			if(twoCode != null){
				List<TwoCodeShare> mTwoCode =twoCode.getList();
			   if(mTwoCode != null){
				for(TwoCodeShare code:mTwoCode){
					
					String title =code.getTitle();
					String description =code.getDescription();
					String image_url =code.getPhoto();
					String page_url =code.getPage_url();
					//调起分享
					mPopupWindowForShare =new PopupWindowForShare(this,this);
					mPopupWindowForShare.setInfo(title, description, image_url, page_url);
					mPopupWindowForShare.twoCodeShow();
					qr_code_src = code.getQr_code_src();
					this.title=code.getTitle();
					mText = code.getSina_content();
					mImageUrl=code.getPhoto();
					mPopupWindowForShare.show();
					}
				}
			}
			break;
		//商品微信微博二维码
		case API_NO_V2_PRODUCT_SINASHARE:
			// wx_content goes to the popup as its description, while sina_content becomes mText
			// for Weibo; both use the same photo URL.
			ListModel<ProductShare> mlist =(ListModel<ProductShare>) content;
			if(mlist!=null){
				List<ProductShare> mcode =mlist.getList();
				for(ProductShare code:mcode){
					mText=code.getSina_content();
					mImageUrl=code.getPhoto();
					qr_code_src=code.getQr_code_src();
					title=code.getTitle();
					String description =code.getWx_content();
					String image_url =code.getPhoto();
					String page_url =code.getPage_url();
					mPopupWindowForShare =new PopupWindowForShare(Html5Page.this,Html5Page.this);
					mPopupWindowForShare.setInfo(title, description, image_url, page_url);
					mPopupWindowForShare.twoCodeShow();
					mPopupWindowForShare.show();	
					
				}
			}
			break;
		case API_NO_V2_ORDERS_PDA_INFO:
			//付款
			PdaInfo pdaInfo = (PdaInfo) content;
			if (pdaInfo != null) {
				Intent intent =new Intent(this,PDAPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pda_info", pdaInfo);
				intent.putExtras(bundle);
				startActivityForResult(intent,REQUEST_CODE_ORDER_PAY);
			}
			break;
		case API_NO_V2_ORDERS_ORDER_INFO:
	
			//订单信息，在线支付
			ListModel<OrderInfo> payInfo = (ListModel<OrderInfo>) content;
			// Each OrderInfo opens the payment result screen with the goods id and the order info,
			// under the shared payment request code.
			if(payInfo != null){
				List<OrderInfo> payInfoList =payInfo.getList();
				if(payInfoList != null){
					for(OrderInfo info:payInfoList){
						Intent intent =new Intent(this,OrderSubmitSuccessActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goods_id", mGoodsId);   //商品id
						bundle.putSerializable("order_info", info);
						intent.putExtras(bundle);
						startActivityForResult(intent,REQUEST_CODE_ORDER_PAY);
					}
				}
			}
			break;
		// Arrives after DonateActivity returned OK and the status was posted; the page reloads and
		// RESULT_OK goes to the caller.
		case API_NO_V2_ORDER_DONATION_STATUS:
			mWebView.reload();
			setResult(RESULT_OK);
			break;
		case API_NO_V2_ORDER_DONATION:
		    {   
			//订单捐赠，只处理第一个非空的捐赠信息
			ListModel<OrderDonation> orderDonation = (ListModel<OrderDonation>) content;
			
			if(orderDonation!= null ){
				List<OrderDonation> donationList =orderDonation.getList();
				if(donationList !=null){
					for(OrderDonation donation:donationList){
						if(donation != null){
							Intent intent =new Intent(this,DonateActivity.class);
							intent.putExtra("content",donation.getInfo());
							// The order id is saved so the status request in onActivityResult
							// knows which order was donated; the donation screen itself receives
							// only the info text.
							mDonateOrderListId = donation.getOrder_list_id();
							startActivityForResult(intent,REQUEST_CODE_FOR_DONATE);
							break;
						}
					}
				}
			}
		}
			break;
		case API_NO_V1_ORDERS_CANCEL:
			//取消订单
			String resultOrderMsg = (String) content;
			AppUtils.showToast(this, resultOrderMsg);
			mWebView.reload();
			setResult(RESULT_OK);
			break;
		case API_NO_V1_DM_STATUS:
			// Sets the collect icon from the status and stores it for onRightClick; a status other
			// than "0" or "1" leaves the icon as it was.
			DmStatus dmStatus = (DmStatus) content;
			if (dmStatus != null) {
				String collect_status = dmStatus.getCollect_status();
				// collect_status 0为没有收藏，1为已经收藏，设置收藏按钮的状态
				if ("1".equals(collect_status)) {
					setRight(R.drawable.cancel_collect_btn_sel);
				} else if ("0".equals(collect_status)) {
					setRight(R.drawable.collect_btn_sel);
				}
				mDmStatus = collect_status;
			}
			break;
		case API_NO_V1_DM_COLLECT:
			// The icon changes only when the server reports "1"; result 10003 is set whatever the
			// outcome so the caller can refresh.
			DmCollect dmCollect = (DmCollect) content;
			if (dmCollect != null) {
				// 0表示取消收藏，1表示收藏
				String collect_status = dmCollect.getCollect_status();
				if ("1".equals(collect_status)) {
					setRight(R.drawable.cancel_collect_btn_sel);
					AppUtils.showToast(this, R.string.collect_success);
				}
				mDmStatus = collect_status;
			}
			setResult(10003);
			break;
		case API_NO_V1_DM_COLLECT_CANCEL:
			DmCollect dmCollect2 = (DmCollect) content;
			// Mirror of the collect case: the icon returns to collect only when the server reports
			// "0".
			if (dmCollect2 != null) {
				// 0表示取消收藏，1表示收藏
				String collect_status = dmCollect2.getCollect_status();
				if ("0".equals(collect_status)) {
					setRight(R.drawable.collect_btn_sel);
					AppUtils.showToast(this, R.string.uncollect_success);
				}
				mDmStatus = collect_status;
			}
			setResult(10003);
			break;
		case API_NO_V1_GOODS_STATUS:
			// The goods collect icon and the extra right button are shown only after this status
			// arrives, for "0" or "1".
			GoodsStatus goodsStatus = (GoodsStatus) content;
			if (goodsStatus != null) {
				// collect_status 0为没有收藏，1为已经收藏
				String collect_status = goodsStatus.getCollect_status();
				if ("1".equals(collect_status)) {
					setRight(R.drawable.cancel_collect_btn_sel);
					showRightLeft();
				} else if ("0".equals(collect_status)) {
					setRight(R.drawable.collect_btn_sel);
					showRightLeft();
				}

				mGoodsStatus = collect_status;
			}
			break;
		case API_NO_V1_GOODS_COLLECT:
			GoodsCollect goodsCollect = (GoodsCollect) content;
			if (goodsCollect != null) {
				// operate_status 0为取消，1为收藏
				String operate_status = goodsCollect.getOperate_status();
				// operate_status "1" switches to the cancel icon; the status field is updated
				// either way, and 10001 tells the caller to refresh.
				if ("1".equals(operate_status)) {
					setRight(R.drawable.cancel_collect_btn_sel);
					AppUtils.showToast(this, R.string.collect_success);
				}
				mGoodsStatus = operate_status;
			}
			setResult(10001);
			break;
		case API_NO_V1_GOODS_COLLECT_CANCEL:
			GoodsCollect goodsCollect2 = (GoodsCollect) content;
			if (goodsCollect2 != null) {
				// operate_status 0为取消，1为收藏
				String operate_status = goodsCollect2.getOperate_status();
				if ("0".equals(operate_status)) {
					setRight(R.drawable.collect_btn_sel);
					AppUtils.showToast(this, R.string.uncollect_success);
				}
				mGoodsStatus = operate_status;
			}
			setResult(10001);
			break;
		// Confirmation uses only the first ConfirmInfo of the list, added to the intent by
		// IntentDataHelper next to goods_id and total.
		case API_NO_V1_ORDERS_CONFIRM:
			Bundle bundle1 = new Bundle();
			ListModel<ConfirmInfo> confirmInfoListModel = (ListModel<ConfirmInfo>) content;
			if (confirmInfoListModel != null) {
				bundle1.putString("goods_id", mGoodsId);
				bundle1.putString("total", mBuyImmediatelyTotal);
				List<ConfirmInfo> list = confirmInfoListModel.getList();
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtras(bundle1);
				IntentDataHelper.addOrdersConfirmInfo(intent, list.get(0));
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_MODIFY_TAKE_TIME:
			if (resultCode == RESULT_OK) {
				mWebView.reload();
				setResult(RESULT_OK);
			}
			break;
			//配送时间
		case REQUEST_CODE_FOR_MODIFY_SEND_TIME:
			if (resultCode == RESULT_OK) {
				mWebView.reload();
				setResult(RESULT_OK);
			}
			break;
		// The status request is marked always-show before it runs; its success lands in the
		// ORDER_DONATION_STATUS case of onSuccess.
		case REQUEST_CODE_FOR_DONATE:
			if (resultCode == RESULT_OK) {	
				Map<String, String> params = new HashMap<String, String>();
				params.put("order_list_id", mDonateOrderListId);
				BaseRequest<String> request = (BaseRequest<String>) TaskMethod.API_NO_V2_ORDER_DONATION_STATUS.newRequest(	params, this,this);
				request.setAlwaysShow(true);
				request.execute();
			}
			break;
		case REQUEST_CODE_ORDER_PAY:
			if(resultCode ==RESULT_OK){
				mWebView.reload();
				setResult(RESULT_OK);
			}
			break;
		// Loads mUrl rather than calling reload; mUrl is unchanged here, so the page opens at its
		// last built address.
		case REQUEST_CODE_BINDCARD:
			if (resultCode == RESULT_OK) {
				mWebView.loadUrl(mUrl);
			}
			break;
		// Code 10000 acts on the new login state whatever resultCode is, and refreshes
		// mCurLoginState so the 10001 branch later compares against it.
		case 10000:
			mCurLoginState = Config.getLoginStat(this);
			if ("dm_detail_page".equals(mTargetPage)) {
				if (Config.getLoginStat(this)) {
					// The page URL embeds the session id, so after login it is rebuilt from
					// scratch rather than reloaded. For example, with session S, region R,
					// promotion D and bu code B, it becomes DM_DETAIL +
					// "S&region_id=R&dm_id=D&bu_code=B". DM_DETAIL must therefore end with the
					// session parameter name.
					mUrl = new StringBuilder(Html5Constants.DM_DETAIL)
							.append(Config.getSessionId(this))
							.append("&")
							.append("region_id=" + Storage.getRegionId(this))
							.append("&")
							.append("dm_id=" + mDmId)
							.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
					// Collect status is fetched again because the icon shown while logged out was
					// only the default.
					mWebView.loadUrl(mUrl);
					Map<String, String> params = new HashMap<String, String>();
					params.put("dm_id", mDmId);
					TaskMethod.API_NO_V1_DM_STATUS.newRequest(params,
							this, this).execute();
				}
				break;
			}else if("goods_info_page".equals(mTargetPage)){
				if (Config.getLoginStat(this)) {
					// Same rebuild for goods detail, followed by a goods status query so the
					// collect icon matches the account.
					mUrl = new StringBuilder(Html5Constants.GOODS_INFO)
							.append(Config.getSessionId(this)).append("&region_id=")
							.append(Storage.getRegionId(this))
							.append("&")
							.append("bu_goods_id="+mBuGoodsId)
							.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
					mWebView.loadUrl(mUrl);
					Map<String, String> params = new HashMap<String, String>();
					params.put("bu_goods_id", mBuGoodsId);
					TaskMethod.API_NO_V1_GOODS_STATUS.newRequest(params, this, this).execute();
				}
				break;
			}else if ("hot_goods_list_page".equals(mTargetPage)) {
				//type=1
				mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
						.append("region_id="+Storage.getRegionId(this)).append("&")
						.append("type="+"1")
						.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
				// List pages are rebuilt without a login check, so they load the current session
				// id even when login was not completed.
				mWebView.loadUrl(mUrl);
				break;
			} 
				//活动商品列表
				else if ("theme_goods_list_page".equals(mTargetPage)) {
				mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
						.append("region_id="+Storage.getRegionId(this)).append("&")
						.append("type="+"2")
						.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
				mWebView.loadUrl(mUrl);
				break;
			} //标签商品列表
				else if ("tag_goods_list_page".equals(mTargetPage)) {
				mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
						.append("region_id="+Storage.getRegionId(this)).append("&")
						.append("type="+"7").append("&")
						.append("tag_id="+mTagId)
						.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
				mWebView.loadUrl(mUrl);
				break;
				}
				//品牌商品列表
				else if ("brand_goods_list_page".equals(mTargetPage)) {
				mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
						.append("region_id="+Storage.getRegionId(this)).append("&")
						.append("type="+"4").append("&")
						.append("bu_brand_id="+mBuBrandId)
						.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
				mWebView.loadUrl(mUrl);
				break;
			} //分类商品列表
				else if ("category_goods_list_page".equals(mTargetPage)) {
					// Both list branches give the same URL shape: SKU_LIST +
					// "S&region_id=R&type=5&bu_category_id=C&bu_code=B". The type value selects
					// the list kind: 1 hot, 2 theme, 4 brand, 5 category, 7 tag.
					mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
							.append("region_id="+Storage.getRegionId(this)).append("&")
							.append("type="+"5").append("&")
							.append("bu_category_id="+mBuCategoryId)
							.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
					mWebView.loadUrl(mUrl);
					break;
			}else if ("page_menu_detail".equals(mTargetPage)) {
				
				// Keeps everything before the last session_id= and appends fresh session and
				// region values. Example: "list/detail?id=9&session_id=OLD&region_id=R1" becomes
				// "list/detail?id=9&session_id=NEW&region_id=R2". mUrl must contain session_id=,
				// as action 101 builds it.
				StringBuilder builder = new StringBuilder(mUrl.substring(0, mUrl.lastIndexOf("session_id="))).append("session_id=")
						.append(Config.getSessionId(this)).append("&")
						.append("region_id=").append(Storage.getRegionId(this));
				mUrl =builder.toString();
				
				mWebView.loadUrl(mUrl);
				break;
			}
			// Other page kinds do nothing on 10000.
			break;
		case 10001:
			// If the user was logged out when mCurLoginState was last taken and is now logged in,
			// the URL is rebuilt by page kind as in 10000 and handling stops. Otherwise a
			// resultCode of 10001 just reloads the page.
			if (Config.getLoginStat(this)) {
				if (!mCurLoginState) {
					// 之前未登录，现在已登录，按页面类型重新拼接url
					if ("dm_detail_page".equals(mTargetPage)) {
						if (Config.getLoginStat(this)) {
							mUrl = new StringBuilder(Html5Constants.DM_DETAIL)
									.append(Config.getSessionId(this))
									.append("&")
									.append("region_id=" + Storage.getRegionId(this))
									.append("&")
									.append("dm_id=" + mDmId)
									.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
							mWebView.loadUrl(mUrl);
							Map<String, String> params = new HashMap<String, String>();
							params.put("dm_id", mDmId);
							TaskMethod.API_NO_V1_DM_STATUS.newRequest(params,
									this, this).execute();
						}
					}else if("goods_info_page".equals(mTargetPage)){
						if (Config.getLoginStat(this)) {
							mUrl = new StringBuilder(Html5Constants.GOODS_INFO)
									.append(Config.getSessionId(this))
									.append("&")
									.append("region_id=" + Storage.getRegionId(this))
									.append("&")
									.append("bu_goods_id="+mBuGoodsId)
									.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
							mWebView.loadUrl(mUrl);
							Map<String, String> params = new HashMap<String, String>();
							params.put("bu_goods_id", mBuGoodsId);
							TaskMethod.API_NO_V1_GOODS_STATUS.newRequest(params, this, this).execute();
						}
					}else if ("hot_goods_list_page".equals(mTargetPage)) {
						mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
								.append("region_id="+Storage.getRegionId(this)).append("&")
								.append("type="+"1")
								.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
						mWebView.loadUrl(mUrl);
					}else if ("theme_goods_list_page".equals(mTargetPage)) {
						mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
								.append("region_id="+Storage.getRegionId(this)).append("&")
								.append("type="+"2")
								.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
						mWebView.loadUrl(mUrl);
					}else if ("tag_goods_list_page".equals(mTargetPage)) {
						mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
								.append("region_id="+Storage.getRegionId(this)).append("&")
								.append("type="+"7").append("&")
								.append("tag_id="+mTagId)
								.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
						mWebView.loadUrl(mUrl);
					}else if ("brand_goods_list_page".equals(mTargetPage)) {
						mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
								.append("region_id="+Storage.getRegionId(this)).append("&")
								.append("type="+"4").append("&")
								.append("bu_brand_id="+mBuBrandId)
								.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
						mWebView.loadUrl(mUrl);
					}else if ("category_goods_list_page".equals(mTargetPage)) {
						mUrl = new StringBuilder(Html5Constants.SKU_LIST).append(Config.getSessionId(this)).append("&")
								.append("region_id="+Storage.getRegionId(this)).append("&")
								.append("type="+"5").append("&")
								.append("bu_category_id="+mBuCategoryId)
								.append("&").append("bu_code="+Storage.getBuCode(Html5Page.this)).toString();
						mWebView.loadUrl(mUrl);
					}
					break;
				}
				// Reached only when the login state did not change; a logged-out user gets no
				// reload at all.
				if (resultCode == 10001) {
					mWebView.reload();
				}
			}
			break;
		case 10002:
			// Cart screen returns RESULT_OK to have this page reloaded.
			if(resultCode==RESULT_OK){
				mWebView.reload();
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		if ("coupon_page".equals(mTargetPage)) {
			mWebView.reload();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		//从下单成功页进入时，返回我的订单
		if(OrderSubmitSuccessActivity.class.getSimpleName().equals(mEntrance)){
			Intent intent = new Intent(this,MyOrderActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 在微博分享界面点击分享到微博时，调用此方法
	 */
	@Override
	public void onWeiboShare() {
		// 判断是否安装了微博客户端  
		if (mIWeiboShareAPI.isWeiboAppInstalled()) {  
			//微博
			  WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息  
		                    
	                
		      //文本信息  
			 TextObject textObject = new TextObject();
			 textObject.text = mText;
	    	 weiboMessage.textObject = textObject;
	    	 
	    	 //图片信息
	    	 final ImageObject imageObject = new ImageObject();
	    	 ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			
					imageObject.setImageObject(arg2);
					 weiboMessage.imageObject = imageObject;
					// 发送请求消息到微博，唤起微博分享界面  
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();  
	                // Each request gets its own transaction string from the current time in
	                // milliseconds.
	                request.transaction = String.valueOf(System.currentTimeMillis());  
	                request.multiMessage = weiboMessage;  
	                mIWeiboShareAPI.sendRequest(request);  
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
	    	

         }else{
            //手机没有安装微博客户端
        	 //如果保存的授权信息可用，则直接显示选择微博界面，否则先授权再分享 
        	    mOauth2AccessToken = AccessTokenKeeper.readAccessToken(this);  
                // A stored token that is still valid skips authorization and opens the share
                // screen with the same text and image.
                if (mOauth2AccessToken.isSessionValid()) {  
                    // share to sina weibo
                    //进入选择微博界面
            	 Intent intent = new Intent(this,ShareBackActivity.class);
                    intent.putExtra("mText", mText);
                    intent.putExtra("mImageUrl", mImageUrl);
                    startActivity(intent);  
                } else {  
                    //直接进入新浪微博授权页面，点击授权后进入分享
                	mWeiboAuth = new WeiboAuth(this,"YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
                			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");  
                	// Authorization reports back to this activity as WeiboAuthListener, through
                	// onComplete(Bundle), onCancel or onWeiboException.
                	mWeiboAuth.anthorize(this);
                } 
        	    
           } 
	}
	
	/**
	 * 微博授权取消
	 */
	@Override
	public void onCancel() {
		// Shown when the user cancels Weibo authorization.
		Toast.makeText(this, "取消分享",Toast.LENGTH_LONG).show();
		
	}
	/**
	 * 微博授权完成
	 */
	@Override
	public void onComplete(Bundle values) {
		  // Parses the token from the OAuth result and saves it with AccessTokenKeeper, so later
		  // shares skip authorization, then opens ShareBackActivity with the same text and image.
		  // An invalid token does nothing.
		  mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);  
		  if(mOauth2AccessToken.isSessionValid()){
			  AccessTokenKeeper.writeAccessToken(this, mOauth2AccessToken);  
			  //跳转选择微博界面
			  Intent intent = new Intent(this,ShareBackActivity.class);
              intent.putExtra("mText", mText);
              intent.putExtra("mImageUrl", mImageUrl);
              startActivity(intent); 
		  }
 
	}
	@Override
	public void onWeiboException(WeiboException arg0) {
		
	}
	@Override
	public void onComplete(String arg0) {
		// 调用 Status.parse 从 JSON 串生成一个 Status 对象。
        if (!TextUtils.isEmpty(arg0) && arg0.startsWith("{\"created_at\"")) {
            Status status = Status.parse(arg0);
            if (status != null) {
     
                Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
            } 
        }  
		
	}
	
	@Override
	public void onTwoCode() {
		// Loads qr_code_src asynchronously; a failed or cancelled load shows no dialog.
		final TwoCode twoCode =new TwoCode(this);
		//下载图片
		ImageLoader.getInstance().loadImage(qr_code_src, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// The QR dialog appears only after the image at qr_code_src has loaded. It uses
				// the title field, which is set by the share responses and the recipe
				// branch of onRightClick.
				twoCode.showTwoCode(arg2,title);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
	}

	@Override
	public void onRightLeftClick(View v) {
		super.onRightLeftClick(v);
		        //详情里面分享
		    	Map<String, String> params = new HashMap<String, String>();
		    	//参数：商品id
	    		params.put("bu_goods_id", mBuGoodsId);
				TaskMethod.API_NO_V2_PRODUCT_SINASHARE.newRequest(
						params, this, this).execute();
		
	}
	

	
	public interface onRightSuccessListener{
		void onRightSucces();
	}

}
