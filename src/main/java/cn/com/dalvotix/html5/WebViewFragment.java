/*
 * Hosts a WebView for a hybrid shop page inside a MainActivity and turns specially marked page
 * navigations into native actions. The subclass supplies the start URL through returnUrl() and
 * finishes its own setup in onCreate_, both reached from onCreateView the first time the layout is
 * inflated. Page events drive the progress bar, the title and the error layout. Marked links go to
 * parseUrl, which decodes a JSON payload and dispatches on its action id to login, share, payment,
 * address or cart handling, while other links open in a new WebViewActivity. Payment results come
 * back through onActivityResult or OnAliPayResult and open an order page built from the stored
 * orderID, and .js/.css requests can be answered from files listed in a local database and
 * refreshed in the background.
 */
package cn.com.dalvotix.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.alipay.AliPay;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.Message;
import cn.com.dalvotix.jsDatabase.MyJSDBHelper;
import cn.com.dalvotix.jsDatabase.Utils;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.StoreApplication;
import cn.com.dalvotix.ui.common.PopupWindowForShare;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obnonia.commonlibs.utils.CommonLog;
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
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement returnUrl and onCreate_; the host activity must be a MainActivity,
 * because onAttach and shouldInterceptRequest cast it to that type.
 */
public abstract class WebViewFragment extends Fragment implements
		WebViewClientCallBack, WebChromeClientCallBack, PopupWindowForShare.OnWeiboShareListener,
		WeiboAuthListener, RequestListener, AliPay.OnAliPayResultListener {

	public WebView mWebView;
	/**
	 * Off-screen WebView created on demand for action "003", reused on later calls and destroyed
	 * in onDestroy; it is not added to any layout here.
	 */
	private WebView mLoginWebView;
	/**
	 * Set by onReceivedError and cleared only by a tap on the error layout; while it is true,
	 * onPageFinished leaves the WebView hidden.
	 */
	protected boolean isError;
	private Button btn_right;
	private TextView tv_title;
	private RelativeLayout rl_webview_error;
	private ProgressBar bar;

	/**
	 * Inflated once and kept across view recreation, so the setup in onCreateView runs only on the
	 * first call.
	 */
	private View mContentView = null;
	/**
	 * Assigned in onAttach and used to refresh the shopping-cart badge for action "018".
	 */
	private MainActivity mMainActivity;
	private WebSettings webSettings;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView mWebView) {

		// The client forwards its events through the callback interfaces, so onPageStarted,
		// shouldOverrideUrlLoading and the other overrides below receive them.
		CustomWebViewClient1 mWebClient = new CustomWebViewClient1();
		mWebClient.setWebViewClientCallBack(this);
		mWebView.setWebViewClient(mWebClient);

		CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient();
		customWebChromeClient.setWebChromeClientCallBack(this);
		mWebView.setWebChromeClient(customWebChromeClient);

		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置允许使用 DOM Storage API
		webSettings.setDomStorageEnabled(true);
		// Password saving is switched off only on API 18 and below, where setSavePassword still
		// has an effect.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webSettings.setSavePassword(false);
		}
		mWebView.clearCache(true);// 清除cache
		// Loading is asynchronous, so page callbacks that use bar arrive after onCreateView has
		// assigned it.
		mWebView.loadUrl(returnUrl());
	}

	/**
	 * Start page; it is loaded again after a successful login and after status 20000 when the
	 * WebView has no history.
	 */
	public abstract String returnUrl();

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		bar.setVisibility(View.VISIBLE);
		CommonLog.d("tag", "开始--" + url);
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CommonLog.d("tag", "shouldOverrideUrlLoading===" + url);
		// Only URLs ending in "/cart/count" or "#myrainbowparams#" go to parseUrl; every other
		// link opens a new WebViewActivity, and returning true keeps this WebView on its current
		// page.
		if (url.endsWith("/cart/count") || url.endsWith("#myrainbowparams#")) {
			parseUrl(url);
		} else {
			Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
			webIntent.putExtra("url", url);
			startActivity(webIntent);
		}
		return true;
	}

	/**
	 * When no JSON can be extracted the URL is loaded into mWebView. Otherwise the payload acts
	 * only when clientaction is "1", and actionid picks the branch; unknown ids do nothing.
	 */
	public void parseUrl(String url) {
		String mJStr = Html5Utils.getJsonStrFromUrl(url);
		if (!TextUtils.isEmpty(mJStr)) {
			Html5ParamsForHybris mJObj = Html5Utils.jsonStr2Object(
					Html5ParamsForHybris.class, mJStr);
			if (mJObj != null) {
				String clientaction = mJObj.clientaction;
				Html5ParamsForHybris.Params mP = mJObj.params;
				if ("1".equals(clientaction)) {
					String actionid = mJObj.actionid;
					if ("021".equals(actionid)) {
						// status must be a decimal integer string, since parseInt throws on
						// anything else.
						int errorcode = Integer.parseInt(mP.status);
						switch (errorcode) {
						case 20000:
							// 重新加载页面
							if (mWebView.canGoBack()) {
								mWebView.loadUrl(mWebView.getUrl());
							} else {
								mWebView.loadUrl(returnUrl());
							}
							break;
						default:
							Intent mLoginIntent = new Intent(getActivity(),
									LoginActivity.class);
							startActivityForResult(mLoginIntent, 10000);
							break;
						}
					} else if ("003".equals(actionid)) {
						// 自动登录处理方式
						if (mLoginWebView == null) {
							mLoginWebView = new WebView(getActivity());
						}
						MyWebViewClientForCookies mWebViewClient = new MyWebViewClientForCookies();
						mLoginWebView.setWebViewClient(mWebViewClient);
						// The session id and the current time are appended, so each request URL
						// differs; the off-screen view's client sends every later navigation back
						// to parseUrl.
						String againLoginUrl = "https://www.store.example/oauthlogin/oauthlg?token="
								+ Config.getSessionId(StoreApplication
										.getInstance())
								+ "&"
								+ System.currentTimeMillis();
						mLoginWebView.loadUrl(againLoginUrl);
					} else if ("017".equals(actionid)) {
						// 分享
						mSinaImage = mP.photo;
						mSinaContent = mP.sina_content;
						PopupWindowForShare mPopupWindowForShare = new PopupWindowForShare(
								getActivity(), this);
						mPopupWindowForShare.setInfo(mP.title, mP.wx_content,
								mP.photo, mP.page_url);
						mPopupWindowForShare.show();
					} else if (("016".equals(actionid)) | ("015".equals(actionid))) {
						// 支付
						orderID = mJObj.orderid;
						if ("100".equals(mP.pay_method)) {
							// 银联支付
							UPPayAssistEx.startPayByJAR(getActivity(),
									PayActivity.class, null, null, mP.pay_str,
									"00");
						} else if ("200".equals(mP.pay_method)) {
							// 支付宝支付
							AliPay alipay = new AliPay(getActivity(),
									mP.pay_str, this);
							alipay.pay();
						}
					} else if ("019".equals(actionid)) {
						// 提示信息
						AppUtils.showToast(getActivity(), mP.error);
					} else if ("020".equals(actionid)) {
						// 收货地址改变
						saveAddressChange(mP);
					} else if ("014".equals(actionid)) {
						// 提示信息
						AppUtils.showToast(getActivity(), mP.error);
					} else if ("018".equals(actionid)) {
						// total is saved as a string first; it must also parse as an integer for
						// the badge refresh.
						if (!TextUtils.isEmpty(mP.total)) {
							// 保存并刷新购物车数量
							StorageYhId.saveSHOPINGCART_NUM(getActivity(),
									mP.total);
							mMainActivity.refushShoppingNum(Integer
									.parseInt(mP.total));
						} else {
							AppUtils.showToast(getActivity(), mP.errormsg);
						}
					}

				}
			}
		} else {
			mWebView.loadUrl(url);
		}

	}

	/**
	 * Every field except poscode is overwritten, with "" when empty or null. An empty poscode
	 * leaves the saved YHID and BuCode untouched and only sets the flag to "1", while a present
	 * one saves both and sets "0".
	 */
	public void saveAddressChange(Html5ParamsForHybris.Params mP) {
		if (!TextUtils.isEmpty(mP.poscode)) {
			StorageYhId.saveYHID(getActivity(), mP.poscode);
			Storage.saveBuCode(getActivity(), mP.poscode);
			StorageYhId.saveYHID_IS_NULL(getActivity(), "0");
		} else {
			StorageYhId.saveYHID_IS_NULL(getActivity(), "1");
		}
		if (!TextUtils.isEmpty(mP.posname)) {
			StorageYhId.saveYHNAME(getActivity(), mP.posname);
		} else {
			StorageYhId.saveYHNAME(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.provincecode)) {
			StorageYhId.savePROVINCE_CODE(getActivity(), mP.provincecode);
		} else {
			StorageYhId.savePROVINCE_CODE(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.provincename)) {
			StorageYhId.saveProvinceName(getActivity(), mP.provincename);
		} else {
			StorageYhId.saveProvinceName(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.citycode)) {
			StorageYhId.saveCITY_CODE(getActivity(), mP.citycode);
		} else {
			StorageYhId.saveCITY_CODE(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.cityname)) {
			StorageYhId.saveCityName(getActivity(), mP.cityname);
			// cityname is also written to Storage as the region name.
			Storage.saveRegionName(getActivity(), mP.cityname);
		} else {
			StorageYhId.saveCityName(getActivity(), "");
			Storage.saveRegionName(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.districtcode)) {
			StorageYhId.saveDISTRICT_CODE(getActivity(), mP.districtcode);
		} else {
			StorageYhId.saveDISTRICT_CODE(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.districtname)) {
			StorageYhId.saveDistrictName(getActivity(), mP.districtname);
		} else {
			StorageYhId.saveDistrictName(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.address)) {
			StorageYhId.saveDetail_ADDRESS(getActivity(), mP.address);
		} else {
			StorageYhId.saveDetail_ADDRESS(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.lng)) {
			StorageYhId.saveLNG(getActivity(), mP.lng);
		} else {
			StorageYhId.saveLNG(getActivity(), "");
		}
		if (!TextUtils.isEmpty(mP.lat)) {
			StorageYhId.saveLAT(getActivity(), mP.lat);
		} else {
			StorageYhId.saveLAT(getActivity(), "");
		}

		if (!TextUtils.isEmpty(mP.address_detail)) {
			StorageYhId.saveADD_ADDRESS_DETAIL(getActivity(),
					mP.address_detail);
		} else {
			StorageYhId.saveADD_ADDRESS_DETAIL(getActivity(), "");
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		bar.setVisibility(View.GONE);
		CommonLog.d("tag", "结束--" + url);
		// After an error the WebView stays hidden and the error layout visible, even if
		// onPageFinished fires for the failed load.
		if (!isError) {
			mWebView.setVisibility(View.VISIBLE);
			rl_webview_error.setVisibility(View.GONE);
		}
		if (view.getTitle() != null) {
			tv_title.setText(view.getTitle());
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		bar.setVisibility(View.GONE);
		isError = true;
		// Loading is stopped and the page hidden so the error layout with its retry tap is shown
		// instead.
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		tv_title.setText("找不到页面");
		rl_webview_error.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by the right button and the error layout, told apart by view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				onRightClick();
				break;
			case R.id.rl_webview_error_frag:
				// A retry happens only after a recorded error; clearing isError first lets the
				// next onPageFinished show the WebView again.
				if (isError) {
					isError = false;
					mWebView.reload();
				}
				break;
			default:
				break;
			}
		}
	};

	public void setRightBG(int drawable) {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(drawable);
	}

	/**
	 * Empty hook for subclasses; the button is only visible after setRightBG has been called.
	 */
	public void onRightClick() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 10000 with RESULT_OK reloads the start page; the payment-result check below
		// runs for any request that returns data.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			mWebView.loadUrl(returnUrl());
		}
		if (data != null) {
			// pay_result is compared ignoring case, so "SUCCESS" counts as success. Ids starting
			// with "88" go to the checkyhcard path, others to orderSucceed; e.g. orderID "123"
			// gives ".../checkout/orderSucceed/123" plus the UrlHelper parameters.
			String str = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(str)) {
				if (str.equalsIgnoreCase("success")) {
					AppUtils.showToast(getActivity(), "支付成功");
					if (!TextUtils.isEmpty(orderID)) {
						// 支付成功跳
						String mUrl = "";
						if (orderID.startsWith("88")) {
							mUrl = "https://www.store.example/checkyhcard/"
									+ orderID + UrlHelper.getHybrisHtml5Params();
						} else {
							mUrl = "https://www.store.example/checkout/orderSucceed/" + orderID
									+ UrlHelper.getHybrisHtml5Params();
						}
						Intent webIntent = new Intent(getActivity(),
								WebViewActivity.class);
						webIntent.putExtra("url", mUrl);
						startActivity(webIntent);
					}
				} else if (str.equalsIgnoreCase("fail")) {
					AppUtils.showToast(getActivity(), "支付失败");
				} else if (str.equalsIgnoreCase("cancel")) {
					AppUtils.showToast(getActivity(), "支付取消");
				}
			}
		}

	}

	@Override
	public void OnAliPayResult(boolean pay_success, String message) {
		// The message is shown in both outcomes; on success the order page is chosen by the same
		// "88" prefix rule as in onActivityResult.
		if (pay_success) {
			// 支付成功
			AppUtils.showToast(getActivity(), message);
			if (!TextUtils.isEmpty(orderID)) {
				// 支付成功跳
				String mUrl = "";
				if (orderID.startsWith("88")) {
					mUrl = "https://www.store.example/checkyhcard/" + orderID
							+ UrlHelper.getHybrisHtml5Params();
				} else {
					mUrl = "https://www.store.example/checkout/orderSucceed/" + orderID
							+ UrlHelper.getHybrisHtml5Params();
				}
				Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
				webIntent.putExtra("url", mUrl);
				startActivity(webIntent);
			}
		} else {
			// 支付失败
			AppUtils.showToast(getActivity(), message);
		}
	}

	/******************************************* 支付完成 *******************************************/

	public class MyWebViewClientForCookies extends WebViewClient {
		/**
		 * Navigations in the off-screen login view go to parseUrl, so a payload URL dispatches an
		 * action, while a plain URL is loaded into mWebView, not into this view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			parseUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				android.graphics.Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load in the login view.
			handler.cancel();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host is not a MainActivity.
		mMainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls skip setup and return the cached view, which onDestroyView has detached from
		// its old parent.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.activity_webview_fragment,
					null);

			rl_webview_error = (RelativeLayout) mContentView
					.findViewById(R.id.rl_webview_error_frag);
			rl_webview_error.setOnClickListener(mClickListener);

			tv_title = (TextView) mContentView.findViewById(R.id.tv_title_frag);
			btn_right = (Button) mContentView.findViewById(R.id.btn_right);
			btn_right.setOnClickListener(mClickListener);

			mWebView = (WebView) mContentView.findViewById(R.id.webview);
			initWebView(mWebView);

			// 新实例化微博分享
			mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getActivity(),
					"YOUR_WEIBO_APP_KEY");
			// The app is registered only when the Weibo app is installed; onWeiboShare makes the
			// same check to choose between sending through the app and web authorization.
			if (mIWeiboShareAPI.isWeiboAppInstalled()) {
				mIWeiboShareAPI.registerApp();
			}
			/*** 微博分享完毕 **/

			bar = (ProgressBar) mContentView.findViewById(R.id.pb);
			// Range 0 to 100 matches the progress values passed to onProgressChanged.
			bar.setMax(100);

			// Runs once per inflated view, after the WebView, title, button and progress bar are
			// all set up.
			onCreate_(savedInstanceState);
		}
		return mContentView;
	}

	/******************************************** 微博分享 ********************************************/
	private IWeiboShareAPI mIWeiboShareAPI;
	private String mSinaImage;
	private String mSinaContent;
	private Oauth2AccessToken mOauth2AccessToken;
	private WeiboAuth mWeiboAuth;
	/**
	 * Set by payment actions "015" and "016" and read by both result callbacks; it keeps its value
	 * until the next payment action.
	 */
	private String orderID;

	@Override
	public void onWeiboShare() {
		// With the app installed, the message is sent only from onLoadingComplete, so a failed or
		// cancelled image load sends nothing.
		if (mIWeiboShareAPI.isWeiboAppInstalled()) {
			final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			TextObject mTextObject = new TextObject();
			mTextObject.text = mSinaContent;
			weiboMessage.textObject = mTextObject;

			final ImageObject imageObject = new ImageObject();
			ImageLoader.getInstance().loadImage(mSinaImage,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imageObject.setImageObject(loadedImage);
							weiboMessage.imageObject = imageObject;

							SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
							// Current time in milliseconds is used as the transaction id.
							request.transaction = String.valueOf(System
									.currentTimeMillis());
							request.multiMessage = weiboMessage;
							mIWeiboShareAPI.sendRequest(request);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

		} else {
			// Without the app, a valid stored token opens ShareBackActivity directly; otherwise
			// authorization starts and onComplete(Bundle) continues the share.
			mOauth2AccessToken = AccessTokenKeeper.readAccessToken(getActivity());
			 if (mOauth2AccessToken.isSessionValid()) {//已经登录了，按正常流程进行分享
				 Intent mIntent = new Intent(getActivity(),
				 ShareBackActivity.class);
				 mIntent.putExtra("mText",mSinaContent);
				 mIntent.putExtra("mImageUrl",mSinaImage);
				 startActivity(mIntent);
				} else {//需要再次登录，登陆成功后，按照已经登录的流程来
					mWeiboAuth = new WeiboAuth(getActivity(),
							"YOUR_WEIBO_APP_KEY",
							"http://www.weibo.com",
							"email,direct_messages_read,direct_messages_write,"
									+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
									+ "follow_app_official_microblog,"+
									"invitation_write");
					mWeiboAuth.anthorize(this);
				}
		}
	}

	@Override
	public void onTwoCode() {

	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A valid token is stored and the share goes on with the same text and image fields; an
		// invalid one ends the flow.
		if (mOauth2AccessToken.isSessionValid()) {
			// 保存 Token 到 SharedPreferences
			AccessTokenKeeper.writeAccessToken(getActivity(), mOauth2AccessToken);
			Intent mIntent = new Intent(getActivity(), ShareBackActivity.class);
			 mIntent.putExtra("mText",mSinaContent);
			 mIntent.putExtra("mImageUrl",mSinaImage);
			startActivity(mIntent);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

	@Override
	public void onComplete(String response) {
		if (!TextUtils.isEmpty(response)) {
			// Only a response starting with {"created_at" is parsed as a Status, and the success
			// toast shows only when parsing returns an object.
			if (response.startsWith("{\"created_at\"")) {
				// 调用 Status#parse 解析字符串成微博对象
				Status status = Status.parse(response);
				if (status != null) {
					Toast.makeText(getActivity(),"分享成功",Toast.LENGTH_LONG).show();
				} 
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "我的页面");
	}

	/*********************************** 分享结束 ************************************/

	public abstract void onCreate_(Bundle savedInstanceState);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view from its old parent lets onCreateView return it again; the
		// cache is cleared only when it was attached.
		if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
			if (mWebView != null) {
				mWebView.clearCache(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The login view belongs to no layout, so it is destroyed here explicitly.
		if (mLoginWebView != null) {
			mLoginWebView.destroy();
			mLoginWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		bar.setProgress(newProgress);
		// The bar hides at 100; onPageStarted shows it again for the next load.
		if (newProgress == 100)
			bar.setVisibility(View.GONE);
	}

	/********************************************
	 * 本地离线实现Start
	 */
	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Local lookup runs only when external storage reports mounted; otherwise null lets the
		// WebView fetch normally.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (url.endsWith(".js") || url.endsWith(".css")) {
				// File name is the last path segment, extension included; e.g.
				// ".../static/app.min.js" gives "app.min" plus ".js", that is "app.min.js".
				final String name = url.substring(url.lastIndexOf("/") + 1,
						url.lastIndexOf("."))
						+ (url.endsWith(".js") ? ".js" : ".css");
					// 数据库中存在的话
					List<Message> messageList = ((MainActivity)getActivity()).getHelper().query(name);
					// Records are looked up by that name, and a record applies only when its path
					// is contained in the requested URL.
					for (Message m : messageList) {
						// 存在且不需要更新
						if (url.contains(m.getPath())
								&& "1".equals(m.getNeedupdate())) {
							// needupdate "1" serves the file at filesDir plus path with a MIME
							// type chosen by extension; a missing file returns null, so the
							// network is used.
							try {
								// 读取本地文件
								InputStream is = Utils.getFileInputStream(getActivity()
										.getFilesDir() + m.getPath());
								return new WebResourceResponse(url.endsWith(".js") ? "application/javascript"
										: "text/css", "UTF-8", is);
							} catch (FileNotFoundException e) {
								// 本地读取失败
								Log.i("tag", e.getMessage() + " ------读取本地失败");
								return null;
							}
						}
						// 存在且需要更新 网络读取数据更新本地
						else if (url.contains(m.getPath())
								&& "2".equals(m.getNeedupdate())) {
							// 网络请求更新需要更新就返回空让他走正常流程
							Log.i("tag", m.getPath() + " ------更新本地数据");
							// needupdate "2" downloads in the background and returns null, so this
							// load uses the network and later loads can use the saved file once
							// its record is set to "1".
							final Message message = m;
							new Thread() {
								@Override
								public void run() {
									requestNewJS(getActivity(), name, url,
											message.getPath(),((MainActivity)getActivity()).getHelper(), true);
								}
							}.start();
							return null;
						}
					}
			}
		}
		// Records with other needupdate values, or no matching record, also fall through to a
		// normal network load.
		return null;
	}

	/**
	 * 获取新的js
	 * 
	 */
	public void requestNewJS(final Context context, final String name,
			final String downLoadUrl, final String savaUrl,
			final MyJSDBHelper helper, final boolean isUpdataDB) {
		// GETs downLoadUrl and writes the body as UTF-8 to filesDir plus savaUrl, creating parent
		// directories; when isUpdataDB is set, the record for name is then updated with that path
		// and needupdate "1". Empty bodies and failures change neither the file nor the record.
		StringRequest req = new StringRequest(Request.Method.GET, downLoadUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							// Parent directory is savaUrl up to its last slash; e.g. "/js/app.js"
							// creates filesDir + "/js" and writes filesDir + "/js/app.js".
							File file = new File(context.getFilesDir()
									+ savaUrl.substring(0, savaUrl.lastIndexOf("/")));
							if (!file.exists()) {
								file.mkdirs();
							}
							BufferedOutputStream bos = null;
							try {
								// 把数据存入路径+文件名
								bos = new BufferedOutputStream(
										new FileOutputStream(
												context
														.getFilesDir()
														+ savaUrl));
								bos.write(response.getBytes("UTF-8"));
								bos.flush();
								// Closed here on success; the finally block closes again, ignoring
								// IOException, to cover paths where writing threw.
								bos.close();
								Log.i("tag", "网络获取存入本地");
								if (isUpdataDB) {
									// 存入数据库成功
									Message message = new Message();
									message.setPath(savaUrl);
									message.setKey(name);
									message.setNeedupdate("1");
									helper.upDate(message);
									Log.i("tag", "插表成功");
								}

							} catch (Exception e) {
								e.printStackTrace();
								Log.i("tag", "网络获取失败" + e.getMessage());
							} finally {
								if (bos != null) {
									try {
										bos.close();
									} catch (IOException ignored) {
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the record stays at "2" and the next intercepted
					// request tries again.
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// 请求头拼接
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// No extra request headers are sent.
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}

			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> result;
				try {
					// The body is decoded as UTF-8 whatever charset the response declares.
					String jsonString = new String(response.data, "UTF-8");
					jsonString = new String(jsonString);
					result = Response.success(jsonString,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				} catch (Exception je) {
					result = Response.error(new ParseError(je));
				}
				return result;
			};
		};
		req.setCacheTime(0);
		// Caching is turned off so each refresh reaches the server.
		req.setShouldCache(false);
		Utils.getRequestQueue(context).add(req);
	}

	/********************************************
	 * 本地离线实现End
	 */

}
