/*
 * Builds the home screen from a server-side list of ranked content groups and keeps it in step
 * with the user's store. On first creation the fragment either requests the home data for the
 * stored store id, or first gets a Baidu location fix, maps the coordinates to a store, and then
 * requests the data. Each successful response clears the header and footer containers and rebuilds
 * them: groups ranked before the hot-sale group go above the product list and the rest go below
 * it. Flash-sale countdowns tick once a second on mHandler against the server clock. Cart adds
 * load a URL in a hidden WebView, whose redirect URLs are parsed back into native actions.
 */
package cn.com.dalvotix.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.activity.SelectAddressActivity1;
import cn.com.dalvotix.adapter.HomeMoreServiceAdapter;
import cn.com.dalvotix.adapter.HomePageAdapter;
import cn.com.dalvotix.custom.CustomDialog;
import cn.com.dalvotix.customview.CalendarGridView;
import cn.com.dalvotix.customview.HomeLimitTextViewBean;
import cn.com.dalvotix.customview.MyScrollView;
import cn.com.dalvotix.customview.MyViewPagerForHome;
import cn.com.dalvotix.customview.PointLinearLayout;
import cn.com.dalvotix.customview.UpMarqueeTextView;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.BucodeBean;
import cn.com.dalvotix.datastructure.HomeLimitTime;
import cn.com.dalvotix.datastructure.HomePageBean;
import cn.com.dalvotix.datastructure.LinkGroupWsDTO;
import cn.com.dalvotix.datastructure.LinkItemWsDTO;
import cn.com.dalvotix.datastructure.ProductImages;
import cn.com.dalvotix.datastructure.ProductWsDto;
import cn.com.dalvotix.datastructure.PromotionWsDTO;
import cn.com.dalvotix.datastructure.Stock;
import cn.com.dalvotix.html5.CustomWebViewClient1;
import cn.com.dalvotix.html5.Html5ParamsForHybris;
import cn.com.dalvotix.html5.Html5Utils;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.html5.WebViewClientCallBack;
import cn.com.dalvotix.model.AddressCitys;
import cn.com.dalvotix.model.Citys;
import cn.com.dalvotix.model.DefaultStore;
import cn.com.dalvotix.model.Results;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.StoreApplication;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.utils.AppUtils;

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
import com.obnonia.commonlibs.cache.IImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 首页
 */

