/*
 * Hosts a single WebView that loads the "url" intent extra and connects the page to native
 * features: a title bar with a cart badge, back navigation, login, payment, sharing and a stored
 * address. Page scripts send commands by navigating to URLs that end in "#myrainbowparams#".
 * shouldOverrideUrlLoading diverts those URLs into parseUrl, which reads the JSON payload and
 * dispatches on actionid. Payment and login results come back through onActivityResult and
 * OnAliPayResult, and both then open follow-up WebViewActivity pages. JS and CSS requests are
 * intercepted so that files flagged in MyJSDBHelper are served from the app's files directory or
 * downloaded again in the background through one Volley queue that is created lazily.
 */
package cn.com.dalvotix.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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
import cn.com.dalvotix.model.shopping.ShoppingCartCount1;
import cn.com.dalvotix.net.TaskMethod;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnonia.commonlibs.utils.CommonLog;
import com.google.gson.Gson;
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
import java.util.Properties;

public class WebViewActivity extends Activity implements WebViewClientCallBack, WebChromeClientCallBack, View.OnClickListener,
        PopupWindowForShare.OnWeiboShareListener, WeiboAuthListener, RequestListener, AliPay.OnAliPayResultListener,
        MyWebViewClientForCookies.OnGetSucessAndFailingListener {
    public WebView mWebView;
    private WebSettings webSettings;
    private Button but_left;
    private TextView tv_title, tv_nocart_title, tv_cart_count, tv_search, tv_home;
    private RelativeLayout rl_webview_error;
    private ProgressBar bar;
    private ImageView btn_cart, btn_kuozhan, tv_home_image, tv_search_image;
    /**
     * Order id from the launching intent's "orderid" extra, used only to choose where back
     * navigation goes from an order-success or card page.
     */
    private String mOrderID;
    /**
     * Value of the "go_home" extra; when true, leaving the page with no WebView history returns to
     * MainActivity with CLEAR_TOP instead of just finishing.
     */
    private boolean isGOTOMAIN;
    private String url;
    private CustomWebViewClient1 customWebViewClient;
    private MyJSDBHelper helper;

    private IWeiboShareAPI mIWeiboShareAPI;
    private String mSinaContent;

    private Oauth2AccessToken mOauth2AccessToken;
    private String mSinaImage;

    private WeiboAuth mWeiboAuth;
    /**
     * Order id of the payment started from this page by parseUrl; the payment result handlers read
     * it to build the follow-up URL, and it stays empty until a payment branch runs.
     */
    private String orderID = "";

    /**
     * Set by onReceivedError and cleared only when the error layout is tapped, so while it is true
     * onPageFinished keeps the WebView hidden.
     */
    private boolean isError;

    /**
     * Hidden WebView, created on the first "003" command and reused after that; its client sends
     * intercepted URLs back to parseUrl through loginShouldOverrideUrlLoading.
     */
    private WebView syncCookiesWebView;
    /**
     * Shared by requestCartCount on the UI thread and requestNewJS on worker threads, so it is
     * read only through getRequestQueue and stopped inside a block synchronized on this.
     */
    private RequestQueue mRequestQueue;

    /**
     * Creates the queue on first use with the application context, so it does not hold the context
     * passed in; the method is synchronized on this because shouldInterceptRequest calls it from
     * new threads.
     */
    private synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * onCreate_ runs before init, so a subclass can prepare state before the layout is set and the
     * first URL is loaded.
     */
    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate_();
        init();
    }

    /**
     * Binds the views, reads the intent extras, prepares the Weibo API and then loads the page;
     * initWebView must come last because it starts loading and its callbacks touch the views bound
     * here.
     */
    private void init() {
        setContentView(R.layout.activity_webview_activity);
        // getExtras() is dereferenced directly, so every intent that starts this activity must
        // carry at least one extra; each launcher in this class sets "url".
        mOrderID = getIntent().getExtras().getString("orderid");
        isGOTOMAIN = getIntent().getExtras().getBoolean("go_home", false);
        rl_webview_error = (RelativeLayout) findViewById(R.id.rl_webview_error_ac);
        rl_webview_error.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title_ac);
        tv_nocart_title = (TextView) findViewById(R.id.tv_nocart_title);
        btn_cart = (ImageView) findViewById(R.id.btn_cart);
        btn_cart.setOnClickListener(this);
        btn_kuozhan = (ImageView) findViewById(R.id.btn_kuozhan);
        btn_kuozhan.setOnClickListener(this);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        but_left = (Button) findViewById(R.id.btn_left);
        but_left.setVisibility(View.VISIBLE);
        but_left.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview_activity);
        helper = new MyJSDBHelper(this);

        // 创建微博分享接口实例
        mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The app is registered with the Weibo client only when that client is installed;
        // onWeiboShare checks the same condition before choosing between direct sharing and OAuth.
        if (mIWeiboShareAPI.isWeiboAppInstalled()) {
            mIWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        }

        bar = (ProgressBar) findViewById(R.id.pb);
        bar.setMax(100);
        // The bar range is 0 to 100 to match the newProgress values that onProgressChanged passes
        // to it.
        initWebView(mWebView);
    }

    /**
     * Both custom clients forward WebView events to this activity through the callback interfaces
     * it implements, so page start and finish, errors, URL overrides, request interception,
     * progress and title are all handled by methods of this class.
     */
    private void initWebView(WebView webview) {
        customWebViewClient = new CustomWebViewClient1();
        customWebViewClient.setWebViewClientCallBack(this);
        webview.setWebViewClient(customWebViewClient);
        CustomWebChromeClient customWebChromeClient = new CustomWebChromeClient();
        customWebChromeClient.setWebChromeClientCallBack(this);
        webview.setWebChromeClient(customWebChromeClient);
        webSettings = webview.getSettings();
        /** 启用js功能 */
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch pages from the network each time; JS and CSS can
        // still come from local files through shouldInterceptRequest.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // setSavePassword is called only on API 18 and lower.
        if (Build.VERSION.SDK_INT <= 18) {
            webSettings.setSavePassword(false);
        }
        // getUrl() reads the "url" extra on every call, so this first load and later reloads or
        // back checks use the same launch URL.
        webview.loadUrl(getUrl());
    }

    /**
     * Refreshes the cart badge on each return to the screen: a logged-in user gets the count from
     * the network, otherwise the stored count is shown, and only while the title is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Config.getLoginStat(WebViewActivity.this)) {
            requestCartCount();
        } else {
            if (tv_title.getVisibility() == View.VISIBLE) {
                showCartCount(StorageYhId.getSHOPINGCART_NUM(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_left mirrors the hardware back key handled in onKeyDown, so a change to either
        // navigation tree should be made in both.
        switch (v.getId()) {
            case R.id.btn_left:
                // WebView history is used first; the activity-level routing below runs only when
                // the page cannot go back.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (!isGOTOMAIN) {
                        if (getUrl().contains("/checkout/orderSucceed/")) {
                            if (!TextUtils.isEmpty(mOrderID)) {
                                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("url", "https://www.shop.example/my-account/order/"
                                        + mOrderID);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            }
                        } else if (getUrl().contains("/checkyhcard/")) {
                            if (!TextUtils.isEmpty(mOrderID)) {
                                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("url", "https://www.shop.example/yhcard/myWallet/"
                                        + mOrderID);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getExtras().getString("entrance"))
                                && getIntent().getExtras().getString("entrance").equals("start")) {
                            startActivity(new Intent(WebViewActivity.this, MainActivity.class));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // isGOTOMAIN is always true in this else branch, so the inner check always
                        // passes.
                        if (isGOTOMAIN) {
                            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("go_home", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                break;

            // Logs a custom statistics event, then opens the cart page in a new WebViewActivity on
            // top of this one without finishing it.
            case R.id.btn_cart:
                Properties prop = new Properties();
                prop.setProperty("name", " OK ");
                StatService.trackCustomKVEvent(this, "come_in_shoppingcart", prop);
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.shop.example/cart" + UrlHelper.getHybrisHtml5Params());
                startActivity(intent);
                break;
            // Returns to MainActivity with CLEAR_TOP and "go_home", and finishes this page.
            case R.id.btn_kuozhan:
                Intent intent2 = new Intent(WebViewActivity.this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("go_home", true);
                startActivity(intent2);
                finish();
                break;
            // A tap on the error layout does something only after a load error; it clears the flag
            // first so that the reload's onPageFinished makes the WebView visible again.
            case R.id.rl_webview_error_ac:
                if (isError) {
                    isError = false;
                    mWebView.reload();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Returns null when the launch intent has no "url" extra, and callers that call contains() or
     * replace() on it assume it is present.
     */
    private String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bar.setVisibility(View.VISIBLE);
        CommonLog.d("tag", "onPageStarted--" + url);
    }

    /**
     * Chooses the title-bar mode from the finished URL and then copies the page title into
     * whichever title view is visible.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        bar.setVisibility(View.GONE);
        CommonLog.d("tag", "onPageFinished--" + url);
        // For example, both "…/cart" and "…/cart?x=1" switch to the title without a cart button or
        // badge; a command URL ending in "#myrainbowparams#" leaves the bar as it is; any other
        // URL restores the title with the cart button and the stored count.
        if (url.endsWith("/cart") || url.contains("/cart?")) {
            tv_nocart_title.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            btn_cart.setVisibility(View.GONE);
            tv_cart_count.setVisibility(View.GONE);
        } else if (url.endsWith("#myrainbowparams#")) {
            // 客户端指令链接，标题栏保持不变
        } else {

            tv_title.setVisibility(View.VISIBLE);
            btn_cart.setVisibility(View.VISIBLE);
            tv_nocart_title.setVisibility(View.GONE);
            showCartCount(StorageYhId.getSHOPINGCART_NUM(this));
        }
        // After an error the WebView stays hidden even when the error page finishes loading; only
        // a load that finishes with isError false shows it again.
        if (!isError) {
            mWebView.setVisibility(View.VISIBLE);
            rl_webview_error.setVisibility(View.GONE);
        }
        // The title goes to the view made visible above, so on cart pages it lands in
        // tv_nocart_title.
        if (view.getTitle() != null) {
            if (tv_title.getVisibility() == View.VISIBLE) {
                tv_title.setText(view.getTitle());
            } else {
                tv_nocart_title.setText(view.getTitle());
            }
        }
    }

    /**
     * Shows the badge only for a positive count: "3" shows "3", "0" hides it, and an empty or null
     * value leaves the badge unchanged; a non-empty value must be a decimal integer for
     * Integer.parseInt.
     */
    public void showCartCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            if (Integer.parseInt(count) > 0) {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(count);
            } else {
                tv_cart_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returning true for every URL means the WebView never navigates by itself: command URLs are
     * handled natively and all others are loaded into the same view by hand, so links never leave
     * the app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.endsWith("#myrainbowparams#")) {
            parseUrl(url);
        } else {
            view.loadUrl(url);
        }
        CommonLog.d("tag", "--------" + url);
        return true;
    }

    /**
     * Dispatches one page command; the JSON obtained from the URL by Html5Utils is mapped to
     * Html5ParamsForHybris, and nothing happens unless the JSON string is non-empty, the object is
     * non-null and clientaction equals "1".
     */
    public void parseUrl(String url) {
        String jsonStr = Html5Utils.getJsonStrFromUrl(url);
        if (!TextUtils.isEmpty(jsonStr)) {
            Html5ParamsForHybris object = Html5Utils.jsonStr2Object(Html5ParamsForHybris.class, jsonStr);
            if (object != null) {
                String clientaction = object.clientaction;
                Html5ParamsForHybris.Params params = object.params;
                // actionid is compared as a string, so the leading zeros in values such as "021"
                // are part of the match.
                if ("1".equals(clientaction)) {
                    String actionid = object.actionid;
                    CommonLog.d("tag", "actionid--" + actionid);
                    if ("021".equals(actionid)) {
                        // params.status must parse as an integer: 20000 reloads the current
                        // history entry, or the launch URL when there is no history, and any other
                        // value opens LoginActivity with request code 10000, whose result
                        // onActivityResult handles.
                        int status = Integer.parseInt(params.status);
                        switch (status) {
                            case 20000:
                                if (mWebView.canGoBack()) {
                                    mWebView.loadUrl(mWebView.getUrl());
                                } else {
                                    mWebView.loadUrl(getUrl());
                                }
                                break;
                            default:
                                Intent intent = new Intent(this, LoginActivity.class);
                                intent.putExtra("mLogin", "mian");
                                startActivityForResult(intent, 10000);
                                break;
                        }
                    } else if ("003".equals(actionid)) {
                        // The hidden WebView is built once, and its client's callbacks are routed
                        // back to this activity through setOnGetSucessListener.
                        if (syncCookiesWebView == null) {
                            syncCookiesWebView = new WebView(this);
                            MyWebViewClientForCookies webViewClient = new MyWebViewClientForCookies();
                            syncCookiesWebView.setWebViewClient(webViewClient);
                            webViewClient.setOnGetSucessListener(this);
                        }
                        // The login URL carries the session id from Config as the token and ends
                        // with the current time in milliseconds, so each "003" command loads a
                        // different URL.
                        String againLoginUrl = "https://www.shop.example/oauthlogin/oauthlg" + "?token=" + Config.getSessionId(StoreApplication.getInstance()) + "&" + System.currentTimeMillis();
                        syncCookiesWebView.loadUrl(againLoginUrl);
                    } else if ("017".equals(actionid)) {
                        // Keeps the image URL and text for onWeiboShare, which the share popup
                        // calls back through OnWeiboShareListener.
                        mSinaImage = params.photo;
                        mSinaContent = params.sina_content;
                        PopupWindowForShare mPopupWindowForShare = new PopupWindowForShare(this, this);
                        mPopupWindowForShare.setInfo(params.title, params.wx_content, params.photo, params.page_url);
                        mPopupWindowForShare.show();
                    } else if (("016".equals(actionid)) | ("015".equals(actionid))) {
                        // "016" and "015" take the same path; orderID is saved before the payment
                        // starts so that the result handler can build the success URL, and any
                        // pay_method other than "100" or "200" starts nothing.
                        if ("100".equals(params.pay_method)) {
                            // 银联
                            orderID = object.orderid;
                            // The payment control's result arrives in onActivityResult as the
                            // "pay_result" extra.
                            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, params.pay_str, "00");
                        } else if ("200".equals(params.pay_method)) {
                            orderID = object.orderid;
                            // The result of this payment arrives in OnAliPayResult.
                            new AliPay(this, params.pay_str).pay();
                        }

                    } else if ("018".equals(actionid)) {
                        // A non-empty total is saved and shown when the title is visible;
                        // otherwise the page's errormsg is shown as a toast.
                        if (!TextUtils.isEmpty(params.total)) {
                            StorageYhId.saveSHOPINGCART_NUM(this, params.total);
                            if (tv_title.getVisibility() == View.VISIBLE) {
                                showCartCount(params.total);
                            }
                        } else {
                            AppUtils.showToast(this, params.errormsg);
                        }
                    } else if ("019".equals(actionid)) {
                        AppUtils.showToast(this, params.error);
                    } else if ("020".equals(actionid)) {
                        // The address command rewrites every stored location field from params.
                        saveAddressChange(params);
                    } else if ("014".equals(actionid)) {
                        AppUtils.showToast(this, params.error);
                    } else if ("022".equals(actionid)) {
                        // Opens MainActivity with CLEAR_TOP but does not call finish() here.
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("go_home", true);
                        startActivity(intent);
                    } else if ("023".equals(actionid)) {
                        // 客户端不做处理
                    }
                }

            }

        }
    }

    /**
     * Each field is written when present and set to "" when empty, so no value from an earlier
     * address is left behind; for example, a params with cityname "X" and no districtname stores
     * city "X" and district "".
     */
    public void saveAddressChange(Html5ParamsForHybris.Params params) {
        // poscode is stored under two keys, and YHID_IS_NULL records "0" when it is present and
        // "1" when it is missing.
        if (!TextUtils.isEmpty(params.poscode)) {
            StorageYhId.saveYHID(this, params.poscode);
            Storage.saveBuCode(this, params.poscode);
            StorageYhId.saveYHID_IS_NULL(this, "0");
        } else {
            StorageYhId.saveYHID_IS_NULL(this, "1");
        }
        if (!TextUtils.isEmpty(params.posname)) {
            StorageYhId.saveYHNAME(this, params.posname);
        } else {
            StorageYhId.saveYHNAME(this, "");
        }


        if (!TextUtils.isEmpty(params.provincecode)) {
            StorageYhId.savePROVINCE_CODE(this, params.provincecode);
        } else {
            StorageYhId.savePROVINCE_CODE(this, "");
        }

        if (!TextUtils.isEmpty(params.provincename)) {
            StorageYhId.saveProvinceName(this, params.provincename);
        } else {
            StorageYhId.saveProvinceName(this, "");
        }

        if (!TextUtils.isEmpty(params.citycode)) {
            StorageYhId.saveCITY_CODE(this, params.citycode);
        } else {
            StorageYhId.saveCITY_CODE(this, "");
        }
        // The city name is saved both in StorageYhId and as the region name in Storage.
        if (!TextUtils.isEmpty(params.cityname)) {
            StorageYhId.saveCityName(this, params.cityname);
            Storage.saveRegionName(this, params.cityname);
        } else {
            StorageYhId.saveCityName(this, "");
            Storage.saveRegionName(this, "");
        }

        if (!TextUtils.isEmpty(params.districtcode)) {
            StorageYhId.saveDISTRICT_CODE(this, params.districtcode);
        } else {
            StorageYhId.saveDISTRICT_CODE(this, "");
        }
        if (!TextUtils.isEmpty(params.districtname)) {
            StorageYhId.saveDistrictName(this, params.districtname);
        } else {
            StorageYhId.saveDistrictName(this, "");
        }

        if (!TextUtils.isEmpty(params.address)) {
            StorageYhId.saveDetail_ADDRESS(this, params.address);
        } else {
            StorageYhId.saveDetail_ADDRESS(this, "");
        }

        if (!TextUtils.isEmpty(params.lng)) {
            StorageYhId.saveLNG(this, params.lng);
        } else {
            StorageYhId.saveLNG(this, "");
        }

        if (!TextUtils.isEmpty(params.lat)) {
            StorageYhId.saveLAT(this, params.lat);
        } else {
            StorageYhId.saveLAT(this, "");
        }

        if (!TextUtils.isEmpty(params.address_detail)) {
            StorageYhId.saveADD_ADDRESS_DETAIL(this, params.address_detail);
        } else {
            StorageYhId.saveADD_ADDRESS_DETAIL(this, "");
        }

        if (!TextUtils.isEmpty(params.addressid)) {
            StorageYhId.saveHistoryAddressId(this, params.addressid);
        } else {
            StorageYhId.saveHistoryAddressId(this, "");
        }

    }

    /**
     * Marks the error state, stops the load and replaces the WebView with the error layout; the
     * title shows "找不到页面" in whichever title view is currently visible.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        bar.setVisibility(View.GONE);
        isError = true;
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        if (tv_title.getVisibility() == View.VISIBLE) {
            tv_title.setText("找不到页面");
        } else {
            tv_nocart_title.setText("找不到页面");
        }
        rl_webview_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onCreate_() {

    }

    /**
     * Handles two flows: the login result for request code 10000, and, for any request whose data
     * is non-null, a "pay_result" extra from the payment control.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                switch (resultCode) {
                    case RESULT_OK:
                        // After a successful login, a page with history is reloaded; otherwise the
                        // launch URL is loaded again with the new session id inserted after each
                        // "token=", so "…?token=&a=1" with session "abc" becomes
                        // "…?token=abc&a=1".
                        if (mWebView.canGoBack()) {
                            mWebView.reload();
                        } else {
                            url = getUrl();
                            String mUrl = url.replace("token=", "token=" + Config.getSessionId(this));
                            mWebView.loadUrl(mUrl);
                        }
                        break;
                    default:
                        // When login is cancelled or fails, a page with no history to return to is
                        // closed.
                        if (!mWebView.canGoBack()) {
                            finish();
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // The payment check below also runs for the login result whenever data is non-null, and it
        // acts only when "pay_result" is present.
        if (data == null) {
            return;
        }

		/*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("success")) {
                AppUtils.showToast(this, "支付成功");

                if (!TextUtils.isEmpty(orderID)) {
                    String mUrl;
                    if (orderID.startsWith("88")) {
                        mUrl = "https://www.shop.example/checkyhcard/" + orderID + UrlHelper.getHybrisHtml5Params();
                    } else {
                        mUrl = "https://www.shop.example/checkout/orderSucceed/" + orderID + UrlHelper.getHybrisHtml5Params();
                    }
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("url", mUrl);
                    intent.putExtra("orderid", orderID);
                    startActivity(intent);
                }

            } else if (str.equalsIgnoreCase("fail")) {
                AppUtils.showToast(this, "支付失败");
            } else if (str.equalsIgnoreCase("cancel")) {
                AppUtils.showToast(this, "支付取消");
            }
        }
    }

    /**
     * Alipay result callback; on success it builds the same follow-up page as the payment-control
     * path in onActivityResult, and on failure it only shows the message.
     */
    @Override
    public void OnAliPayResult(boolean pay_success, String message) {
        if (pay_success) {
            AppUtils.showToast(this, message);
            if (!TextUtils.isEmpty(orderID)) {
                String mUrl;
                if (orderID.startsWith("88")) {
                    mUrl = "https://www.shop.example/checkyhcard/" + orderID + UrlHelper.getHybrisHtml5Params();
                } else {
                    mUrl = "https://www.shop.example/checkout/orderSucceed/" + orderID + UrlHelper.getHybrisHtml5Params();
                }
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("orderid", orderID);
                startActivity(intent);
            }
        } else {
            AppUtils.showToast(this, message);
        }
    }

    /**
     * The back key uses the same routing as btn_left: WebView history first, then the launch URL,
     * the order id and the extras decide where to go.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // Returning true consumes the key, so the activity is not closed while the
                    // WebView still has history.
                    return true;
                } else {
                    if (!isGOTOMAIN) {
                        if (getUrl().contains("/checkout/orderSucceed/")) {
                            if (!TextUtils.isEmpty(mOrderID)) {
                                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("url", "https://www.shop.example/my-account/order/"
                                        + mOrderID);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            }
                        } else if (getUrl().contains("/checkyhcard/")) {
                            if (!TextUtils.isEmpty(mOrderID)) {
                                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("url", "https://www.shop.example/yhcard/myWallet/"
                                        + mOrderID);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("go_home", true);
                                startActivity(intent);
                                finish();
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getExtras().getString("entrance"))
                                && getIntent().getExtras().getString("entrance").equals("start")) {
                            startActivity(new Intent(WebViewActivity.this, MainActivity.class));
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        if (isGOTOMAIN) {
                            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("go_home", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the JS database, stops page loading, destroys the hidden cookie WebView and stops the
     * Volley queue; the queue is stopped under the same monitor that getRequestQueue locks, so it
     * cannot change during the stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.closeDB();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
        if (syncCookiesWebView != null) {
            syncCookiesWebView.stopLoading();
            syncCookiesWebView.destroy();
            syncCookiesWebView = null;
        }
        synchronized (this) {
            if (mRequestQueue != null) {
                mRequestQueue.stop();
            }
        }
    }

    /**
     * Hides the bar when progress reaches 100, in addition to the hiding in onPageFinished.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        bar.setProgress(newProgress);
        if (newProgress == 100) {
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the text and image saved by the "017" command; with the Weibo client installed the
     * message is sent directly, otherwise a valid stored token opens ShareBackActivity and a
     * missing or expired one starts OAuth.
     */
    @Override
    public void onWeiboShare() {
        if (mIWeiboShareAPI.isWeiboAppInstalled()) {
            // 初始化微博的分享消息
            // 用户可以分享文本、图片、网页、音乐、视频中的一种
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = mSinaContent;
            weiboMessage.textObject = textObject;
            final ImageObject imageObject = new ImageObject();
            // The request is built and sent only after the image has loaded; if the load fails or
            // is cancelled, nothing is shared.
            ImageLoader.getInstance().loadImage(mSinaImage, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    imageObject.setImageObject(arg2);
                    weiboMessage.imageObject = imageObject;
                    // 2. 初始化从第三方到微博的消息请求
                    SendMultiMessageToWeiboRequest sendMultiMessageToWeiboRequest = new SendMultiMessageToWeiboRequest();
                    // 用transaction唯一标识一个请求
                    sendMultiMessageToWeiboRequest.transaction = String.valueOf(System.currentTimeMillis());
                    sendMultiMessageToWeiboRequest.multiMessage = weiboMessage;
                    // 3. 发送请求消息到微博，唤起微博分享界面
                    mIWeiboShareAPI.sendRequest(sendMultiMessageToWeiboRequest);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        } else {
            // The token is read from AccessTokenKeeper storage; its validity decides whether to
            // share at once or to authorize first.
            mOauth2AccessToken = AccessTokenKeeper.readAccessToken(this);
            if (mOauth2AccessToken.isSessionValid()) {
                Intent intent = new Intent(this, ShareBackActivity.class);
                intent.putExtra("mText", mSinaContent);
                intent.putExtra("mImageUrl", mSinaImage);
                startActivity(intent);
            } else {
                mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                // The authorization result comes back in onComplete(Bundle) or onWeiboException.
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

    /**
     * OAuth success: a valid token is saved for the next share and ShareBackActivity is opened; an
     * invalid one does nothing.
     */
    @Override
    public void onComplete(Bundle arg0) {
        mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(arg0);
        if (mOauth2AccessToken.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(this, mOauth2AccessToken); // 当已授权结束后，可以根据token，获得用户的相关信息

            Intent intent = new Intent(this, ShareBackActivity.class);
            intent.putExtra("mText", mSinaContent);
            intent.putExtra("mImageUrl", mSinaImage);
            startActivity(intent);

        }
    }

    @Override
    public void onWeiboException(WeiboException arg0) {

    }

    /**
     * RequestListener result: only a response that starts with a "created_at" JSON field is parsed
     * as a status, and a toast is shown if parsing succeeds.
     */
    @Override
    public void onComplete(String arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            if (arg0.startsWith("{\"created_at\"")) {
                Status status = Status.parse(arg0);
                if (status != null) {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public String stringToUTF8(String s) {
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
            s = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * 拦截 js/css 请求：数据库标记为可用时读取 SD 卡上的本地文件，标记为需更新时在后台重新下载
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.i("tag", "url =" + url);
        // The lookup runs only while external storage is mounted, though the files are read from
        // and written to getFilesDir().
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (url.endsWith(".js") || url.endsWith(".css")) {
                final String name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".")) + (url.endsWith(".js") ? ".js" : ".css");
                Log.i("tag", "name =" + name);
                List<Message> list = helper.query(name);
                for (Message message : list) {
                    System.out.println(message.getPath() + "message.getPath()");
                    System.out.println(message.getNeedupdate() + "message.getNeedupdate()");
                    System.out.println("-------------------------------------------");
                    if (url.contains(message.getPath()) && "1".equals(message.getNeedupdate())) {
                        try {
                            System.out.println(getFilesDir() + message.getPath() + "11111111111111111111111111111");
                            InputStream inputStream = Utils.getFileInputStream(getFilesDir() + message.getPath());
                            Log.i("tag", inputStream + " ------读取本地成功");
                            WebResourceResponse resourceResponse = new WebResourceResponse(url.endsWith(".js") ? "application/javascript" : "text/css", "UTF-8", inputStream);
                            return resourceResponse;
                        } catch (FileNotFoundException e) {
                            return null;
                        }
                    } else if (url.contains(message.getPath()) && "2".equals(message.getNeedupdate())) {
                        Log.i("tag", " ------更新本地数据");
                        final Message message1 = message;
                        // The download is queued from a new thread; getRequestQueue is
                        // synchronized, so this thread and the UI thread cannot both create a
                        // queue.
                        new Thread() {
                            @Override
                            public void run() {
                                requestNewJS(WebViewActivity.this, name, url, message1.getPath(), helper, true);
                            }
                        }.start();
                        return null;
                    }
                }
                return null;
            }
            return null;
        }
        return null;
    }


    @Override
    public void onGetCookiesPageStart() {

    }

    @Override
    public void onGetSucessListener() {

    }

    @Override
    public void onGetFailingListener() {

    }

    /**
     * 同步 cookies 的 WebView 拦截到的链接交给 parseUrl() 处理
     */
    @Override
    public void loginShouldOverrideUrlLoading(WebView view, String url) {
        parseUrl(url);
        CommonLog.d("tag", "--------" + url);
    }

    /**
     * Fetches the cart count by POST with caching off; only status 20000 with a non-empty total
     * updates the stored count, and also the badge when the title is visible.
     */
    public void requestCartCount() {
        String mUrl = UrlHelper.getHyBrisUri(TaskMethod.HYBRIS_API_V2_CART_COUNT);
        // String.replace changes every "token" in the URL, so "…?token=x" becomes
        // "…?accesstoken=x".
        mUrl = mUrl.replace("token", "accesstoken");
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        CommonLog.d("tag", json);
                        ShoppingCartCount1 countCart = new Gson()
                                .fromJson(json.toString(),
                                        ShoppingCartCount1.class);
                        String status = countCart.getStatus();
                        if (!TextUtils.isEmpty(status)) {
                            // The status string must be a decimal integer for Integer.parseInt;
                            // any value other than 20000 is ignored without a message.
                            switch (Integer.parseInt(status)) {
                                case 20000:
                                    ShoppingCartCount1.Data data = countCart.getData();
                                    String total = data.getTotal();
                                    if (!TextUtils.isEmpty(total)) {
                                        if (tv_title.getVisibility() == View.VISIBLE) {
                                            showCartCount(data.getTotal());
                                        }
                                        StorageYhId.saveSHOPINGCART_NUM(
                                                WebViewActivity.this, data.getTotal()
                                                        + "");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError volleyError) {
                        // Any Volley error, including a parse error from parseNetworkResponse,
                        // shows the timeout message.
                        AppUtils.showToast(WebViewActivity.this,
                                R.string.timeout_error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();
                return maps;
            }

            // The body is always decoded as UTF-8, whatever charset the response headers give.
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                Response<String> parsed;
                try {
                    String json = new String(new String(
                            response.data, "UTF-8"));
                    parsed = Response.success(json,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsed = Response.error(new ParseError(e));
                } catch (Exception je) {
                    parsed = Response.error(new ParseError(je));
                }
                return parsed;
            }

        };
        // Caching is turned off so that every call asks the server for the current count.
        stringRequest.setCacheTime(0);
        stringRequest.setShouldCache(false);
        getRequestQueue(this).add(stringRequest);
    }

    /**
     * @param name        webview拦截到的文件名称
     * @param downLoadUrl 需要在网络上下载的文件的url地址
     * @param savaUrl     需要在本地存入的文件相对路径
     * @param helper      数据库操作类
     * @param isUpdataDB  true：下载保存后更新数据库中同名文件的记录
     */
    public void requestNewJS(final Context context, final String name, final String downLoadUrl, final String savaUrl, final MyJSDBHelper helper,
                             final boolean isUpdataDB) {
        // Downloads a JS or CSS file by GET, writes it to getFilesDir() plus savaUrl and, if
        // isUpdataDB is set, marks the record as local; an empty body writes nothing and leaves
        // the record unchanged.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                downLoadUrl,// 需要获取JS的地址
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            Log.i("tag", "网络获取成功");
                            System.out.println(json);
                            // Creates the parent directory from savaUrl up to its last "/":
                            // "/res/js/main.js" creates getFilesDir() + "/res/js".
                            File file = new File(context.getFilesDir() + savaUrl.substring(0, savaUrl.lastIndexOf("/")));
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(
                                        new FileOutputStream(context.getFilesDir() + savaUrl));
                                bos.write(json.getBytes("UTF-8"));
                                bos.flush();
                                bos.close();
                                Log.i("tag", "网络获取存入本地");
                                // The database record is updated only after the file has been
                                // written and flushed, so a write failure leaves needupdate as it
                                // was and the next request tries the download again.
                                if (isUpdataDB) {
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
                                // close() is called again here for the case where write or flush
                                // threw before the close in the try block.
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError volleyError) {
                        System.out.println(downLoadUrl + "----------------------" + volleyError.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                Map<String, String> maps = new HashMap<>();

                return maps;
            }

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                Response<String> parsed;
                try {
                    String json = new String(new String(
                            response.data, "UTF-8"));
                    parsed = Response.success(json,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsed = Response.error(new ParseError(e));
                } catch (Exception je) {
                    parsed = Response.error(new ParseError(je));
                }
                return parsed;
            }

        };
        // Caching is turned off so that a file marked for update is always fetched from the
        // network.
        stringRequest.setCacheTime(0);
        stringRequest.setShouldCache(false);
        getRequestQueue(context).add(stringRequest);
    }
}
