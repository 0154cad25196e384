/*
 * Hosts the app's main screen: five bottom tabs in a FragmentTabHost, a cart badge and a red point
 * on the fourth tab. onLocalCreat builds the tabs and keeps the badge and red-point views for
 * later use. Each onResume fetches the cart count through Volley when the user is logged in, then
 * updates the badge and stores the total. The fifth tab never becomes current; tapping it opens
 * the cart page in WebViewActivity. A connectivity receiver is registered in onLocalCreat and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.fragment.CategoryH5Fragment;
import cn.com.dalvotix.fragment.HomePageFragment;
import cn.com.dalvotix.fragment.MineH5Fragment;
import cn.com.dalvotix.fragment.PromotionH5Fragment;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.jsDatabase.MyJSDBHelper;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.model.shopping.ShoppingCartCount1;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.FragmentPage;
import cn.com.dalvotix.ui.TabBaseFragmentActivity;
import cn.com.dalvotix.ui.common.MessageDialog;
import cn.com.dalvotix.ui.common.PopupWindowForShare;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;
import cn.com.dalvotix.utils.LookNetWorkState;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 主页面,上面部分是内容,下面是底部菜单
 */
public class MainActivity extends TabBaseFragmentActivity implements IRequestCallback,
		MessageDialog.DialogOnClickListener, TabHost.OnTabChangeListener,
		PopupWindowForShare.OnWeiboShareListener {
	private TabWidget mTabWidget;
	private FragmentTabHost mFragmentTabHost;
	private View indicator;
	private String[] btm_tabtag; 
	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always
	 * counts as a first tap.
	 */
	private long mExitTime;
	private TextView mChartNum;
	private int mGoodsNo = 0;
	private TextView mMyRedPoint;
	private LookNetWorkState mlLookNetWorkState;
	/**
	 * Index that setCurrentTab() returns to; onTabChanged updates it only for the tags "tab1" to
	 * "tab3".
	 */
	private int mTabBeforeMine = 0;
	private StringRequest request;
	private RequestQueue mRequestQueue;
	private MyJSDBHelper helper;

	/**
	 * setup() must run before any addTab call, so onLocalCreat calls this first.
	 */
	private void findView() {
		btm_tabtag = getResources().getStringArray(R.array.btm_tabtag);
		mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mFragmentTabHost.setup(MainActivity.this,
				getSupportFragmentManager(), android.R.id.tabcontent);
	}

	@Override
	protected void onLocalCreat(Bundle savedInstanceState) {
		setContentView(R.layout.bottom_fragment);
		findView();

		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		fTransaction.setCustomAnimations(R.anim.framgment_in, R.anim.framgment_out);
		fTransaction.commitAllowingStateLoss();

		// The same field is reassigned for every tab, so afterwards it holds only the fifth tab's
		// indicator, which show/hideNavigationBar toggle.
		indicator = getIndicatorView(0);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btm_tabtag[0]).setIndicator(indicator),
				HomePageFragment.class, null);
		indicator = getIndicatorView(1);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btm_tabtag[1]).setIndicator(indicator),
				CategoryH5Fragment.class, null);
		indicator = getIndicatorView(2);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btm_tabtag[2]).setIndicator(indicator),
				PromotionH5Fragment.class, null);
		indicator = getIndicatorView(3);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btm_tabtag[3]).setIndicator(indicator),
				MineH5Fragment.class, null);
		indicator = getIndicatorView(4);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btm_tabtag[4]).setIndicator(indicator),
				FragmentPage.class, null);
		// Extra "type" 2 opens the third tab at launch; any other value leaves the host on its
		// first tab.
		switch (getIntent().getIntExtra("type", 0)) {
		case 2:
			//默认显示fragment页
			mFragmentTabHost.setCurrentTab(2);
			break;

		default:
			break;
		}
		// Replaces the tab's default click handling and switches only when another tab is current,
		// so a repeat tap does nothing.
		mTabWidget.getChildAt(3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFragmentTabHost.getCurrentTab() != 3) {
							mFragmentTabHost.setCurrentTab(3);
						}
					}
				});
		// This tab is never selected: each tap records two analytics events and opens the cart
		// page, with UrlHelper's parameters appended to the URL.
		mTabWidget.getChildAt(4).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppMethod.trackCustomKVEvent("cart_button", "cart", "button",
								MainActivity.this);
						
						Properties prop = new Properties(); 
						prop.setProperty("name", " OK "); 
						StatService.trackCustomKVEvent(MainActivity.this, "come_in_shoppingcart", prop);
						
						Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
						intent.putExtra("url", "https://www.shop.example/cart"+UrlHelper.getHybrisHtml5Params());
						startActivity(intent);
					}
				});
		mFragmentTabHost.setOnTabChangedListener(this);
		mlLookNetWorkState = new LookNetWorkState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mlLookNetWorkState, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UnionPay answers this activity, which started it for the web tab whose page asked for the payment.
		if (data != null && data.hasExtra("pay_result")) {
			getSupportFragmentManager().findFragmentByTag(mFragmentTabHost.getCurrentTabTag()).onActivityResult(requestCode, resultCode, data);
		}
		//登录成功后跳转到个人中心
		if (Activity.RESULT_OK == resultCode) {
			// Only request code 57 with a true login flag in the result moves the user to the
			// fourth tab.
			if (57 == requestCode) {
				if (IntentDataHelper.getLoginFlag(data)) {
					mFragmentTabHost.setCurrentTab(3);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is refreshed only while logged in; the red point is rechecked on every resume.
		if (Config.getLoginStat(MainActivity.this)) {
			requestCartCount();
		}
		showMyRedPoint();
	}
	
	@Override
	protected void onDestroy() {
		// helper exists only if getHelper() was called, and the queue only after
		// requestCartCount() ran.
		if(helper!=null){
			helper.closeDB();
		}
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		unregisterReceiver(mlLookNetWorkState);
		super.onDestroy();
	}

	/**
	 * Left empty so the system's default finish never runs; back presses are handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Ids 3 and 4 also store the red-point and badge views; showMyRedPoint and refushShoppingNum
	 * use those views, so they need this method to have run for those ids. An unknown id gets the
	 * home layout.
	 */
	private View getIndicatorView(int id) {
		View view = null;
		switch (id) {
		case 0:
			view = getLayoutInflater().inflate(R.layout.btm_home, null);
			break;
		case 1:
			view = getLayoutInflater().inflate(R.layout.btm_classify, null);
			break;
		case 2:
			view = getLayoutInflater().inflate(R.layout.btm_promotion, null);
			break;
		case 3:
			view = getLayoutInflater().inflate(R.layout.btm_my, null);
			mMyRedPoint = (TextView) view.findViewById(R.id.btm_my_redpoint);
			break;
		case 4:
			view = getLayoutInflater().inflate(R.layout.btm_shop, null);
			mChartNum = (TextView) view.findViewById(R.id.cart_img);
			break;

		default:
			view = getLayoutInflater().inflate(R.layout.btm_home, null);
			break;
		}
		return view;
	}

	/**
	 * 连续点击两次退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: a press at 10000 ms shows the toast and stores 10000; a second press at
			// 11500 gives 1500, not above 2000, so the app exits.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				AppUtils.showToast(MainActivity.this, R.string.main_exit);
				mExitTime = System.currentTimeMillis();

			} else {
				// Exits by moving the task back, cancelling the shared timer, finishing, and then
				// ending the process with System.exit.
				moveTaskToBack(true);
				StorageYhId.timer.cancel();
				finish();
				System.exit(0);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
	}

	// 刷新购物车
	public void refreshCart() {
		// This path goes through TaskMethod; its result reaches onSuccess or onError below, with
		// this activity as the callback.
		if (Config.getLoginStat(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("accesstoken", Config.getSessionId(this));
			TaskMethod.HYBRIS_API_V2_CART_COUNT.newRequest(params, getApplicationContext(),
					MainActivity.this).execute();
		}
	}

	public void showMyRedPoint() {
		// A positive count shows the point only when logged in. While logged out it keeps its
		// current visibility; a count of zero or less hides it.
		if (Storage.getCouponShowRedPoint(this) > 0) {

			if (Config.getLoginStat(this)) {
				mMyRedPoint.setVisibility(View.VISIBLE);
			}
		} else {
			mMyRedPoint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 【网络请求】 获取购物车商品数量
	 */
	public void requestCartCount() {
		// String.replace changes every "token" in the URI to "accesstoken".
		String mUrl = UrlHelper.getHyBrisUri(
				TaskMethod.HYBRIS_API_V2_CART_COUNT).replace("token","accesstoken");
		request = new StringRequest(Request.Method.POST, mUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jObject) {
						Log.i("tag", jObject);
						ShoppingCartCount1 cartCount = new Gson().fromJson(jObject.toString(), ShoppingCartCount1.class);
						String status = cartCount.getStatus();
						if (!TextUtils.isEmpty(status)){
							// Only status 20000 updates anything; other codes are ignored. A
							// status that is not a number makes parseInt throw inside the
							// listener.
							switch (Integer.parseInt(status)){
								case 20000:
									ShoppingCartCount1.Data data = cartCount.getData();
									if (!TextUtils.isEmpty(data.getTotal())){
										mGoodsNo = Integer.parseInt(data.getTotal());
										refushShoppingNum(mGoodsNo);
										StorageYhId.saveSHOPINGCART_NUM(
												MainActivity.this, data.getTotal() + "");
									}
									break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showToast(MainActivity.this, R.string.timeout_error);
					}
				}) {
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				// Returns an empty map, so the request adds no headers of its own.
				Map<String,String> map = new HashMap<String,String>();
				//没有参数
				return map;
			}
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed = null;
				Response successresponse = null;
				try {
					// Decodes the body as UTF-8 whatever charset the response declares, and builds
					// the cache entry from the response headers.
					parsed = new String(response.data,"UTF-8");
					parsed = new String(parsed);

					successresponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
					return successresponse;
				} catch (UnsupportedEncodingException e) {
					successresponse = Response.error(new ParseError(e));
					return successresponse;
				}catch (Exception exception){
					successresponse = Response.error(new ParseError(exception));
					return successresponse;
				}
			}
		};
		// Caching is turned off, so every onResume fetches a fresh count. All calls share one
		// request queue.
		request.setCacheTime(0);
		request.setShouldCache(false);
		// The queue is created once, on the first call, and reused afterwards; onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		mRequestQueue.add(request);
	}
	
	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		switch (method) {
		case HYBRIS_API_V2_CART_COUNT:
			ShoppingCartCount carCount = (ShoppingCartCount) result;
			// The total comes back as a string; parseInt turns it into the badge number, and the
			// original text is stored.
			mGoodsNo = Integer.parseInt(carCount.getTotal());
			refushShoppingNum(mGoodsNo);
			StorageYhId.saveSHOPINGCART_NUM(this, carCount.getTotal() + "");
			break;

		default:
			break;
		}
	}
	
	public void refushShoppingNum(int num) {
		// For zero or less the text is still set but the badge is hidden; for example 3 shows "3"
		// and 0 hides it.
		if (num > 0) {
			mChartNum.setText(num + "");
			mChartNum.setVisibility(View.VISIBLE);
		} else {
			mChartNum.setText(num + "");
			mChartNum.setVisibility(View.GONE);
		}

	}
	
	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Returns true only for the cart-count method; every other method gets false.
		boolean onError = false;
		switch (method) {
		case HYBRIS_API_V2_CART_COUNT:
			onError = true;
			break;
		default:
			break;
		}
		return onError;
	}

	// 登陆回调
	@Override
	public void onDialogClick(int which) {
		switch (which) {
		// Button 0 opens the login screen with false and null as arguments; every other button
		// does nothing.
		case 0:
			JumpCenter.jump2LoginActivity(MainActivity.this, false, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId != null) {
			// Tags are compared to literal strings; if the tag array uses other values, the index
			// never changes and setCurrentTab() goes to tab 0.
			if ("tab1".equals(tabId)) {
				mTabBeforeMine = 0;
			} else if ("tab2".equals(tabId)) {
				mTabBeforeMine = 1;
			}
			if ("tab3".equals(tabId)) {
				mTabBeforeMine = 2;
			}
		}
	}
	
	/**
	 * 功  能:显示底部导航栏
	 */
	public void showNavigationBar(){
		mTabWidget.setVisibility(View.VISIBLE);
		// Only the widget and the fifth tab's indicator change; the other indicators keep their
		// own visibility.
		indicator.setVisibility(View.VISIBLE);
	}

	/**
	 * 功  能:隐藏底部导航栏
	 */
	public void hideNavigationBar(){
		indicator.setVisibility(View.GONE);
		mTabWidget.setVisibility(View.GONE);
	}

	/**
	 * 功  能:获取当前Tab
	 */
	public int getCurrentTab(){
		return mFragmentTabHost.getCurrentTab();
	}

	/**
	 * 功  能:设置当前Tab
	 */
	public void setCurrentTab(){
		// Returns to the tab recorded by onTabChanged, which is 0 until one of the tracked tabs is
		// shown.
		mFragmentTabHost.setCurrentTab(mTabBeforeMine);
	}

	/**
	 * 功  能:新浪微博分享
	 */
	@Override
	public void onWeiboShare() {
	}

	/**
	 * 功  能:显示二维码
	 */
	@Override
    public void onTwoCode() {
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with "go_home" true switches to the first tab; any other intent leaves the
        // current tab.
        if (intent.getBooleanExtra("go_home", false)){
			mFragmentTabHost.setCurrentTab(0);
		}
    }

    /***
     * @功能 获取SQLite数据库辅助类，先判断是否存在，不存在则new
     **/
    public MyJSDBHelper getHelper() {
        // Created on first use and kept until onDestroy closes it, so every caller shares one
        // helper.
        if (null == helper) {
            helper = new MyJSDBHelper(MainActivity.this);
        }
        return helper;
    }
}