public class HomePageFragment extends Fragment implements IRequestCallback,
		View.OnClickListener, AbsListView.OnScrollListener,
		MyScrollView.TabViewClickListener, MyViewPagerForHome.onViewPagerOnClickListener,
		MyViewPagerForHome.LunBoPageChangeListener,
		HomePageAdapter.OnAddCartListener, HomePageAdapter.OnViewClickListener, WebViewClientCallBack {
	/**
	 * Request code for the address picker. onClick passes it to startActivityForResult, and
	 * onActivityResult only handles results that carry it.
	 */
	private static final int REQUET_CODE_FOR_ADDADDRESS = 100;
	private ListView mListView;
	/**
	 * Rank of the hot-sale group, the pivot that each add* method compares a group's rank against
	 * to choose the header or the footer. It starts at -1, so while no hot-sale group has been
	 * seen every rank of 0 or above goes to the footer. clearHomeData does not reset it, so a
	 * refresh without a hot-sale group keeps the pivot from the previous load.
	 */
	private int mHotSalaProduct = -1;
	private PullToRefreshListView mPullToRefreshListView;
	private MyScrollView mHeadScrollView;
	private MyScrollView mFloatScrollView;
	private ImageView mImageView;
	private HomePageAdapter mAdapter;
	private LinearLayout mHeaderView, mFootView;
	/**
	 * Runs the flash-sale countdown runnables. clearHomeData and onDestroy remove every pending
	 * message, which stops countdowns from a previous load before new ones are posted.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds whichever Volley request was built most recently; both request methods overwrite it
	 * before queueing.
	 */
	private StringRequest request;
	private RequestQueue mRequestQueue;
	private Dialog mDialogLoading;
	private LinearLayout mTitleLiearLayOut;
	private LinearLayout mSearch;
	private UpMarqueeTextView mMarquee;
	private String mYhId;
	/**
	 * The inflated root view is cached here so that returning to the fragment reuses the built
	 * screen instead of inflating and reloading it.
	 */
	private View mHomeView;
	private TextView mTitleAddress;
	private CustomDialog mLBSIvalidDialog;
	private CustomDialog mAddressIsNotAreaDialog;
	private MyViewPagerForHome mViewPager;
	private PointLinearLayout carsouleLinearlayout;
	/**
	 * Never attached to the layout. It only loads cart-add URLs, and its client reports page
	 * events back through the WebViewClientCallBack methods at the end of this class.
	 */
	private WebView mWebView;
	/**
	 * Server time as "yyyy-MM-dd HH:mm:ss", taken from the last home response. It is the starting
	 * clock for flash-sale countdowns.
	 */
	private String mSystemCurrentTime;
	private String mDetailAddress;
	/**
	 * City from the last location fix, or from storage after the address picker returns.
	 * requestRegionsDate matches it against the region list to choose a default store.
	 */
	private String mCity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the view. Later calls return the cached view,
		// which onDestroyView has detached from its old parent so that it can be attached again.
		if (mHomeView == null) {
			mHomeView = inflater.inflate(R.layout.home_activity, container,
					false);
			mTitleAddress = (TextView) mHomeView
					.findViewById(R.id.yh_lbs_address);
			mSearch = (LinearLayout) mHomeView
					.findViewById(R.id.liearlayout_for_search);
			mTitleLiearLayOut = (LinearLayout) mHomeView
					.findViewById(R.id.title_linearlayout);
			mPullToRefreshListView = (PullToRefreshListView) mHomeView
					.findViewById(R.id.home_mylistview);
			mFloatScrollView = (MyScrollView) mHomeView
					.findViewById(R.id.my_float_scrollview);
			mImageView = (ImageView) mHomeView.findViewById(R.id.show_view);
			mHeaderView = (LinearLayout) View.inflate(getActivity(),
					R.layout.home_headandfoot_view, null);
			mFootView = (LinearLayout) View.inflate(getActivity(),
					R.layout.home_headandfoot_view, null);
			// Header and footer are added to the inner ListView once. Each load fills and empties
			// these two LinearLayouts instead of adding or removing list headers.
			mListView = mPullToRefreshListView.getRefreshableView();
			mListView.addHeaderView(mHeaderView);
			mListView.addFooterView(mFootView);
			// Runs only on first inflation, so data is loaded once per fragment instance unless a
			// refresh, a store change or a lookup retry asks for it again.
			init();
		}
		return mHomeView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are set here and not in onCreateView, so they are set again each time the
		// activity is created around the cached view.
		mSearch.setOnClickListener(this);
		mTitleAddress.setOnClickListener(this);
		((ImageView) mHomeView.findViewById(R.id.lbs_home_imageview))
				.setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Builds a short date and time label for the "last updated" line of the
						// pull-to-refresh header.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						mHandler.removeCallbacks(null);
						// A pull always reloads for the currently stored store id and does not
						// repeat the location lookup.
						requestHomeData1();
					}
				});
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		// The loading dialog must exist before the branch below, because requestHomeData1 and
		// requestRegionsDate show it, and the WebView callbacks show and dismiss it as well.
		initDialog();
		initWebView();
		// An empty stored store id means none has been chosen yet, so a location fix is needed
		// first. Otherwise the data is requested at once and mYhId records which id was loaded, so
		// onResume can detect a change later.
		if (("").equals(StorageYhId.getYHID(getActivity()))) {
			mYhId = StorageYhId.getYHID(getActivity());
			requst();
		} else {
			requestHomeData1();
			mYhId = StorageYhId.getYHID(getActivity());
		}
	}

	/**
	 * The WebView is created once and configured with a custom client that reports back to this
	 * fragment. JavaScript is enabled and caching is off, so each cart-add URL reaches the server.
	 */
	private void initWebView() {
		if (mWebView == null) {
			mWebView = new WebView(getActivity());
		}
		CustomWebViewClient1 client = new CustomWebViewClient1();
		client.setWebViewClientCallBack(this);
		mWebView.setWebViewClient(client);
		mWebView.clearCache(true);
		WebSettings settings = mWebView.getSettings();
		// 配置js可以交互
		settings.setJavaScriptEnabled(true);
		/* 关闭缓存功能 */
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * 获取省，市，县的名字
	 */
	void requestRegionsDate() {
		// The dialog is shown only if it is not already visible, so overlapping requests share one
		// spinner.
		if (mDialogLoading != null && !mDialogLoading.isShowing()) {
			mDialogLoading.show();
		}
		// Fetches the full province, city and district list. Each city in it carries a default
		// store.
		String url = UrlHelper.getHyBrisUri(TaskMethod.API_NO_V2_REGIONS, null);
		request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (mDialogLoading != null
								& mDialogLoading.isShowing()) {
							mDialogLoading.dismiss();
						}
						// Set once a store has been saved. The fallback pass below runs only while
						// it stays false.
						boolean mSelectSucceed = false;
						AddressCitys mAddressCitys = new Gson().fromJson(
								response.toString(), AddressCitys.class);
						String statusCode = mAddressCitys.getStatus();
						// The JSON status is a numeric string. Only 20000 is handled; for any
						// other code the dialog is dismissed and nothing else happens.
						int mStatusCode = Integer.parseInt(statusCode);
						switch (mStatusCode) {
						case 20000:
							List<Results> list = mAddressCitys.getData();
							if (list != null && list.size() > 0) {
								// First pass: every city whose name equals the located city has
								// its default store saved, and each such match triggers a
								// home-data request.
								for (Results results : list) {
									List<Citys> cityslist = results
											.getCities();
									for (Citys citys : cityslist) {
										if(TextUtils.equals(mCity, citys.getCityname())){
											DefaultStore defaultstore = citys.getDefaultstore();
											if(defaultstore != null){
												// Copies the default store's address, codes and
												// names into both storage helpers, so that later
												// requests and the title bar use this store.
												StorageYhId.saveADDRESS(getActivity(), defaultstore.getAddress());
												StorageYhId.saveCITY_CODE(getActivity(), defaultstore.getCitycode());
												StorageYhId.saveCityName(getActivity(), defaultstore.getCityname());
												Storage.saveRegionName(getActivity(), defaultstore.getCityname());
												StorageYhId.saveDEFAULT_STOREID(getActivity(), defaultstore.getDefaultstoreid());
												StorageYhId.saveDEFAULT_STORENAME(getActivity(), defaultstore.getDefaultstorename());
												StorageYhId.saveDISTRICT_CODE(getActivity(), defaultstore.getDistrictcode());
												StorageYhId.saveDistrictName(getActivity(), defaultstore.getDistrictname());
												StorageYhId.savePROVINCE_CODE(getActivity(), defaultstore.getProvincecode());
												StorageYhId.saveProvinceName(getActivity(), defaultstore.getProvincename());
												// The store id is also saved as YHID.
												// requestHomeData1 reads YHID to build its URL and
												// its theme header, which is why the save must
												// happen before the call.
												StorageYhId.saveYHID(getActivity(), defaultstore.getDefaultstoreid());
												mSelectSucceed = true;
												requestHomeData1();
											}
										}
									}
								}
								// Second pass, used when the located city is missing from the list
								// or has no default store: the default store of one fixed city is
								// saved instead.
								for (Results results : list) {
									List<Citys> cityslist = results
											.getCities();
									if(!mSelectSucceed){
										for (Citys citys : cityslist) {
											// The fixed fallback city, compared by exact name.
											if("福州市".equals(citys.getCityname())){
												DefaultStore defaultstore = citys.getDefaultstore();
												if(defaultstore != null){
													StorageYhId.saveADDRESS(getActivity(), defaultstore.getAddress());
													StorageYhId.saveCITY_CODE(getActivity(), defaultstore.getCitycode());
													StorageYhId.saveCityName(getActivity(), defaultstore.getCityname());
													Storage.saveRegionName(getActivity(), defaultstore.getCityname());
													StorageYhId.saveDEFAULT_STOREID(getActivity(), defaultstore.getDefaultstoreid());
													StorageYhId.saveDEFAULT_STORENAME(getActivity(), defaultstore.getDefaultstorename());
													StorageYhId.saveDISTRICT_CODE(getActivity(), defaultstore.getDistrictcode());
													StorageYhId.saveDistrictName(getActivity(), defaultstore.getDistrictname());
													StorageYhId.savePROVINCE_CODE(getActivity(), defaultstore.getProvincecode());
													StorageYhId.saveProvinceName(getActivity(), defaultstore.getProvincename());
													StorageYhId.saveYHID(getActivity(), defaultstore.getDefaultstoreid());
													mSelectSucceed = true;
													requestHomeData1();
											}
										}
									}
									}
								}
							}
							break;

						default:
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mDialogLoading != null
								& mDialogLoading.isShowing()) {
							mDialogLoading.dismiss();
						}
						// Network failure only shows a toast; no store is saved and no home
						// request is made.
						AppUtils.showToast(getActivity(),
								R.string.timeout_error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				Response<String> success;
				try {
					// The body is always decoded as UTF-8, whatever charset the response headers
					// name. Any failure becomes a ParseError, which Volley passes to the error
					// listener.
					parsed = new String(response.data, "UTF-8");
					parsed = new String(parsed);
					success = Response
							.success(parsed,
									HttpHeaderParser.parseCacheHeaders(response));
					return success;
				} catch (UnsupportedEncodingException e) {
					success = Response.error(new ParseError(e));
					return success;
				} catch (Exception je) {
					success = Response.error(new ParseError(je));
					return success;
				}
			}
		};
		// Caching is turned off, so every call reaches the network.
		request.setCacheTime(0);
		request.setShouldCache(false);// 不需要缓存
		getRequestQueue().add(request);
	}

	/**
	 * 
	 * 主页数据接口
	 * 
	 */
	void requestHomeData1() {
		if (mDialogLoading != null && !mDialogLoading.isShowing()) {
			mDialogLoading.show();
		}
		// The URL is the endpoint host and path, then the stored store id, then the shared HTML5
		// query parameters. The same id is also sent in the theme header below.
		String url = TaskMethod.HYBRIS_API_V2_GET_HOME_DATA.getHost()
				+ TaskMethod.HYBRIS_API_V2_GET_HOME_DATA.getUrl()
				+ StorageYhId.getYHID(getActivity())
				+ UrlHelper.getHybrisHtml5Params();
		request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops the pull-to-refresh spinner whether or not this request came from
						// a pull.
						mPullToRefreshListView.onRefreshComplete();
						if (mDialogLoading != null
								& mDialogLoading.isShowing()) {
							mDialogLoading.dismiss();
						}
						HomePageBean mHomePageBean = new Gson().fromJson(
								response, HomePageBean.class);
						if (mHomePageBean != null) {
							// The status is a numeric string. 20000 rebuilds the screen, and any
							// other code shows the empty placeholder.
							switch (Integer.parseInt(mHomePageBean.getStatus())) {
							case 20000:
								mImageView.setVisibility(View.GONE);
								mPullToRefreshListView
										.setVisibility(View.VISIBLE);
								// Old countdowns, marquee thread, carousel parent and header or
								// footer views must be cleared before the add* methods append new
								// views.
								clearHomeData();
								// Converts the server time into the format createGregorianCalendar
								// parses: the part before "T" is kept, and the part after it is
								// cut at "+". For example, "12:30:05+0800" after the T becomes
								// "12:30:05", which is joined to the date with a space.
								mSystemCurrentTime = mHomePageBean
										.getSystemCurrentTime().split("T")[0]
										+ " "
										+ mHomePageBean
												.getSystemCurrentTime()
												.split("T")[1]
												.substring(
														0,
														mHomePageBean
																.getSystemCurrentTime()
																.split("T")[1]
																.indexOf("+"));
								List<LinkGroupWsDTO> linkGroups = mHomePageBean
										.getLinkGroups();
								if (linkGroups != null && linkGroups.size() > 0) {
									// Sorts the groups by ascending numeric rank. If either rank
									// is null the pair compares equal and keeps its relative
									// order.
									Collections.sort(linkGroups,
											new Comparator<LinkGroupWsDTO>() {

												@Override
												public int compare(
														LinkGroupWsDTO lhs,
														LinkGroupWsDTO rhs) {
													int result = 0;
													if (lhs.getRankId() != null
															&& rhs.getRankId() != null) {
														int l = Integer
																.parseInt(lhs
																		.getRankId());
														int r = Integer
																.parseInt(rhs
																		.getRankId());
														result = l - r;
													}
													return result;
												}

											});
									List<LinkGroupWsDTO> list = new ArrayList<LinkGroupWsDTO>();
									// Collects every hot-sale group. Because the list is sorted,
									// the pivot ends up as the rank of the last, highest-ranked
									// one.
									for (LinkGroupWsDTO linkGroupWsDTO : linkGroups) {
										if ("HotSaleProducts"
												.equals(linkGroupWsDTO
														.getDisplayTheme())) {
											mHotSalaProduct = Integer
													.parseInt(linkGroupWsDTO
															.getRankId());
											list.add(linkGroupWsDTO);
										}
									}
									// Dispatch must follow the loop above, because each add*
									// method compares the group's rank with mHotSalaProduct to
									// choose header or footer.
									for (LinkGroupWsDTO linkGroupWsDTO : linkGroups) {
										selectDate(linkGroupWsDTO);
									}
									// With hot-sale groups present they become the list rows.
									// Otherwise the list keeps only its header and footer content,
									// with an empty adapter.
									if (list.size() > 0) {
										addHotSaleProducts(list);
									} else {
										if (mAdapter == null) {
											mAdapter = new HomePageAdapter(
													getActivity());
											mListView.setAdapter(mAdapter);
											mAdapter.setData(null);
											mAdapter.notifyDataSetChanged();
										} else {
											mAdapter.setData(null);
											mAdapter.notifyDataSetChanged();
										}
									}
								} else {
									// An empty or missing group list shows the placeholder image,
									// hides the floating tab strip and installs a fresh empty
									// adapter.
									mTitleLiearLayOut.setVisibility(View.VISIBLE);
									mFloatScrollView.setVisibility(View.GONE);
									mHeaderView.removeAllViews();
									mFootView.removeAllViews();
									mImageView.setVisibility(View.VISIBLE);
									mAdapter = new HomePageAdapter(
											getActivity());
									mListView.setAdapter(mAdapter);
									mAdapter.setData(null);
									mAdapter.notifyDataSetChanged();
								}
								break;

							default:
								// Same placeholder state as an empty group list, used for any
								// non-success status.
								mTitleLiearLayOut.setVisibility(View.VISIBLE);
								mFloatScrollView.setVisibility(View.GONE);
								mHeaderView.removeAllViews();
								mFootView.removeAllViews();
								mImageView.setVisibility(View.VISIBLE);
								mAdapter = new HomePageAdapter(getActivity());
								mListView.setAdapter(mAdapter);
								mAdapter.setData(null);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the current screen content stays as it is; only the spinner
						// stops and a toast appears.
						mPullToRefreshListView.onRefreshComplete();
						AppUtils.showToast(getActivity(), R.string.net_error);
						if (mDialogLoading != null
								& mDialogLoading.isShowing()) {
							mDialogLoading.dismiss();
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				// The stored store id is sent as the theme header. It is read through the
				// application instance, so the header does not depend on the fragment still being
				// attached.
				headers.put("theme",
						StorageYhId.getYHID(StoreApplication.getInstance()));
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				Response<String> success;
				try {
					parsed = new String(response.data, "UTF-8");
					parsed = new String(parsed);
					success = Response
							.success(parsed,
									HttpHeaderParser.parseCacheHeaders(response));
					return success;
				} catch (UnsupportedEncodingException e) {
					success = Response.error(new ParseError(e));
					return success;
				} catch (Exception je) {
					success = Response.error(new ParseError(je));
					return success;
				}

			}
		};
		request.setCacheTime(0);
		request.setShouldCache(false);// 不需要缓存
		getRequestQueue().add(request);
	}

	/**
	 * Created lazily from the application context. onDestroy stops it and sets it to null, so a
	 * later call builds a new queue.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity()
					.getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Gets a location fix and turns it into a store lookup. The result comes back asynchronously
	 * through onSuccess or onError for API_BAIDU_USE_LBS_GETCODE.
	 */
	private void requst() {
		final LocationClient locationClient = new LocationClient(getActivity()
				.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// Asks for high accuracy, a scan span of 1010, bd09ll coordinates and address details. The
		// address is needed because the listener rejects fixes without an address string.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(1010);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix shows the invalid-location dialog, whose buttons lead to the address
				// picker or to the region fallback.
				if (location != null) {
					String mProvince = location.getProvince();
					mCity = location.getCity();
					String mDistrict = location.getDistrict();
					String mDetailAddres = location.getStreet()
							+ location.getStreetNumber();
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					// A fix is used only if it has an address string and both coordinates are
					// non-zero. Otherwise nothing is saved and no dialog appears.
					if (!TextUtils.isEmpty(location.getAddrStr())) {
						if (longitude != 0 && latitude != 0) {
							StorageYhId.saveProvinceName(getActivity(),
									mProvince);
							StorageYhId.saveCityName(getActivity(), mCity);
							Storage.saveRegionName(getActivity(), mCity);
							StorageYhId.saveDistrictName(getActivity(),
									mDistrict);
							// Clears the saved detail address and stores the street plus street
							// number separately. onResume joins the two to build the title text.
							StorageYhId.saveDetail_ADDRESS(getActivity(), "");
							StorageYhId.saveADD_ADDRESS_DETAIL(getActivity(),
									mDetailAddres);
							StorageYhId.saveLNG(getActivity(), longitude + "");
							StorageYhId.saveLAT(getActivity(), latitude + "");
							mTitleAddress.setText(mDetailAddres);
							Map<String, String> params = new HashMap<String, String>();
							params.put("lng", longitude + "");
							params.put("lat", latitude + "");
							// Sends the coordinates to the store lookup. onSuccess either stores a
							// store id and loads data, or shows the out-of-area dialog.
							TaskMethod.API_BAIDU_USE_LBS_GETCODE.newRequest(
									params, getActivity(), HomePageFragment.this).execute();
						}
					}
				} else {
					mLBSDilogShow();
				}
				// The client is stopped after the first callback, so only one fix is used per call
				// to this method.
				locationClient.stop();
			}
		});
		// Starts the client only if it is not already running, then asks for a location at once.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	/**
	 * Builds the three dialogs once. Their buttons all route to this fragment's onClick by view
	 * id.
	 */
	private void initDialog() {
		mDialogLoading = new Dialog(getActivity(), R.style.net_load_dialog);
		mDialogLoading.setContentView(R.layout.loading_progress);
		mDialogLoading.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialogLoading.setCanceledOnTouchOutside(false);
		// Cancelling the spinner also stops a cart-add page still loading in the hidden WebView.
		mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mDialogLoading != null) {
					mDialogLoading.dismiss();
				}
				if (mWebView != null) {
					mWebView.stopLoading();
				}
			}
		});
		mLBSIvalidDialog = new CustomDialog(getActivity());
		// 获取对话框的视图对象
		View nullView = View.inflate(getActivity(),
				R.layout.activity_for_lbsivalid, null);
		Button goto_reviseaddress = (Button) nullView
				.findViewById(R.id.goto_reviseaddress);
		Button cancel = (Button) nullView.findViewById(R.id.cancel);
		goto_reviseaddress.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Both prompts are non-cancelable, so the user must choose between the address picker and
		// the region fallback.
		mLBSIvalidDialog.setCancelable(false);
		mLBSIvalidDialog.setView(nullView, 6, 7);

		mAddressIsNotAreaDialog = new CustomDialog(getActivity());
		// 获取对话框的视图对象
		View nullView1 = View.inflate(getActivity(),
				R.layout.activity_for_addressnot_area, null);
		Button reviseAddress = (Button) nullView1
				.findViewById(R.id.goto_reviseaddress_for_not_area);
		Button randomGo = (Button) nullView1.findViewById(R.id.random_go);
		reviseAddress.setOnClickListener(this);
		randomGo.setOnClickListener(this);
		mAddressIsNotAreaDialog.setCancelable(false);
		mAddressIsNotAreaDialog.setView(nullView1, 6, 7);
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result) {
		// Any API callback ends a running pull-to-refresh.
		mPullToRefreshListView.onRefreshComplete();
		switch (method) {
		case API_BAIDU_USE_LBS_GETCODE:
			BucodeBean mBucodeBean = new Gson().fromJson(result.toString(),
					BucodeBean.class);
			if (mBucodeBean != null) {
				// The lookup response's match field is a numeric string. 0 means no match and
				// shows the out-of-area dialog; other values are ignored apart from 1.
				switch (Integer.parseInt(mBucodeBean.getMatch())) {
				case 0:
					mAddressIsNotDialogShow();
					break;
				case 1:
					// A match with a count of "0" is also treated as out of area.
					if ("0".equals(mBucodeBean.getCount())) {
						mAddressIsNotDialogShow();
					} else {
						List<BucodeBean.Pois> mPois = mBucodeBean.getPois();
						if (mPois != null && mPois.size() > 0) {
							// Uses the first market of the first point of interest. An empty
							// market list leaves the stored store unchanged and loads nothing.
							BucodeBean.Pois pois = mPois.get(0);
							List<BucodeBean.BucodeMessage> bucodeMessage = mPois.get(0)
									.getMarkets();
							if (bucodeMessage.size() > 0) {
								mYhId = bucodeMessage.get(0).getYhId();
								StorageYhId.saveYHID(getActivity(),
										bucodeMessage.get(0).getYhId());
								StorageYhId.saveYHNAME(getActivity(),
										bucodeMessage.get(0).getYhName());
								StorageYhId.saveYHADDR(getActivity(),
										bucodeMessage.get(0).getYhAddr());
								Storage.saveBuCode(getActivity(), bucodeMessage
										.get(0).getYhId());
								// The id is saved before this call, because requestHomeData1 reads
								// it back from storage.
								requestHomeData1();
							}
						}
					}
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Resets the screen to its pre-load state. requestHomeData1 calls it before rebuilding, so
	 * views and timers from the previous load are not duplicated.
	 */
	public void clearHomeData() {
		Log.i("tag", 0 + "");
		mTitleLiearLayOut.setVisibility(View.VISIBLE);
		mFloatScrollView.setVisibility(View.GONE);
		// The carousel pager is reused across loads. Emptying its old parent frees it, because
		// addCarousel can add it to a new container only once it has no parent.
		if (mViewPager != null && mViewPager.getParent() != null) {
			((ViewGroup) mViewPager.getParent()).removeAllViews();
		}
		// Removing every callback and message stops all MyRunneble loops, which otherwise would
		// keep reposting themselves and updating detached views.
		if (mHandler != null) {
			mHandler.removeCallbacks(null);
			mHandler.removeCallbacksAndMessages(null);
		}
		// Only the most recently built notice marquee is referenced, so only its thread is cleared
		// here.
		if (mMarquee != null) {
			mMarquee.clearMarqueeThread();
		}
		if (mHeaderView.getChildCount() > 0) {
			mHeaderView.removeAllViews();
		}
		if (mFootView.getChildCount() > 0) {
			mFootView.removeAllViews();
		}
		if (mAdapter != null) {
			mAdapter.setData(null);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		mPullToRefreshListView.onRefreshComplete();
		switch (method) {
		case API_BAIDU_USE_LBS_GETCODE:
			// Sets a flag that onResume checks, so a failed store lookup is retried with the
			// stored coordinates the next time the fragment resumes.
			StorageYhId.saveYHID_IS_NULL(getActivity(), "1");
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 解析首页banner数据
	 * 
	 */
	private void selectDate(LinkGroupWsDTO linkGroupWsDTO) {
		// Picks a builder by display theme. Unknown themes and HotSaleProducts add nothing here;
		// hot-sale groups are handled by addHotSaleProducts.
		if (linkGroupWsDTO != null) {
			if ("Carousel".equals(linkGroupWsDTO.getDisplayTheme())) {// 轮播图
				addCarousel(linkGroupWsDTO);
			} else if ("TextLinkAndPicture".equals(linkGroupWsDTO
					.getDisplayTheme())) {// 图文 通告栏
				addTextLinkAndPicture(linkGroupWsDTO);
			} else if ("FourPicturesAndLink".equals(linkGroupWsDTO
					.getDisplayTheme())) {// 四内容
				addFourPicturesAndLink(linkGroupWsDTO);
			} else if ("TextLink".equals(linkGroupWsDTO.getDisplayTheme())) {// 带更多的标题
				addTextLink(linkGroupWsDTO);
			} else if ("OnePictureAndLink".equals(linkGroupWsDTO
					.getDisplayTheme())) {// 一个图
				addOnePictureAndLink(linkGroupWsDTO);
			} else if ("TwoPictureAndLink".equals(linkGroupWsDTO
					.getDisplayTheme())) {// 两个图
				addTwoPictureAndLink(linkGroupWsDTO);
			} else if ("BrandThreePictureAndLink"
					.equals(linkGroupWsDTO.getDisplayTheme())) {// 三个图
				addBrandThreePictureAndLink(linkGroupWsDTO);
			} else if ("SecondsKill".equals(linkGroupWsDTO.getDisplayTheme())) {// 秒杀
				addSecondsKill(linkGroupWsDTO);
			}
		}
	}

	/**
	 * 秒杀区域
	 * 
	 * @param linkGroupWsDTO
	 */
	private void addSecondsKill(LinkGroupWsDTO linkGroupWsDTO) {
		// Builds one row per flash-sale item, sorted by rank, inside a vertical container, then
		// starts a once-a-second countdown for all of them.
		List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			// A single container per flash-sale group is placed as one block in the header or the
			// footer.
			LinearLayout mLayout = new LinearLayout(getActivity());
			mLayout.setOrientation(LinearLayout.VERTICAL);
			GregorianCalendar systemGregorianCalendar = null;
			// The same calendar object is used for the first paint and passed to the runnable,
			// which advances it by one second per tick. The countdown follows server time, not the
			// device clock.
			if (mSystemCurrentTime != null) {
				systemGregorianCalendar = createGregorianCalendar(mSystemCurrentTime);
			}
			List<HomeLimitTextViewBean> homeTextViewList = new ArrayList<HomeLimitTextViewBean>();
			List<HomeLimitTime> timeList = new ArrayList<HomeLimitTime>();
			for (int i = 0; i < list.size(); i++) {
				View limitBuy = View.inflate(getActivity(),
						R.layout.home_for_limit_buy, null);
				ImageView mImageView = (ImageView) limitBuy
						.findViewById(R.id.limitbuy_image);
				TextView mLimitName = (TextView) limitBuy
						.findViewById(R.id.limitbuy_product_name);
				final TextView mLimitWords = (TextView) limitBuy
						.findViewById(R.id.limit_words);
				final TextView mLimitHour = (TextView) limitBuy
						.findViewById(R.id.limit_hour);
				final TextView mLimitFen = (TextView) limitBuy
						.findViewById(R.id.limit_fen);
				final TextView mLimitSecond = (TextView) limitBuy
						.findViewById(R.id.limit_second);
				TextView mLimitFormattedValue = (TextView) limitBuy
						.findViewById(R.id.limit_formattedvalue);
				TextView mLimitValue = (TextView) limitBuy
						.findViewById(R.id.limit_value);
				final TextView mLimitBuy = (TextView) limitBuy
						.findViewById(R.id.limit_go_to_buy);
				// Each countdown view is tagged with its row index. MyRunneble only refreshes a
				// row when all four tags still equal its list position.
				mLimitHour.setTag(i);
				mLimitFen.setTag(i);
				mLimitSecond.setTag(i);
				mLimitWords.setTag(i);
				final HomeLimitTextViewBean homeTextView = new HomeLimitTextViewBean();
				homeTextView.setBuy(mLimitBuy);
				homeTextView.setHour(mLimitHour);
				homeTextView.setMinit(mLimitFen);
				homeTextView.setSecond(mLimitSecond);
				homeTextView.setWords(mLimitWords);
				homeTextViewList.add(homeTextView);
				final LinkItemWsDTO linkItemWsDTO = list.get(i);
				ProductWsDto product = linkItemWsDTO.getProduct();
				String displayImageUrl = "";
				if (product != null) {
					if (product.getImages() != null) {
						// Every image is scanned and the last one that is both PRIMARY and
						// thumbnail wins. With no match the URL stays empty and the loader gets
						// the default drawable.
						for (ProductImages p : product.getImages()) {
							if (("PRIMARY".equals(p.getImageType()) & ("thumbnail"
									.equals(p.getFormat())))) {
								displayImageUrl = p.getUrl();
							}
						}
					}

					((IImageLoader) getActivity()).loadImage(displayImageUrl,
							mImageView, R.drawable.default_scendkill);

					if (product != null) {
						mLimitName.setText(linkItemWsDTO.getProduct().getName());
					}
					if (product != null) {
						// The fixed price is shown as the sale price when present, otherwise the
						// regular price. The regular price is also shown separately with a
						// strike-through.
						if (product.getFixedPrice() != null) {
							mLimitFormattedValue.setText(product
									.getFixedPrice().getFormattedValue());
						} else if (product.getPrice() != null) {
							mLimitFormattedValue.setText(product.getPrice()
									.getFormattedValue());
						}
						if (product.getPrice() != null) {
							mLimitValue.setText(product.getPrice()
									.getFormattedValue());
							mLimitValue
									.getPaint()
									.setFlags(
											mLimitValue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中横线

						}
					}
					String start_time, end_time;
					HomeLimitTime mLimitTime = new HomeLimitTime();
					// The window comes from the first potential promotion. A missing list, or an
					// empty start or end, falls back to the placeholder timestamps below.
					if (product.getPotentialPromotions() != null
							&& product.getPotentialPromotions().size() > 0) {
						start_time = ((PromotionWsDTO) product.getPotentialPromotions().get(0))
								.getStartDate();
						end_time = ((PromotionWsDTO) product.getPotentialPromotions().get(0))
								.getEndDate();
						if (!TextUtils.isEmpty(start_time)
								&& !TextUtils.isEmpty(end_time)) {
							// Turns ISO-style "dateTtime" into "date time" so
							// createGregorianCalendar's pattern can parse it.
							start_time = start_time.replace("T", " ");
							end_time = end_time.replace("T", " ");
							mLimitTime.setStart_time(start_time);
							mLimitTime.setEnd_time(end_time);
						}else{
							start_time = "0000-00-00 00:00:00";
							end_time = "0000-00-00 00:00:00";
							mLimitTime.setStart_time(start_time);
							mLimitTime.setEnd_time(end_time);
						}
					}else{
						start_time = "0000-00-00 00:00:00";
						end_time = "0000-00-00 00:00:00";
						mLimitTime.setStart_time(start_time);
						mLimitTime.setEnd_time(end_time);
					}

					// Stock and the promotion-stock flag are stored with the times, so each tick
					// can recompute the button state.
					mLimitTime.setIsPromotionInStock(product
							.getIsPromotionInStock());
					mLimitTime.setStock(product.getStock());
					timeList.add(mLimitTime);
					// Paints the state once right away, so the row does not wait a second for the
					// first tick.
					refushLimitTime(mLimitBuy, mLimitWords, mLimitHour,
							mLimitFen, mLimitSecond, start_time, end_time,
							systemGregorianCalendar,
							linkItemWsDTO.getProduct().getStock(), linkItemWsDTO
									.getProduct().getIsPromotionInStock());
					
					//秒杀商品点击
					limitBuy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("limit_product_detail");
							toJumpTerm(linkItemWsDTO.getProduct().getUrl(),linkItemWsDTO.getLinkType());
						}
					});

					//立即抢购
					mLimitBuy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The button label doubles as its state. Only the in-window, in-stock
							// label set by refushLimitTime allows a cart add; every other label
							// makes the click do nothing.
							String text = (String) mLimitBuy.getText();
							if ("立即抢购".equals(text)) {
								if (linkItemWsDTO.getProduct() != null
										&& linkItemWsDTO.getProduct().getCode() != null) {
									yunClick("limitbuy_now");
									// 添加到购物车
									String url = "http://www.store.example/cart/appadd"
											+ UrlHelper.getHybrisHtml5Params()
											+ "&productCode="
											+ linkItemWsDTO.getProduct()
													.getCode() + "&quantity=1";
									// Adds one unit through the hidden WebView. The server's reply
									// arrives as a URL in shouldOverrideUrlLoading, where parseUrl
									// updates the cart count.
									mWebView.loadUrl(url);
								}
							}
						}
					});
				} else {
					// 处理一个商品详情为空的情况
					HomeLimitTime mLimitTime = new HomeLimitTime();
					mLimitTime.setStart_time("0000-00-00 00:00:00");
					mLimitTime.setEnd_time("0000-00-00 00:00:00");
					timeList.add(mLimitTime);
				}
				mLayout.addView(limitBuy);
			}
			// 放到头距还是底部
			if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(mLayout);
			} else {
				mFootView.addView(mLayout);
			}
			// Each flash-sale group posts its own self-repeating runnable, stopped only by
			// clearHomeData or onDestroy.
			mHandler.post(new MyRunneble(homeTextViewList, timeList,
					systemGregorianCalendar));
		}
	}

	/**
	 * 每秒刷新一次秒杀倒计时
	 * 
	 */
	class MyRunneble implements Runnable {
		/**
		 * Row views, time windows and the shared clock for one flash-sale group. Index i in both
		 * lists refers to the same row.
		 */
		private List<HomeLimitTextViewBean> homeTextViewList;
		private List<HomeLimitTime> timeList;
		private GregorianCalendar systemGregorianCalendar;

		public MyRunneble(List<HomeLimitTextViewBean> homeTextViewList,
				List<HomeLimitTime> timeList,
				GregorianCalendar systemGregorianCalendar) {
			this.homeTextViewList = homeTextViewList;
			this.timeList = timeList;
			this.systemGregorianCalendar = systemGregorianCalendar;
		}

		@Override
		public void run() {
			// Advances the shared clock one second per run, matching the 1000 ms repost below, so
			// the countdown tracks real time.
			if (systemGregorianCalendar != null) {
				systemGregorianCalendar.add(Calendar.SECOND, 1);
			}
			if (homeTextViewList != null) {
				for (int i = 0; i < homeTextViewList.size(); i++) {
					HomeLimitTextViewBean homeTextView = homeTextViewList
							.get(i);
					// Refreshes a row only if its views still carry their original index tags.
					if (homeTextView != null
							&& (homeTextView.getHour().getTag()
									.equals(i))
							&& (homeTextView.getMinit().getTag().equals(i))
							&& (homeTextView.getSecond().getTag().equals(i))) {
						if (homeTextView.getWords().getTag().equals(i)) {
							// Rows missing a view, a time window or stock are skipped, which
							// leaves rows without a product static.
							if (homeTextView.getBuy() != null
									&& homeTextView.getWords() != null
									&& homeTextView.getHour() != null
									&& homeTextView.getMinit() != null
									&& homeTextView.getSecond() != null
									&& timeList.get(i) != null
									&& timeList.get(i).getStart_time() != null
									&& timeList.get(i).getEnd_time() != null
									&& timeList.get(i).getStock() != null) {
								refushLimitTime(
										homeTextView.getBuy(),
										homeTextView.getWords(),
										homeTextView.getHour(),
										homeTextView.getMinit(),
										homeTextView.getSecond(),
										timeList.get(i).getStart_time(),
										timeList.get(i).getEnd_time(),
										systemGregorianCalendar, timeList.get(i)
												.getStock(), timeList.get(i)
												.getIsPromotionInStock());
							}
						}
					}
				}
				// Reposts itself as long as the view list exists. Only removing callbacks on
				// mHandler ends the loop.
				mHandler.postDelayed(this, 1000);
			}

		}
	}

	/**
	 * 刷新时间
	 */
	private void refushLimitTime(final TextView mLimitBuy,
			TextView mLimitWords, final TextView mLimitHour,
			final TextView mLimitFen, final TextView mLimitSecond,
			String starttime, String endtime,
			GregorianCalendar systemGregorianCalendar, Stock stock,
			boolean isPromotionInStock) {
		// Parses both ends of the window and compares them with the shared clock. Three cases are
		// possible: not started, running, and ended.
		GregorianCalendar mGregorianCalendar1 = createGregorianCalendar(starttime);
		GregorianCalendar mGregorianCalendar2 = createGregorianCalendar(endtime);
		long start = mGregorianCalendar1.getTimeInMillis();
		long end = mGregorianCalendar2.getTimeInMillis();
		long now = systemGregorianCalendar.getTimeInMillis();
		// Before the start the countdown shows the time until the start, and the button shows a
		// not-started state.
		if (now < start) {
			getLasttime(start - now, mLimitHour, mLimitFen, mLimitSecond);
			mLimitWords.setText("距离开始:");
			mLimitBuy.setBackgroundResource(R.drawable.bg_for_home_limit_nobegin);
			mLimitBuy.setText("即将开始");
			mLimitBuy.setTextColor(Color.parseColor("#FF9100"));
		} else {
			// Inside the window, with both ends inclusive, the countdown shows the time until the
			// end. The button offers buying only if the stock level parses above zero and the
			// promotion-stock flag is true.
			if (now >= start && now <= end) {
				getLasttime(end - now, mLimitHour, mLimitFen, mLimitSecond);
				mLimitWords.setText("距离结束:");
				if (stock != null && Integer.parseInt(stock.getStockLevel()) > 0) {
					if (isPromotionInStock) {
						// 还有库存
						mLimitBuy
								.setBackgroundResource(R.drawable.bg_for_home_limit_buynow);
						mLimitBuy.setText("立即抢购");
						mLimitBuy.setTextColor(Color.parseColor("#FF0000"));
					} else {
						mLimitBuy.setBackgroundResource(R.drawable.bg_for_home_limit_end);
						mLimitBuy.setText("已抢光");
						mLimitBuy.setTextColor(Color.parseColor("#D7D7D7"));
					}
				} else {
					// 库存没有
					mLimitBuy.setBackgroundResource(R.drawable.bg_for_home_limit_end);
					mLimitBuy.setText("已抢光");
					mLimitBuy.setTextColor(Color.parseColor("#D7D7D7"));
				}
			} else {
				// 显示活动结束
				mLimitWords.setText("距离结束:");
				getLasttime(0, mLimitHour, mLimitFen, mLimitSecond);
				mLimitBuy.setBackgroundResource(R.drawable.bg_for_home_limit_end);
				mLimitBuy.setText("活动结束");
				mLimitBuy.setTextColor(Color.parseColor("#D7D7D7"));
			}

		}
	}

	/**
	 * 热销商品
	 * 
	 */
	private void addHotSaleProducts(List<LinkGroupWsDTO> list) {
		// Turns the hot-sale groups into the list rows and two tab strips that stay in sync: one
		// inside the header and one floating under the title bar.
		if (list != null && list.size() > 0) {

			// 删除没有商品得主题
			for (int i = 0; i < list.size(); i++) {
				// Removes groups with no items. The i-- steps back after a removal so that the
				// element shifted into slot i is checked too. For [A(null), B(null), C], removing
				// A moves B to index 0, and i returns to 0 to check it.
				if (list.get(i).getThemeItems() == null) {
					list.remove(i);
					i--;
				}
			}

			// Sorts by rank, so tab index n and adapter row n refer to the same group.
			// onTabViewClickListener relies on that match.
			Collections.sort(list, new Comparator<LinkGroupWsDTO>() {

				@Override
				public int compare(LinkGroupWsDTO lhs, LinkGroupWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			LinearLayout layout = (LinearLayout) View.inflate(getActivity(),
					R.layout.home_myscrollview, null);
			// The header tab strip and the floating strip get the same list and listener. Clicks
			// on either jump the list and update both strips.
			mHeadScrollView = (MyScrollView) layout
					.findViewById(R.id.myscrollview);
			mHeadScrollView.setData(list);
			mHeadScrollView.setTabViewClickListener(this);
			mFloatScrollView.setData(list);
			mFloatScrollView.setTabViewClickListener(this);
			mHeaderView.addView(layout);
			mAdapter = new HomePageAdapter(getActivity());
			mListView.setAdapter(mAdapter);
			// Pauses image loading while scrolling and flinging, and still forwards scroll events
			// to this fragment's onScroll and onScrollStateChanged.
			mListView.setOnScrollListener(new PauseOnScrollListener(
					((MainActivity) getActivity()).mImageFetcher, true, true,
					this));
			mAdapter.setmOnAddCartListener(this);
			mAdapter.setmOnViewClickListener(this);
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 品牌推荐
	 * 
	 * @param linkGroupWsDTO
	 */
	private void addBrandThreePictureAndLink(final LinkGroupWsDTO linkGroupWsDTO) {
		// Built only when the group has exactly three items; any other count adds nothing.
		if (linkGroupWsDTO.getThemeItems() != null
				&& linkGroupWsDTO.getThemeItems().size() == 3) {
			View brandThreePictureAndLink = View.inflate(getActivity(),
					R.layout.home_show_mode_for_3, null);
			LinearLayout ll_three = (LinearLayout) brandThreePictureAndLink
					.findViewById(R.id.ll_three);
			ll_three.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int width = dm.widthPixels;
			// Keeps a 640:374 aspect ratio; a 1080-pixel-wide screen gives 1080 * 374 / 640 = 631
			// pixels, after integer division.
			ll_three.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, width * 374 / 640));
			ImageView iv_left = (ImageView) brandThreePictureAndLink
					.findViewById(R.id.iv3_left);
			ImageView iv_right_top = (ImageView) brandThreePictureAndLink
					.findViewById(R.id.iv3_right_top);
			ImageView iv_right_bottom = (ImageView) brandThreePictureAndLink
					.findViewById(R.id.iv3_right_bottom);
			brandThreePictureAndLink.findViewById(R.id.view233).setVisibility(
					View.VISIBLE);
			final List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
			// Sorted by rank, so the left, top-right and bottom-right images take the first,
			// second and third ranks.
			Collections.sort(list, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			if (list.size() > 0) {
				if (list.get(0) != null) {
					((IImageLoader) getActivity()).loadImage(list.get(0)
							.getImageURL(), iv_left, R.drawable.default_three);
					iv_left.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("three_picture");
							// Opens the item's link the same way every other tile does, after a
							// click event is recorded.
							toJumpTerm(list.get(0).getKeyValue(), list.get(0).getLinkType());
						}
					});
				}
			}
			if (list.size() > 1) {
				if (list.get(1) != null) {
					((IImageLoader) getActivity()).loadImage(list.get(1)
							.getImageURL(), iv_right_top,
							R.drawable.default_three);
					iv_right_top.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("three_picture");
							toJumpTerm(list.get(1).getKeyValue(), list.get(1).getLinkType());
						}
					});
				}
			}
			if (list.size() > 2) {
				if (list.get(2) != null) {
					((IImageLoader) getActivity()).loadImage(list.get(2)
							.getImageURL(), iv_right_bottom,
							R.drawable.default_three);
					iv_right_bottom.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("three_picture");
							toJumpTerm(list.get(2).getKeyValue(), list.get(2).getLinkType());
						}
					});
				}
			}
			// 放到头距还是底部
			if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(brandThreePictureAndLink);
			} else {
				mFootView.addView(brandThreePictureAndLink);
			}
		}
	}

	private void addTwoPictureAndLink(final LinkGroupWsDTO linkGroupWsDTO) {
		// Uses the same shared layout with the two-image row made visible. It is built only for
		// exactly two items.
		if (linkGroupWsDTO.getThemeItems() != null
				&& linkGroupWsDTO.getThemeItems().size() == 2) {
			View twoPictureAndLink = View.inflate(getActivity(),
					R.layout.home_show_mode_for_3, null);
			LinearLayout ll_two = (LinearLayout) twoPictureAndLink
					.findViewById(R.id.ll_two);
			ll_two.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int width = dm.widthPixels;
			// Same 640:374 ratio as the three-image row.
			ll_two.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, width * 374 / 640));
			ImageView iv2_left = (ImageView) twoPictureAndLink
					.findViewById(R.id.iv2_left);
			ImageView iv2_right = (ImageView) twoPictureAndLink
					.findViewById(R.id.iv2_right);
			View textView = twoPictureAndLink
					.findViewById(R.id.view233);
			textView.setVisibility(View.VISIBLE);
			final List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
			Collections.sort(list, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			if (list.size() > 0) {
				if (list.get(0) != null) {
					((IImageLoader) getActivity()).loadImage(list.get(0)
							.getImageURL(), iv2_left, R.drawable.default_two);
					iv2_left.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("two_picture");
							toJumpTerm(list.get(0).getKeyValue(),list.get(0).getLinkType());
						}
					});
				}
			}
			if (list.size() > 1) {
				if (list.get(1) != null) {
					((IImageLoader) getActivity()).loadImage(list.get(1)
							.getImageURL(), iv2_right, R.drawable.default_two);
					iv2_right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							yunClick("two_picture");
							toJumpTerm(list.get(1).getKeyValue(),list.get(1).getLinkType());
						}
					});
				}
			}
			// 放到头距还是底部
			if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(twoPictureAndLink);
			} else {
				mFootView.addView(twoPictureAndLink);
			}
		}
	}

	private void addOnePictureAndLink(final LinkGroupWsDTO linkGroupWsDTO) {
		// With items, each item becomes its own full-width banner in rank order. Without items the
		// group's own image is used, if present.
		if (linkGroupWsDTO.getThemeItems() != null
				&& linkGroupWsDTO.getThemeItems().size() > 0) {
			List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
			if (list != null && list.size() > 0) {
				Collections.sort(list, new Comparator<LinkItemWsDTO>() {

					@Override
					public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
						int result = 0;
						if (lhs.getRankId() != null && rhs.getRankId() != null) {
							int l = Integer.parseInt(lhs.getRankId());
							int r = Integer.parseInt(rhs.getRankId());
							result = l - r;
						}
						return result;
					}

				});
			}
			for (int i = 0; i < list.size(); i++) {
				View onePicturelAndLink = View.inflate(getActivity(),
						R.layout.home_show_mode_for_3, null);
				ImageView iv1_one = (ImageView) onePicturelAndLink
						.findViewById(R.id.iv1_one);
				iv1_one.setVisibility(View.VISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int width = dm.widthPixels;
				// Banner height is width * 260 / 640; a 1080-pixel-wide screen gives 438 pixels.
				iv1_one.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, width * 260 / 640));

				onePicturelAndLink.findViewById(R.id.view233).setVisibility(
						View.VISIBLE);
				final LinkItemWsDTO linkItemWsDTO = list.get(i);
				((IImageLoader) getActivity()).loadImage(
						linkItemWsDTO.getImageURL(), iv1_one,
						R.drawable.default_one);
				iv1_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						yunClick("one_picture");
						toJumpTerm(linkItemWsDTO.getKeyValue(), linkItemWsDTO.getLinkType());
					}
				});
				// 放到头距还是底部
				if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
					mHeaderView.addView(onePicturelAndLink);
				} else {
					mFootView.addView(onePicturelAndLink);
				}
			}
		} else {
			// A group with no items shows its own image and link. If the image URL is also empty,
			// nothing is added.
			if (!TextUtils.isEmpty(linkGroupWsDTO.getImageURL())) {
				View onePicturelAndLink = View.inflate(getActivity(),
						R.layout.home_show_mode_for_3, null);
				ImageView iv1_one = (ImageView) onePicturelAndLink
						.findViewById(R.id.iv1_one);
				iv1_one.setVisibility(View.VISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int width = dm.widthPixels;
				iv1_one.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, width * 260 / 640));

				onePicturelAndLink.findViewById(R.id.view233).setVisibility(
						View.VISIBLE);
				((IImageLoader) getActivity()).loadImage(
						linkGroupWsDTO.getImageURL(), iv1_one,
						R.drawable.default_one);
				iv1_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						yunClick("one_picture");
						toJumpTerm(linkGroupWsDTO.getKeyValue(), linkGroupWsDTO.getLinkType());
					}
				});
				// 放到头距还是底部
				if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
					mHeaderView.addView(onePicturelAndLink);
				} else {
					mFootView.addView(onePicturelAndLink);
				}
			}
		}

	}

	/**
	 * 带更多的标题
	 * 
	 * @param linkGroupWsDTO
	 */
	private void addTextLink(final LinkGroupWsDTO linkGroupWsDTO) {
		View textLl = View.inflate(getActivity(),
				R.layout.home_for_theme_title, null);
		LinearLayout textLinkLl = (LinearLayout) textLl
				.findViewById(R.id.home_theme_for_linearlayout);
		TextView more = (TextView) textLl.findViewById(R.id.home_theme_more);
		TextView mTextView = (TextView) textLl
				.findViewById(R.id.home_theme_title);
		if (linkGroupWsDTO.getDisplayName() != null) {
			mTextView.setText(linkGroupWsDTO.getDisplayName());
		}
		// The "more" label appears and the row becomes clickable only when the group has a link
		// key.
		if (TextUtils.isEmpty(linkGroupWsDTO.getKeyValue())) {
			more.setVisibility(View.GONE);
		} else {
			more.setVisibility(View.VISIBLE);
			textLinkLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					yunClick("titile_area");
					toJumpTerm(linkGroupWsDTO.getKeyValue(), linkGroupWsDTO.getLinkType());
				}

			});
		}
		// 放到头距还是底部
		if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
			mHeaderView.addView(textLl);
		} else {
			mFootView.addView(textLl);
		}
	}

	/**
	 * 四张图
	 * 
	 * @param linkGroupWsDTO
	 */
	private void addFourPicturesAndLink(final LinkGroupWsDTO linkGroupWsDTO) {
		// Items are shown in a grid through HomeMoreServiceAdapter; an empty or missing list adds
		// nothing.
		final List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
		if (list != null && list.size() > 0) {
			CalendarGridView gv = (CalendarGridView) View.inflate(
					getActivity(), R.layout.home_fourpicturesandlink, null);
			Collections.sort(list, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			gv.setAdapter(new HomeMoreServiceAdapter(list, getActivity()));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked item comes from the adapter by position, so the grid adapter
					// must return LinkItemWsDTO instances.
					LinkItemWsDTO itemAtPosition = (LinkItemWsDTO) parent
							.getItemAtPosition(position);
					yunClick("ribbon");
					toJumpTerm(itemAtPosition.getKeyValue(), itemAtPosition.getLinkType());
				}
			});

			// 放到头距还是底部
			if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(gv);
			} else {
				mFootView.addView(gv);
			}
		}

	}

	/**
	 * 公告栏
	 * 
	 * @param linkGroupWsDTO
	 */
	private void addTextLinkAndPicture(LinkGroupWsDTO linkGroupWsDTO) {
		List<LinkItemWsDTO> list = linkGroupWsDTO.getThemeItems();
		if (list != null && list.size() > 0) {
			View ggView = View.inflate(getActivity(),
					R.layout.home_for_textlinkandpicture, null);
			// Only the newest notice marquee is kept in the field, and clearHomeData stops that
			// one on the next load.
			mMarquee = (UpMarqueeTextView) ggView.findViewById(R.id.marquee);
			((IImageLoader) getActivity()).loadImage(linkGroupWsDTO
					.getImageURL(), (ImageView) ggView
					.findViewById(R.id.home_gg_image), 0);
			// 放到头距还是底部
			if (Integer.parseInt(linkGroupWsDTO.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(ggView);
			} else {
				mFootView.addView(ggView);
			}
			Collections.sort(list, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			// The marquee gets the list after sorting, so its item order follows rank.
			mMarquee.setData(list);
			mMarquee.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click opens whichever notice the marquee is showing at that moment.
					List<LinkItemWsDTO> data = mMarquee.getData();
					int currentIetm = mMarquee.getCurrentIetm();
					yunClick("notice");
					toJumpTerm(data.get(currentIetm).getKeyValue(),data.get(currentIetm).getLinkType());
				}
			});
		}
	}

	/**
	 * 轮播图
	 * 
	 * @param linkItems
	 */
	private void addCarousel(LinkGroupWsDTO linkItems) {
		// Builds the rotating banner with its page dots. The single pager instance is reused
		// across loads.
		List<LinkItemWsDTO> themeItems = linkItems.getThemeItems();
		if (themeItems != null && themeItems.size() > 0) {
			View mCarsouleView = View.inflate(getActivity(),
					R.layout.home_carousel, null);
			RelativeLayout mRelativeLayout = (RelativeLayout) mCarsouleView
					.findViewById(R.id.home_for_carsousel);
			LinearLayout mCarsoulelView = (LinearLayout) mCarsouleView
					.findViewById(R.id.home_liearlayout_for_carousel);
			carsouleLinearlayout = (PointLinearLayout) mCarsouleView
					.findViewById(R.id.carsoule_for_point);
			// 设置轮播控件的大小
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int width = dm.widthPixels;
			ViewGroup.LayoutParams params = mRelativeLayout.getLayoutParams();
			// Sizes the banner to width * 245 / 640; a 1080-pixel-wide screen gives 413 pixels.
			params.height = (width * 245) / 640;
			params.width = width;
			mRelativeLayout.setLayoutParams(params);
			Collections.sort(themeItems, new Comparator<LinkItemWsDTO>() {

				@Override
				public int compare(LinkItemWsDTO lhs, LinkItemWsDTO rhs) {
					int result = 0;
					if (lhs.getRankId() != null && rhs.getRankId() != null) {
						int l = Integer.parseInt(lhs.getRankId());
						int r = Integer.parseInt(rhs.getRankId());
						result = l - r;
					}
					return result;
				}

			});
			// The pager is created once and later only given new data. clearHomeData has detached
			// it from its previous container, so it can be added below.
			if(mViewPager == null){
			 mViewPager = new MyViewPagerForHome(
						getActivity(), themeItems);
			}else{
				mViewPager.setData(themeItems);
			}
			// Resets the dots to the first page. onPageChangeListener moves them as pages change.
			carsouleLinearlayout.setData(themeItems);
			carsouleLinearlayout.setCurrentItem(0);
			mViewPager.setClickListener(this);
			mViewPager.setmPageChangeListener(this);
			mCarsoulelView.addView(mViewPager);
			if (Integer.parseInt(linkItems.getRankId()) < mHotSalaProduct) {
				mHeaderView.addView(mCarsouleView);
			} else {
				mFootView.addView(mCarsouleView);
			}
		}

	}

	/**
	 * 页面跳转通用方法
	 * 
	 * @param link_key 跳转链接的url
	 * @param link_type 跳转的类型
	 */
	private void toJumpTerm(String link_key,String link_type){
		// Routes a tile click by link type. QR scan opens the scanner, product links get the store
		// host prefixed to a relative key, and any other type treats the key as a full URL. An
		// empty type or key does nothing.
		if (!TextUtils.isEmpty(link_type)) {
			if ("LinkQRScan".equals(link_type)) {
				Intent intent = new Intent(getActivity(),
						CaptureActivity.class);
				getActivity().startActivity(intent);
			} else if ("LinkTypeProduct".equals(link_type)) {
				if (!TextUtils.isEmpty(link_key)) {
					String url = null;
					// A key that already has a query mark, full-width or ASCII, gets the search
					// variant of the shared parameters; any other key gets the normal parameters.
					if (link_key.contains("？") | link_key.contains("?")) {
						url = "http://www.store.example" + link_key
								+ UrlHelper.getHybrisHtml5ParamsToSearch();
					} else {
						url = "http://www.store.example" + link_key
								+ UrlHelper.getHybrisHtml5Params();
					}
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
				}
			} else {
				if (!TextUtils.isEmpty(link_key)) {
					String url = null;
					if (link_key.contains("？") | link_key.contains("?")) {
						url = link_key
								+ UrlHelper.getHybrisHtml5ParamsToSearch();
					} else {
						url = link_key + UrlHelper.getHybrisHtml5Params();
					}
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Both "change address" buttons and the title-bar address open the picker for a result.
		// onActivityResult then repeats the store lookup.
		case R.id.goto_reviseaddress_for_not_area:
			yunClick("alter_home_address");
			startActivityForResult(new Intent(getActivity(),
					SelectAddressActivity1.class), REQUET_CODE_FOR_ADDADDRESS);
			break;
		case R.id.random_go:
			yunClick("web_random_go");
			// The "choose for me" button and the invalid-location cancel both fall back to the
			// region list. That list picks a default store for the located city, or else for the
			// fixed city.
			if (mAddressIsNotAreaDialog.isShowing()) {
				mAddressIsNotAreaDialog.dismiss();
				requestRegionsDate();
			}
			break;
		case R.id.goto_reviseaddress:
			yunClick("alter_home_address");
			startActivityForResult(new Intent(getActivity(),
					SelectAddressActivity1.class), REQUET_CODE_FOR_ADDADDRESS);
			break;
		case R.id.cancel:
			if (mLBSIvalidDialog.isShowing()) {
				mLBSIvalidDialog.dismiss();
				requestRegionsDate();
			}
			break;
		case R.id.lbs_home_imageview:
		case R.id.yh_lbs_address:
			yunClick("alter_home_address");
			startActivityForResult(new Intent(getActivity(),
					SelectAddressActivity1.class), REQUET_CODE_FOR_ADDADDRESS);
			break;
		case R.id.liearlayout_for_search:
			yunClick("home_search");
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Near the top of the list, with the list idle (scroll state 0), the header tabs reset to
		// the first tab. Further down they follow the first visible row.
		if (view.getFirstVisiblePosition() <= mListView.getHeaderViewsCount()) {
			if (scrollState == 0) {
				mHeadScrollView.setCurrentItem(0);
			}
		} else {
			mHeadScrollView.setCurrentItem(view.getFirstVisiblePosition()
					- mListView.getHeaderViewsCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Shows the floating tab strip instead of the title bar while a product row is at the top
		// and the list is not within two items of its end.
		if ((view.getFirstVisiblePosition() >= mListView.getHeaderViewsCount())
				& (view.getFirstVisiblePosition() < totalItemCount - 2)) {
			mTitleLiearLayOut.setVisibility(View.GONE);
			mFloatScrollView.setVisibility(View.VISIBLE);
			mFloatScrollView.setCurrentItem(view.getFirstVisiblePosition()
					- mListView.getHeaderViewsCount());
			mHeadScrollView.setCurrentItem(view.getFirstVisiblePosition()
					- mListView.getHeaderViewsCount());
		} else {
			mTitleLiearLayOut.setVisibility(View.VISIBLE);
			mFloatScrollView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabViewClickListener(int newSelected) {
		// Jumps to the row for the chosen tab, offset past the header views and placed 5 pixels
		// above the top edge, then syncs both tab strips.
		mListView.setSelectionFromTop(mListView.getHeaderViewsCount()
				+ newSelected, -5);
		mFloatScrollView.setCurrentItem(newSelected);
		mHeadScrollView.setCurrentItem(newSelected);
	}

	@Override
	public void onAddCartListener(LinkItemWsDTO first) {
		// A cart add needs a product code; it goes through the hidden WebView like the flash-sale
		// button.
		if (first.getProduct() != null && first.getProduct().getCode() != null) {
			yunClick("product_show_addcart");
			// 添加到购物车
			String url = "http://www.store.example/cart/appadd"
					+ UrlHelper.getHybrisHtml5Params() + "&productCode="
					+ first.getProduct().getCode() + "&quantity=1";
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onViewClickListener(LinkItemWsDTO first) {
		yunClick("product_show_detail");
		// Opens the product's own URL, using the row's link type to decide how toJumpTerm builds
		// it.
		String linkTmp = first.getProduct().getUrl();
		toJumpTerm(linkTmp,first.getLinkType());
	}

	@Override
	public void onItemClickListener(LinkItemWsDTO info) {
		yunClick("promotion_slides");
		toJumpTerm(info.getKeyValue(), info.getLinkType());
	}

	@Override
	public void onPageChangeListener(String CurrentItem, String total) {
		if (carsouleLinearlayout != null) {
			// The pager reports its page as a string, which is parsed to move the dot indicator.
			carsouleLinearlayout.setCurrentItem(Integer.parseInt(CurrentItem));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "web首页");
		if(mViewPager != null){
			// Calls noAddOneStart on the pager on resume; onPause calls stop() on it.
			mViewPager.noAddOneStart();
		}
		// The title shows the saved detail address followed by the street address from the last
		// fix.
		mTitleAddress.setText(StorageYhId.getDetail_ADDRESS(getActivity())
				+ StorageYhId.getADD_ADDRESS_DETAIL(getActivity()));
		// If another screen changed the stored store id since this fragment loaded, the home data
		// is reloaded and mYhId is updated. An empty mYhId never triggers this.
		if (mYhId != null && !"".equals(mYhId)
				&& !mYhId.equals(StorageYhId.getYHID(getActivity()))) {
			mYhId = StorageYhId.getYHID(getActivity());
			requestHomeData1();
		} else if (!TextUtils.isEmpty(StorageYhId
				.getYHID_IS_NULL(getActivity()))
				&& "1".equals(StorageYhId.getYHID_IS_NULL(getActivity()))) {
			// A failed lookup flagged by onError is retried once with the saved coordinates.
			// Resetting the flag first means one failure does not repeat on every resume.
			StorageYhId.saveYHID_IS_NULL(getActivity(), "0");
			Map<String, String> params = new HashMap<String, String>();
			params.put("lng", StorageYhId.getLNG(getActivity()));
			params.put("lat", StorageYhId.getLAT(getActivity()));
			TaskMethod.API_BAIDU_USE_LBS_GETCODE.newRequest(params,
					getActivity(), HomePageFragment.this).execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(getActivity(), "web首页");
		if(mViewPager != null){
			mViewPager.stop();
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the cached root from its container so that onCreateView can return it and have
		// it attached again without a parent conflict.
		if (mHomeView.getParent() != null) {
			((ViewGroup) mHomeView.getParent()).removeView(mHomeView);
		}
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops every countdown loop and the Volley queue when the fragment itself is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUET_CODE_FOR_ADDADDRESS:
			// Acts only on a successful pick with data. Both prompts are closed and the picked
			// coordinates go to the store lookup.
			if (resultCode == getActivity().RESULT_OK && data != null) {
				if (mLBSIvalidDialog.isShowing()) {
					mLBSIvalidDialog.dismiss();
				}
				if (mAddressIsNotAreaDialog.isShowing()) {
					mAddressIsNotAreaDialog.dismiss();
				}
				String lng = data.getStringExtra("lng");
				String lat = data.getStringExtra("lat");
				// Refreshes mCity from storage, so a later region fallback matches the city the
				// picker saved.
				mCity = StorageYhId.getCityName(getActivity());
				Map<String, String> params = new HashMap<String, String>();
				params.put("lng", lng);
				params.put("lat", lat);
				TaskMethod.API_BAIDU_USE_LBS_GETCODE.newRequest(params,
						getActivity(), HomePageFragment.this).execute();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 该地址超出服务范围
	 */
	private void mAddressIsNotDialogShow() {
		// Shows the out-of-area prompt only if it is not already visible, so repeated lookups do
		// not stack it.
		if (mAddressIsNotAreaDialog != null && !mAddressIsNotAreaDialog.isShowing()) {
			mAddressIsNotAreaDialog.show();
		}
	}

	/**
	 * 该地址定位无效
	 */
	private void mLBSDilogShow() {
		if (mLBSIvalidDialog != null && !mLBSIvalidDialog.isShowing()) {
			mLBSIvalidDialog.show();
		}
	}

	/**
	 * 将系统时间转换为gregorianCalendar
	 * 
	 * @param time
	 */
	private GregorianCalendar createGregorianCalendar(String time) {
		// Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. It returns null when
		// parsing fails, and callers that use the result directly would then fail.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date;
		GregorianCalendar gregorianCalendar = null;
		try {
			date = formatter.parse(time);
			gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return gregorianCalendar;
	}

	/**
	 * 距离结束的时间显示
	 * @param lasttime
	 * @param mLimitHour		小时textview
	 * @param mLimitFen			分钟textview
	 * @param mLimitSecond      秒textview
	 * 
	 */
	public void getLasttime(long lasttime, TextView mLimitHour,
			TextView mLimitFen, TextView mLimitSecond) {
		// Splits milliseconds into zero-padded hours, minutes and seconds. For 3,725,000 ms,
		// lastTime is 3725 s; hour = 1, shown as "01"; 125 s remain, so minute = 2, shown as "02";
		// 5 s remain, shown as "05". Hours are not wrapped at 24. Zero or negative input shows 00
		// in all three fields.
		long lastTime = lasttime / 1000;
		StringBuffer timeStringBuffer = new StringBuffer();
		if (lastTime > 0) {
			// 获取小时
			long hour = lastTime / 60 / 60;
			if (String.valueOf(hour).length() == 1) {
				mLimitHour.setText("0" + String.valueOf(hour));
			} else {
				mLimitHour.setText(String.valueOf(hour));
			}
			timeStringBuffer.append(hour).append("时");
			lastTime = lastTime - hour * 60 * 60;
			// 获取分钟
			long minute = lastTime / 60;
			if (String.valueOf(minute).length() == 1) {
				mLimitFen.setText("0" + String.valueOf(minute));
			} else {
				mLimitFen.setText(String.valueOf(minute));
			}
			timeStringBuffer.append(minute).append("分");
			lastTime = lastTime - minute * 60;
			// 获取秒
			if (String.valueOf(lastTime).length() == 1) {
				mLimitSecond.setText("0" + String.valueOf(lastTime));
			} else {
				mLimitSecond.setText(String.valueOf(lastTime));
			}
			timeStringBuffer.append(lastTime).append("秒");
		} else {
			mLimitHour.setText("00");
			mLimitFen.setText("00");
			mLimitSecond.setText("00");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The spinner covers cart adds in the hidden WebView from page start to finish or error.
		if (!mDialogLoading.isShowing()) {
			mDialogLoading.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Any WebView error is reported as a failed add to cart.
		AppUtils.showToast(getActivity(), "加入失败");
		if (mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every navigation in the hidden WebView is consumed here and parsed for a native action
		// instead of being loaded.
		parseUrl(url);
		return true;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}
	
	/**
	 * @param url
	 *            解析返回内容
	 */
	private void parseUrl(String url) {
		// The redirect URL carries JSON. When clientaction is "1", actionid selects the native
		// step: "018" reports a cart add, and "021" or "003" open the login screen.
		String jsonStr = Html5Utils.getJsonStrFromUrl(url);
		if (!TextUtils.isEmpty(jsonStr)) {
			Html5ParamsForHybris html5Params = Html5Utils.jsonStr2Object(
					Html5ParamsForHybris.class, jsonStr);
			if (html5Params != null) {
				String clientaction = html5Params.clientaction;
				Html5ParamsForHybris.Params params = html5Params.params;
				if ("1".equals(clientaction)) {// 需要执行native
					String actionid = html5Params.actionid;
					if ("018".equals(actionid)) {
						// For a cart add, status 20000 saves the new cart total and pushes it to
						// MainActivity's badge. Any other status shows the server's error message.
						switch (Integer.parseInt(params.status)) {
						case 20000:
							AppUtils.showToast(getActivity(), "加入购物车成功");
							StorageYhId.saveSHOPINGCART_NUM(getActivity(),
									params.total);
							((MainActivity) getActivity())
									.refushShoppingNum(Integer
											.parseInt(params.total));
							break;

						default:
							AppUtils.showToast(getActivity(), params.errormsg);
							break;
						}
					} else if ("021".equals(actionid)) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					} else if ("003".equals(actionid)) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * 腾讯云点击事件
	 */
	private void yunClick(String clickid){
		// Records a custom analytics event named by the click id, with a fixed property.
		Properties prop = new Properties();
		prop.setProperty("name", " OK ");
		StatService.trackCustomKVEvent(getActivity(), clickid, prop);
	}
}
