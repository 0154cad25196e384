/*
 * Lets the user choose a delivery address in one of four ways: tapping a saved history entry (when
 * logged in), asking the device for its location, editing the stored address, or adding one by
 * hand through province, city and district popups. The popups are filled from a regions response
 * kept in data, which feeds provincelist, citylist and arealist. The isAdd and isMotify flags, set
 * by the add and modify clicks, decide how that response prefills the form, and provinceSelected
 * decides which city list the city popup reads from. requestRegionsDate must finish before the
 * popups have anything to show; the province popup then opens the city popup, which opens the area
 * popup. Every path that completes writes the address to StorageYhId and Storage, returns lng and
 * lat with RESULT_OK, and finishes.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.HistoryAddressAdapter;
import cn.com.dalvotix.adapter.SelectAddressAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.customview.CustomListView;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.datastructure.SelectAddressList;
import cn.com.dalvotix.model.AddressCitys;
import cn.com.dalvotix.model.AddressDetail;
import cn.com.dalvotix.model.Citys;
import cn.com.dalvotix.model.DefaultStore;
import cn.com.dalvotix.model.Districts;
import cn.com.dalvotix.model.Results;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.regist.LoginActivity;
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
import com.obnonia.commonlibs.utils.CommonLog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择
 */
public class SelectAddressActivity1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	private Button btn_save;//保存按钮
	private EditText et_menpaihao;//门牌号
	private TextView tv_tishi;//提示
	private TextView tv_auto;
	/**
	 * Each *_code view holds the code that belongs to the name in the view beside it; btn_save
	 * reads both and stores them, so a name and its code must always be updated together.
	 */
	private TextView tv_province, tv_province_code;//省、直辖市
	private TextView tv_city, tv_city_code;//城市
	private TextView tv_area, tv_area_code;//地区
	/**
	 * 默认城市ID，门店
	 */
	private TextView tv_default_storeID;

	/**
	 * Holds only the latest regions request, so that cancelling the loading dialog can cancel it;
	 * history requests live in a local variable and are not tracked here.
	 */
	private StringRequest request;

	private RequestQueue mRequestQueue;

	private ImageView image_cancel;

	/**
	 * Cities of the province last tapped in the province popup; the city popup looks cities up
	 * here once provinceSelected is true.
	 */
	private List<Citys> cities;// 全局城市列表
	/**
	 * Cities of the stored province, filled by requestMotify.
	 */
	private List<Citys> cities2;// 全局城市列表 2

	/**
	 * Province tree from the last successful regions response; requestAdd, getlist, requestMotify
	 * and all the popup clicks read from it.
	 */
	private List<Results> data;// 数据源

	private CustomListView lv_history;//历史记录ListView
	private Button but_login;

	private TextView tv_deliver_address;

	private LinearLayout ll_no_login;

	private RelativeLayout ll_have;

	/**
	 * Replaced by a new adapter each time a popup opens.
	 */
	SelectAddressAdapter mAdapter;
	private PopupWindow mPopupWindow;
	/**
	 * Popup height in pixels, one third of the display height, set in onCreate.
	 */
	private int height;

	/**
	 * Items shown by the three popups. requestRegionsDate, getlist, requestMotify and the province
	 * and city clicks rebuild them.
	 */
	List<AddressDetail> provincelist;
	List<AddressDetail> citylist;
	List<AddressDetail> arealist;

	List<AddressList> addressLists;

	private TextView tv_history_total;// 历史记录总数

	List<String> associative_word_list;

	/**
	 * Set to true the first time a province is tapped in its popup. Nothing in this class sets it
	 * back, so from then on the city popup reads districts from cities.
	 */
	private boolean provinceSelected;;

	/**
	 * Request code for the login screen, handled in onActivityResult.
	 */
	private final int Login_successful = 10086;

	/**
	 * Request code for the address search screen, whose result fills tv_auto, lng and lat.
	 */
	private final int sele_address_succ = 10010;

	private LinearLayout ll_add_address;

	/**
	 * Set by the add click and the modify click. Neither is ever cleared, so both can be true;
	 * requestRegionsDate checks isAdd first.
	 */
	private boolean isAdd;
	private boolean isMotify;

	private LinearLayout ll_modify_address;// 修改地址

	private RelativeLayout rl_dingwei;// 定位区域

	private TextView tv_location_stats;// 定位状态

	private LinearLayout ll_locate_failed;// 定位失败提示

	private LinearLayout ll_location_result;// 定位结果

	private ImageView iv_location_status;

	/**
	 * Kept as strings because they are stored and returned as strings; they come from a search
	 * result or from storage.
	 */
	private String lat;// 纬度
	private String lng;// 经度

	private Dialog mDialogLoading;

	private ImageView iv_xuanzhuan;

	private Animation operatingAnim;

	/**
	 * Index in data of the province that requestAdd prefilled; getlist and the city popup use it
	 * to reach that province's cities.
	 */
	private int position1;

	/**
	 * Trimmed detail text taken from tv_auto when saving.
	 */
	private String str;

	private String str_city;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI sets the content view and binds all views, so it has to run before anything
		// touches a view.
		initUI();


		// Integer arithmetic: a 1920-pixel-tall display gives 1920 * 1 / 3 = 640.
		height = getWindow().getWindowManager().getDefaultDisplay().getHeight() * 1 / 3;
		// Rotation for the locating icon, started in requestAddress and cleared when a location
		// result arrives.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rate constant, so the repeating spin does not ease in
		// and out on each pass.
		operatingAnim.setInterpolator(lin);
	}

	/**
	 * 初始化视图
	 */
	void initUI() {
		// Must come before every findViewById call below.
		setContentView(R.layout.activity_deliver_address);

		Button btn_left = (Button) findViewById(R.id.btn_left);// 返回
		btn_left.setOnClickListener(this);

		tv_location_stats = (TextView) findViewById(R.id.tv_location_stats);// 定位文字状态
		tv_location_stats.setOnClickListener(this);
		iv_location_status = (ImageView) findViewById(R.id.iv_location_status);// 定位成功 or 失败 图标显示
		iv_xuanzhuan = (ImageView) findViewById(R.id.iv_xuanzhuan);
		rl_dingwei = (RelativeLayout) findViewById(R.id.rl_dingwei);// 定位状态区域显示
		rl_dingwei.setOnClickListener(this);

		// 历史记录
		lv_history = (CustomListView) findViewById(R.id.lv_history);// 历史记录展示

		ll_locate_failed = (LinearLayout) findViewById(R.id.ll_locate_failed);// 定位失败提示

		ll_location_result = (LinearLayout) findViewById(R.id.ll_location_result);// 定位结果

		ll_have = (RelativeLayout) findViewById(R.id.ll_have);
		ll_have.setOnClickListener(this);
		tv_deliver_address = (TextView) findViewById(R.id.tv_deliver_address);// 定位信息显示
		tv_deliver_address.setOnClickListener(this);

		ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);// 添加地址
		ll_add_address.setOnClickListener(this);

		// 修改地址
		ll_modify_address = (LinearLayout) findViewById(R.id.ll_modify_address);
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_province_code = (TextView) findViewById(R.id.tv_province_code);
		tv_province.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city_code = (TextView) findViewById(R.id.tv_city_code);
		tv_default_storeID = (TextView) findViewById(R.id.tv_default_storeID);
		tv_city.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		tv_area.setOnClickListener(this);
		tv_auto = (TextView) findViewById(R.id.tv_auto);
		tv_auto.setOnClickListener(this);
		image_cancel = (ImageView) findViewById(R.id.image_cancel);
		image_cancel.setOnClickListener(this);
		et_menpaihao = (EditText) findViewById(R.id.et_menpaihao);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		// 当前定位区域分为三种状态：1.定位成功后并且有定位结果
		// 2.定位失败--->提示手动添加地址
		// 3.定位中--->小图标旋转状态

		ll_no_login = (LinearLayout) findViewById(R.id.ll_no_login);
		but_login = (Button) findViewById(R.id.but_login);

		tv_history_total = (TextView) findViewById(R.id.tv_history_total);// 历史记录总数

		tv_tishi = (TextView) findViewById(R.id.tv_tishi);// 提示

		associative_word_list = new ArrayList<String>();

		// Each popup makes its own adapter, so this instance is only a placeholder until the first
		// popup opens.
		mAdapter = new SelectAddressAdapter(this);

		// 如果未登陆则展示登录界面
		if (!Config.getLoginStat(this)) {// 未登陆
			// The login button gets its listener only in this branch, so it reacts only while the
			// user is logged out.
			ll_no_login.setVisibility(View.VISIBLE);
			but_login.setOnClickListener(this);
		} else {
			// 获取历史记录
			lv_history.setVisibility(View.VISIBLE);
			tv_history_total.setVisibility(View.VISIBLE);
			// The history list fills in asynchronously through setData once the server answers.
			requestHistoryList();
		}

		// 加载本地存储的地址
		String deliver_address = StorageYhId.getProvinceName(this)
				+ StorageYhId.getCityName(this)
				+ StorageYhId.getDistrictName(this)
				+ StorageYhId.getDetail_ADDRESS(this)
				+ StorageYhId.getADD_ADDRESS_DETAIL(this);

		// The five stored parts are joined without separators. Any non-empty result is shown as
		// the current address with a trailing modify link; otherwise the manual add entry is
		// offered.
		if (!TextUtils.isEmpty(deliver_address)) {
			ll_location_result.setVisibility(View.VISIBLE);
			ll_have.setVisibility(View.VISIBLE);

			// 设置文本
			setTextFormodify(deliver_address);

		} else {
			// 出现手动添加地址
			tv_location_stats.setText("无法定位");
			// Showing this failure hint also steers the back handling: with it visible, leaving
			// the modify panel returns to the add entry.
			ll_locate_failed.setVisibility(View.VISIBLE);
			ll_location_result.setVisibility(View.VISIBLE);
			ll_add_address.setVisibility(View.VISIBLE);
		}

		// Created here but filled only after a regions response arrives, so popups opened before
		// then show empty lists.
		provincelist = new ArrayList<AddressDetail>();
		citylist = new ArrayList<AddressDetail>();
		arealist = new ArrayList<AddressDetail>();
		
		// Created last. requestRegionsDate shows the dialog only when it already exists.
		initDialog();

	}

	/**
	 * 获取历史记录
	 */
	public void requestHistoryList() {

		// 获得用户的地址列表，包括默认地址
		Map<String, String> params = new HashMap<String, String>();
		// The session id is sent as access_token. UrlHelper builds these parameters into the GET
		// URL.
		params.put("access_token", Config.getSessionId(SelectAddressActivity1.this));
		params.put("salesApplication", "App");

		String url = UrlHelper.getHyBrisUri((TaskMethod.HYBRIS_API_GET_ADDRESS_LIST), params);

		Log.d("Volley", url);

		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				CommonLog.d("tag", response);
				// The raw body is parsed with Gson into SelectAddressList; the status field is a
				// numeric string.
				SelectAddressList addressList = new Gson().fromJson(response.toString(), SelectAddressList.class);

				// Only status 20000 with a non-empty address list updates the history view; any
				// other status leaves the view as it was.
				switch (Integer.parseInt(addressList.getStatus())) {
					case 20000:
						if (addressList.getAddresses() != null && addressList.getAddresses().size() > 0) {
							setData(addressList.getAddresses());
						}
						break;
					default:
						break;
				}
			}	
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Failures are only printed, so the history area simply stays empty.
				System.out.println("VolleyError--" + arg0);

			}
		}) {

			/*
			 * 重写volley的getHeaders()方法
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// No extra headers are sent; the token travels in the URL.
				Map<String, String> map = new HashMap<String, String>();

				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// response.data:byte[]
				Response response2;
				try {
					// The body is always decoded as UTF-8, whatever charset the response headers
					// declare.
					String str = new String(new String(response.data, "UTF-8"));
					// Cache headers are parsed, but caching is switched off for this request
					// below.
					response2 = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					response2 = Response.error(new ParseError(e));
				} catch (Exception je) {
					response2 = Response.error(new ParseError(je));
				}
				return response2;
			}
		};
		// Caching is off, so every call reaches the server. All calls share the activity's
		// request queue.
		request.setCacheTime(0);
		request.setShouldCache(false);
		// Volley delivers onResponse and onErrorResponse on the main thread, which is why both
		// listeners can touch views directly.
		getRequestQueue().add(request);

	}

	/**
	 * 请求省市区数据
	 */
	void requestRegionsDate() {

		// Shown before the request goes out and dismissed in both listeners; cancelling it also
		// cancels this request through initDialog.
		if (mDialogLoading != null) {
			mDialogLoading.show();
		}

		// The regions endpoint takes no parameters.
		String url = UrlHelper.getHyBrisUri((TaskMethod.API_NO_V2_REGIONS), null);

		Log.d("Volley", url);

		request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// The dialog is closed first, so it goes away even if parsing below fails.
				if ((mDialogLoading != null) & mDialogLoading.isShowing()) {
					mDialogLoading.dismiss();
				}

				AddressCitys addressCitys = new Gson().fromJson(response.toString(), AddressCitys.class);
				String status = addressCitys.getStatus();
				switch (Integer.parseInt(status)) {
					case 20000:
						// All three lists are emptied, but only provinces are refilled here;
						// cities and areas are refilled by requestAdd with getlist, or by
						// requestMotify.
						provincelist.clear();
						citylist.clear();
						arealist.clear();
						data = addressCitys.getData();
						if (data != null && data.size() > 0) {
							for (int i = 0; i < data.size(); i++) {
								Results results = data.get(i);

								AddressDetail detail = new AddressDetail();
								String provincename = results.getProvincename();

								// Provinces without a name are left out of the list, so list
								// positions do not match positions in data; the province click
								// finds its entry by name for that reason.
								if (!TextUtils.isEmpty(provincename)) {
									detail.setCode(results.getProvincecode());
									detail.setName(provincename);
									provincelist.add(detail);
								}
							}

							// Adding: requestAdd prefills the first named province, city and
							// district and records position1. getlist then builds the city and
							// area lists for that province, so the two calls must stay in this
							// order.
							if (isAdd) {// 用于添加地址修改区域默认选择
								requestAdd(data, -1);

								getlist();
							} else if (isMotify) {
								// Modifying: requestMotify matches the stored names against data
								// to find their codes and lists.
								requestMotify();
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
				// Any network or parse failure closes the dialog and shows the timeout message.
				if ((mDialogLoading != null) & mDialogLoading.isShowing()) {
					mDialogLoading.dismiss();
				}
				AppUtils.showToast(SelectAddressActivity1.this, R.string.timeout_error);

			}
		}) {

			/*
			 * 重写volley的getHeaders()方法
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// response.data:byte[]
				Response response2;
				try {
					String str = new String(new String(response.data, "UTF-8"));
					response2 = Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					response2 = Response.error(new ParseError(e));
				} catch (Exception je) {
					response2 = Response.error(new ParseError(je));
				}
				return response2;
			}
		};
		request.setCacheTime(0);
		request.setShouldCache(false);
		getRequestQueue().add(request);

	}
	
	/**
	 * 加载对话框
	 */
	public void initDialog() {
		// Applies the app's loading dialog style and layout.
		mDialogLoading = new Dialog(this, R.style.net_load_dialog);
		mDialogLoading.setContentView(R.layout.loading_progress);
		// A transparent window background leaves only the progress layout visible.
		mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialogLoading.setCanceledOnTouchOutside(false);// 点击空白地方不能取消
		// Cancelling the dialog (for example with back) cancels the pending regions request, so
		// its listener never runs.
		mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (request != null) {
					request.cancel();
				}
				if (mDialogLoading != null) {
					mDialogLoading.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case Login_successful:
				// After a successful login the logged-out panel is hidden and the history is
				// requested again with the new session.
				if ((resultCode == RESULT_OK) == true) {
					ll_no_login.setVisibility(View.GONE);
					tv_history_total.setVisibility(View.VISIBLE);
					lv_history.setVisibility(View.VISIBLE);
					requestHistoryList();// 重新去获取历史记录
				}
				break;
			case sele_address_succ:
				if (resultCode == RESULT_OK) {
					// The search screen returns the address text and the coordinates as doubles.
					// They are turned into strings, for example 30.25 becomes "30.25"; a missing
					// key reads as 0.0.
					Bundle bundle = intent.getExtras();
					tv_auto.setText(bundle.getString("address"));
					lng = bundle.getDouble("lng") + "";
					lat = bundle.getDouble("lat") + "";
					// The delete icon means tv_auto now has text, so the next tap on image_cancel
					// clears it rather than opening the search.
					image_cancel.setBackgroundResource(R.drawable.delete);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:// 返回
				// While the modify panel is open, back returns to the panel it came from, chosen
				// by whether the failure hint is showing; otherwise the activity closes. onKeyDown
				// repeats this logic for the hardware key.
				if (ll_modify_address.getVisibility() == View.VISIBLE) {
					if (ll_locate_failed.getVisibility() == View.VISIBLE) {// 手动添加地址
						ll_add_address.setVisibility(View.VISIBLE);
						ll_location_result.setVisibility(View.VISIBLE);
					} else {
						ll_have.setVisibility(View.VISIBLE);
						ll_location_result.setVisibility(View.VISIBLE);
					}
					ll_modify_address.setVisibility(View.GONE);

				} else {
					finish();
				}
				break;
			case R.id.but_login:// 立即登录
				startActivityForResult(new Intent(SelectAddressActivity1.this, LoginActivity.class), Login_successful);
				break;
			case R.id.rl_dingwei:
			case R.id.tv_location_stats:
				// Both the status text and its container start a fresh location request and switch
				// the icon to the spinning state.
				tv_location_stats.setText("正在定位");
				iv_location_status.setVisibility(View.GONE);
				iv_xuanzhuan.setVisibility(View.VISIBLE);
				// 开启百度定位，得到最终定位结果
				requestAddress();
				break;
			case R.id.tv_deliver_address:// 修改地址---第一次
				// Marks modify mode, so the regions response is routed to requestMotify.
				isMotify = true;
				// 查出对应的位置修改结果
				String provinceName = StorageYhId.getProvinceName(this);
				// Names and codes are copied from storage only when a name is stored, so empty
				// stored parts leave the field as it was.
				if (!TextUtils.isEmpty(provinceName)) {
					tv_province.setText(provinceName);
					tv_province_code.setText(StorageYhId.getPROVINCE_CODE(this));
				}
				String cityName = StorageYhId.getCityName(this);
				if (!TextUtils.isEmpty(cityName)) {
					tv_city.setText(cityName);
					tv_city_code.setText(StorageYhId.getCITY_CODE(this));
					// Store id comes from Storage.getBuCode, not from StorageYhId.
					tv_default_storeID.setText(Storage.getBuCode(this));
				}
				if (!TextUtils.isEmpty(StorageYhId.getDistrictName(this))) {
					tv_area.setText(StorageYhId.getDistrictName(this));
					tv_area_code.setText(StorageYhId.getDISTRICT_CODE(this));
				}
				// The stored detail text and coordinates are loaded as well, so saving without a
				// new search keeps them.
				et_menpaihao.setText(StorageYhId.getADD_ADDRESS_DETAIL(this));
				tv_auto.setText(StorageYhId.getDetail_ADDRESS(this));
				lng = StorageYhId.getLNG(this);
				lat = StorageYhId.getLAT(this);

				// The icon shows whether tv_auto has text to clear or is empty and opens the
				// search.
				if (!TextUtils.isEmpty(tv_auto.getText().toString().trim())) {
					image_cancel.setBackgroundResource(R.drawable.delete);
				} else {
					image_cancel.setBackgroundResource(R.drawable.category_to_right);
				}

				ll_have.setVisibility(View.GONE);
				ll_location_result.setVisibility(View.GONE);
				ll_modify_address.setVisibility(View.VISIBLE);
				// 再请求，直接获取code值
				requestRegionsDate();

				break;
			case R.id.ll_add_address:// 手动添加地址
				ll_location_result.setVisibility(View.GONE);
				ll_add_address.setVisibility(View.GONE);
				ll_modify_address.setVisibility(View.VISIBLE);
				// Marks add mode, so the regions response prefills the first province, city and
				// district.
				isAdd = true;
				// 请求省市区--获取code
				requestRegionsDate();
				break;
			case R.id.tv_province:// 修改收货地址中省

				// Closes the soft keyboard, which may still be open from the door-number field,
				// before the popup covers the screen.
				hideInput(tv_province);
				showPopUpWindowForprovince(v, provincelist, isAdd);
				break;
			case R.id.tv_city:// 修改收货地址中市

				hideInput(tv_province);
				showPopUpWindowForcity(v, citylist, isAdd);
				break;
			case R.id.tv_area:// 修改收货地址中区
				hideInput(tv_city);
				showPopUpWindowForarea(v, arealist, isAdd);
				break;
			case R.id.tv_auto:// 提示联想
				// 首先判断用户是否选中市，如果没有，则弹出提示；否则进入自动搜索界面
				if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
					AppUtils.showToast(SelectAddressActivity1.this, "亲 请选择省市区");
				} else {
					Intent intent = new Intent(this, SelectAutoAddressActivity.class);
					intent.putExtra("city_str", tv_city.getText().toString().trim());
					intent.putExtra("area_str", tv_area.getText().toString().trim());
					startActivityForResult(intent, sele_address_succ);
				}

				break;
			case R.id.image_cancel:// 清除
				// A first tap with text clears it; a tap on an empty field opens the search, under
				// the same city rule as tv_auto.
				if (!TextUtils.isEmpty(tv_auto.getText().toString().trim())) {
					tv_auto.setText("");
					image_cancel.setBackgroundResource(R.drawable.category_to_right);
				} else {
					if (TextUtils.isEmpty(tv_city.getText().toString().trim())) {
						AppUtils.showToast(SelectAddressActivity1.this, "亲 请选择省市区");
					} else {
						Intent intent = new Intent(this, SelectAutoAddressActivity.class);
						intent.putExtra("city_str", tv_city.getText().toString().trim());
						intent.putExtra("area_str", tv_area.getText().toString().trim());
						startActivityForResult(intent, sele_address_succ);
					}

				}
				break;
			case R.id.btn_save:// 保存
				// Saving needs both the searched address text and a province; if either is empty,
				// only the hint is shown.
				str = tv_auto.getText().toString().trim();

				String provinceName1 = tv_province.getText().toString().trim();
				String province_code1 = tv_province_code.getText().toString().trim();

				if (TextUtils.isEmpty(str) || TextUtils.isEmpty(provinceName1)) {
					tv_tishi.setVisibility(View.VISIBLE);
				} else {
					String cityName1 = tv_city.getText().toString().trim();
					String city_code1 = tv_city_code.getText().toString().trim();
					String area_name = tv_area.getText().toString().trim();
					String area_code = tv_area_code.getText().toString().trim();
					String menpai_str = et_menpaihao.getText().toString().trim();
					// 保存到本地
					StorageYhId.saveProvinceName(this, provinceName1);
					StorageYhId.savePROVINCE_CODE(this, province_code1);
					StorageYhId.saveCityName(this, cityName1);
					// The city name is also saved as the default region name in Storage.
					Storage.saveRegionName(this, cityName1);// 默认城市名称
					StorageYhId.saveCITY_CODE(this, city_code1);
					StorageYhId.saveDistrictName(this, area_name);// 地区名称--东新街道
					StorageYhId.saveDISTRICT_CODE(this, area_code);
					StorageYhId.saveADD_ADDRESS_DETAIL(this, menpai_str);
					StorageYhId.saveDetail_ADDRESS(this, str);

					// lng and lat come from a search result in onActivityResult, or, when the
					// stored address is modified, from that address until a search replaces it.
					StorageYhId.saveLNG(this, lng);
					StorageYhId.saveLAT(this, lat);

					// Clearing the history id marks the address as entered by hand rather than
					// taken from the history.
					StorageYhId.saveHistoryAddressId(SelectAddressActivity1.this, "");// 将用户是手动输入的，清空历史记录id

					// The caller gets the same lng and lat strings that were just stored.
					Intent intent = new Intent();
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
		}
	}

	/**
	 * 修改地址时填充市、区列表
	 */
	protected void requestMotify() {

		// Only cities and areas are rebuilt here; provincelist was filled by the regions response
		// before this runs.
		citylist.clear();
		arealist.clear();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Results results = data.get(i);
				if (results != null) {
					String provincename = results.getProvincename();

					// The first province whose name equals the stored province name is used; when
					// none matches, both lists stay empty and the codes keep their stored values.
					if (!TextUtils.isEmpty(provincename)
							&& provincename.equals(StorageYhId.getProvinceName(this))) {

						// The code shown is refreshed from the server data, replacing the stored
						// one.
						tv_province_code.setText(results.getProvincecode().toString().trim());
						// Kept in a field. While modifying, when no province has been picked
						// again, the city popup's click looks up the tapped city in this list by
						// its name.
						cities2 = results.getCities();
						if (cities2 != null && cities2.size() > 0) {
							for (int j = 0; j < cities2.size(); j++) {
								Citys citys = cities2.get(j);
								if (citys != null) {
									String cityname = citys.getCityname();

									if (!TextUtils.isEmpty(cityname)) {
										AddressDetail addressDetail = new AddressDetail();
										addressDetail.setName(cityname);
										addressDetail.setCode(citys.getCitycode());
										if (citys.getDefaultstore() != null) {
											addressDetail.setDefaultstoreid(citys.getDefaultstore().getDefaultstoreid());
										}
										// Every named city of the province goes into citylist, but
										// districts are collected only for the city matching the
										// stored city name.
										citylist.add(addressDetail);

										if (cityname.equals(StorageYhId.getCityName(this))) {
											tv_city_code.setText(citys.getCitycode().toString().trim());
											List<Districts> districts = cities2.get(j).getDistricts();
											if (districts.size() > 0 && districts != null) {
												for (int k = 0; k < districts.size(); k++) {
													Districts districts2 = districts.get(k);
													if (districts2 != null) {
														String districtname = districts2.getDistrictname();
														if (!TextUtils.isEmpty(districtname)) {
															AddressDetail addressDetail2 = new AddressDetail();
															addressDetail2.setName(districtname);
															addressDetail2.setCode(districts2.getDistrictcode());
															arealist.add(addressDetail2);

															// The district code is refreshed only when the
															// stored district name appears among that city's
															// districts.
															if (districtname.equals(StorageYhId.getDistrictName(this))) {
																tv_area_code.setText(districts2.getDistrictcode().toString().trim());
															}
														}
													}

												}

											}

										}
									}
								}
							}
						}

						// Stops after the matching province, so later provinces with the same name
						// are ignored.
						break;
					}

				}
			}

		}
	}

	/**
	 * 获得添加地址
	 * @param data
	 * @param position 如果是-1，就是默认选定地址
	 */
	public void requestAdd(List<Results> data, int position) {
		// With position -1 the loop walks the provinces in order; any other value reads the same
		// entry, data.get(position), on every pass, while position1 still records the loop index.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				Results results = null;
				if (position == -1) {
					results = data.get(i);
				} else {
					results = data.get(position);
				}

				// The first province with a name wins. For example, if data[0] has no name and
				// data[1] does, position1 becomes 1 and data[1]'s names and codes are shown.
				if (!TextUtils.isEmpty(results.getProvincename())) {
					position1 = i; // 保存记录，用于获取正确的结果
					String provincename = results.getProvincename();// 省名字
					String provincecode = results.getProvincecode();// 省code
					tv_province.setText(provincename);
					tv_province_code.setText(provincecode);

					List<Citys> cities2 = results.getCities();
					if (cities2.size() > 0 && cities2 != null) {
						for (int j = 0; j < cities2.size(); j++) {
							Citys citys = cities2.get(j);

							// Only the first named city is used. Its default store id is shown
							// when it has one.
							if (!TextUtils.isEmpty(citys.getCityname())) {
								String cityname = citys.getCityname();// 市名字
								String citycode = citys.getCitycode();// 市code
								tv_city.setText(cityname);
								tv_city_code.setText(citycode);
								DefaultStore defaultstore = citys.getDefaultstore();
								if (defaultstore != null) {
									String defaultstoreid = defaultstore.getDefaultstoreid();
									tv_default_storeID.setText(defaultstoreid);
								}
								List<Districts> districts = citys.getDistricts();
								if (districts.size() > 0 && districts != null) {
									for (int k = 0; k < districts.size(); k++) {
										Districts districts2 = districts.get(k);
										// The first named district fills the area fields, and the
										// method returns at once.
										if (!TextUtils.isEmpty(districts2.getDistrictname())) {
											String districtname = districts2.getDistrictname();// 地区名字
											String districtcode = districts2.getDistrictcode();// 地区code
											tv_area.setText(districtname);
											tv_area_code.setText(districtcode);
											return;
										} else {
											continue;
										}
									}
								}
								// Reached when the first named city has no named district: the
								// area fields keep their earlier text and the loop over cities
								// stops.
								break;
							} else {
								continue;
							}
						}
					} else {
						// A province with an empty city list ends the search with only the
						// province filled in.
						break;
					}
					break;
				} else {
					continue;
				}
			}
		}

	}

	/**
	 * 得到list<地区>
	 */
	protected void getlist() {
		// Rebuilds provincelist the same way requestRegionsDate does, then builds the lists for
		// the province requestAdd chose.
		provincelist.clear();
		citylist.clear();
		arealist.clear();
		for (int i = 0; i < data.size(); i++) {
			Results results = data.get(i);

			String provincename = results.getProvincename();
			String provincecode = results.getProvincecode();

			if (!TextUtils.isEmpty(provincename)) {
				AddressDetail addressDetail = new AddressDetail();
				addressDetail.setName(provincename);
				addressDetail.setCode(provincecode);
				provincelist.add(addressDetail);
			} else {
				continue;
			}

		}

		// Depends on requestAdd having set position1 from this same data.
		Results results = data.get(position1);

		List<Citys> cities2 = results.getCities();
		if (cities2.size() > 0 && cities2 != null) {
			for (int j = 0; j < cities2.size(); j++) {
				Citys citys = cities2.get(j);

				String cityname = citys.getCityname();// 市名字
				String citycode = citys.getCitycode();// 市code

				if (!TextUtils.isEmpty(cityname)) {
					AddressDetail addressDetail = new AddressDetail();
					addressDetail.setName(cityname);
					addressDetail.setCode(citycode);

					if (citys.getDefaultstore() != null) {
						addressDetail.setDefaultstoreid(citys.getDefaultstore().getDefaultstoreid());
					}

					citylist.add(addressDetail);

					List<Districts> districts = cities2.get(j).getDistricts();
					// Districts are collected only for the city whose name matches tv_city, which
					// requestAdd has just set, so arealist matches the prefilled city.
					if (districts.size() > 0 && districts != null && cityname.equals(tv_city.getText().toString())) {
						for (int k = 0; k < districts.size(); k++) {

							Districts districts2 = districts.get(k);

							String districtname = districts2.getDistrictname();// 地区名字
							String districtcode = districts2.getDistrictcode();// 地区code

							if (!TextUtils.isEmpty(districtname)) {
								AddressDetail addressDetail2 = new AddressDetail();
								addressDetail2.setName(districtname);
								addressDetail2.setCode(districtcode);
								arealist.add(addressDetail2);
							} else {
								continue;
							}

						}

					}

				} else {
					continue;
				}
			}
		} else {
			// A province with no cities leaves citylist and arealist empty.
			return;
		}
	}

	/**
	 * 获得定位地址
	 */
	private void requestAddress() {
		// 声明LocationClient类
		final LocationClient locationClient = new LocationClient(getApplicationContext());
		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		// Interval between location requests in milliseconds; the stop in the listener ends the
		// client after its first result.
		option.setScanSpan(800);// 设置发起定位请求的间隔时间为800ms
		// Coordinate type string passed to the location SDK; the stored lng and lat use this
		// system.
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系为bd09ll
		// Asks for address details, without which the province, city, district and street would be
		// empty.
		option.setIsNeedAddress(true);// 反地理编码
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					// 得到省，市，区，街道，纬度，经度等信息
					String mProvince = bdLocation.getProvince();
					String mCity = bdLocation.getCity();
					String mDistrict = bdLocation.getDistrict();
					String mDetailAddress = bdLocation.getStreet()
							+ bdLocation.getStreetNumber();
					double longitude = bdLocation.getLongitude();
					double latitude = bdLocation.getLatitude();

					// A result counts as usable only with province, city and district present;
					// otherwise the failure state with the manual add entry is shown.
					if (TextUtils.isEmpty(mProvince)
								|| TextUtils.isEmpty(mCity)
								|| TextUtils.isEmpty(mDistrict) 
								|| TextUtils.isEmpty(longitude + "") 
								|| TextUtils.isEmpty(latitude + "")) {
						
						tv_location_stats.setText("无法定位");

						ll_locate_failed.setVisibility(View.VISIBLE);
						iv_xuanzhuan.setVisibility(View.GONE);
						iv_xuanzhuan.clearAnimation();
						iv_location_status.setVisibility(View.VISIBLE);
					} else {
						
						// 清空code值
						StorageYhId.savePROVINCE_CODE(SelectAddressActivity1.this, "");
						StorageYhId.saveCITY_CODE(SelectAddressActivity1.this, "");
						StorageYhId.saveDISTRICT_CODE(SelectAddressActivity1.this, "");
						StorageYhId.saveProvinceName(SelectAddressActivity1.this, mProvince);
						StorageYhId.saveCityName(SelectAddressActivity1.this, mCity);
						Storage.saveRegionName(SelectAddressActivity1.this, mCity); // 默认城市名称
						StorageYhId.saveDistrictName(SelectAddressActivity1.this, mDistrict);
						// Street plus street number goes into ADD_ADDRESS_DETAIL, and the searched
						// detail text is cleared.
						StorageYhId.saveDetail_ADDRESS(SelectAddressActivity1.this, "");
						StorageYhId.saveADD_ADDRESS_DETAIL(SelectAddressActivity1.this, mDetailAddress);
						// 经纬度 
						StorageYhId.saveLNG(SelectAddressActivity1.this, longitude + "");
						StorageYhId.saveLAT(SelectAddressActivity1.this, latitude + "");
						
						StorageYhId.saveHistoryAddressId(SelectAddressActivity1.this, "");// 清空历史记录id
						
						ll_locate_failed.setVisibility(View.GONE);
						tv_location_stats.setText("当前定位");
						// 动画消失
						iv_xuanzhuan.setVisibility(View.GONE);
						iv_xuanzhuan.clearAnimation();
						
						iv_location_status.setVisibility(View.VISIBLE);
						
						ll_have.setVisibility(View.VISIBLE);
						ll_add_address.setVisibility(View.GONE);

						// A usable fix is returned to the caller at once and the activity closes,
						// so the views updated just above are not seen for long.
						Intent intent = new Intent();
						intent.putExtra("lng", longitude + "");
						intent.putExtra("lat", latitude + "");
						setResult(RESULT_OK, intent);
						finish();
						
					}

				} else {
					// 动画消失
					iv_xuanzhuan.setVisibility(View.GONE);
					iv_xuanzhuan.clearAnimation();

					iv_location_status.setVisibility(View.VISIBLE);

					tv_location_stats.setText("无法定位");

					ll_locate_failed.setVisibility(View.VISIBLE);
				}
				// 停止定位
				locationClient.stop();

			}

		});
		// The animation starts only when the icon has none already, so repeated taps do not
		// restart the spin.
		if (locationClient != null && !locationClient.isStarted()) {

			// 执行旋转动画
			if (operatingAnim != null) {
				if (iv_xuanzhuan.getAnimation() == null) {
					iv_xuanzhuan.startAnimation(operatingAnim);
				}
			}
			locationClient.start();
			locationClient.requestLocation();
		}
	}

	/**
	 * 省选择列表
	 * @param parent
	 * @param list
	 * @param isAdd
	 */
	private void showPopUpWindowForprovince(View parent, List<AddressDetail> list, final boolean isAdd) {
		// 背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window; onDismiss restores full opacity when the popup closes.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		mAdapter = new SelectAddressAdapter(this);
		LinearLayout view = (LinearLayout) View.inflate(SelectAddressActivity1.this,
				R.layout.popupwindow_for_select_deliver, null);
		ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
		lv_select.setAdapter(mAdapter);
		mAdapter.clearList();
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		// Full width, with the height computed in onCreate.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
		mPopupWindow.setOnDismissListener(this);
		// Focusable, outside-touchable and given a background drawable, so that tapping outside or
		// pressing back closes the popup and triggers onDismiss.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private List<Districts> districts2;
			private Citys citys;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AddressDetail addressDetail = (AddressDetail) parent.getItemAtPosition(position);

				// Changing the province clears the searched text, since it belonged to the old
				// area, and resets the icon to the search arrow.
				if (!tv_province.getText().toString().trim().equals(addressDetail.getName())) {
					if (!TextUtils.isEmpty(tv_auto.getText().toString().trim())) {
						tv_auto.setText("");
						AppUtils.showToast(SelectAddressActivity1.this, "请重新输入关键字");
						image_cancel.setBackgroundResource(R.drawable.category_to_right);
					}
				}
				tv_province.setText(addressDetail.getName());
				tv_province_code.setText(addressDetail.getCode());

				// 保存那个被选中的省
				provinceSelected = true;// 为了关联二级城市

				// The list leaves out unnamed provinces, so the tapped one is found by its name.
				Results results = null;
				// If several provinces share a name, the loop keeps the last match.
				for (Results each : data) {
					if (addressDetail.getName().equals(each.getProvincename())) {
						results = each;
					}
				}

				// Not adding: every named city goes into citylist, the first named city is
				// prefilled along with its first district (named or not), and arealist is built
				// from that city's districts.
				if (!isAdd) {// 如果为false
					cities = results.getCities();
					if (citylist != null && citylist.size() > 0) {
						citylist.clear();
					}
					for (int i = 0; i < cities.size(); i++) {
						Citys citys = cities.get(i);
						AddressDetail name = new AddressDetail();
						if (!TextUtils.isEmpty(citys.getCityname())) {
							name.setCode(citys.getCitycode());
							name.setName(citys.getCityname());
							if (citys.getDefaultstore() != null) {
								name.setDefaultstoreid(citys.getDefaultstore().getDefaultstoreid());
							}
							citylist.add(name);
						}
					}

					for (Citys citys : cities) {
						if (!TextUtils.isEmpty(citys.getCityname())) {
							String cityname = citys.getCityname();
							String citycode = citys.getCitycode();
							tv_city.setText(cityname);
							tv_city_code.setText(citycode);
							List<Districts> districts = citys.getDistricts();

							// 默认显示第一个地区
							for (Districts districts3 : districts) {
								tv_area.setText(districts3.getDistrictname());
								tv_area_code.setText(districts3.getDistrictcode());
								break;
							}
							// Keeps the prefilled city in this listener's own field so its
							// districts can be listed below.
							this.citys = citys;
							break;
						} else {
							continue;
						}
					}

					if (arealist != null && arealist.size() > 0) {
						arealist.clear();
					}
					List<Districts> districts = citys.getDistricts();
					if (districts.size() > 0 && districts != null) {
						for (int i = 0; i < districts.size(); i++) {
							AddressDetail areaName = new AddressDetail();
							if (TextUtils.isEmpty(districts.get(i).getDistrictname())) {

							} else {
								areaName.setCode(districts.get(i).getDistrictcode());
								areaName.setName(districts.get(i).getDistrictname());
								arealist.add(areaName);
							}
						}
					}

				} else {// 判断为true
					// Adding: the same city list, but the prefilled area is the first district
					// that has a name.
					cities = results.getCities();
					if (citylist != null && citylist.size() > 0) {
						citylist.clear();
					}
					for (int i = 0; i < cities.size(); i++) {
						Citys citys = cities.get(i);
						AddressDetail name = new AddressDetail();
						if (!TextUtils.isEmpty(citys.getCityname())) {
							name.setCode(citys.getCitycode());
							name.setName(citys.getCityname());
							if (citys.getDefaultstore() != null) {
								name.setDefaultstoreid(citys.getDefaultstore().getDefaultstoreid());
							}
							citylist.add(name);
						}
					}
					for (Citys citys : cities) {
						String cityname = citys.getCityname();
						if (!TextUtils.isEmpty(cityname)) {
							tv_city.setText(cityname);
							tv_city_code.setText(citys.getCitycode());
							districts2 = citys.getDistricts();
							if (districts2.size() > 0 && districts2 != null) {
								for (Districts districts3 : districts2) {
									String districtName = districts3.getDistrictname();
									if (!TextUtils.isEmpty(districtName)) {
										tv_area.setText(districtName);
										tv_area_code.setText(districts3.getDistrictcode());
									} else {
										continue;
									}
									break;
								}
							}
							break;
						} else {
							continue;
						}
					}

					if (arealist != null && arealist.size() > 0) {
						arealist.clear();
					}
					// Uses the districts of the first named city, saved in the listener field
					// above.
					for (int i = 0; i < districts2.size(); i++) {
						AddressDetail areaName = new AddressDetail();
						if (TextUtils.isEmpty(districts2.get(i).getDistrictname())) {

						} else {
							areaName.setCode(districts2.get(i).getDistrictcode());
							areaName.setName(districts2.get(i).getDistrictname());
							arealist.add(areaName);
						}
					}

				}

				// Closing this popup and opening the city popup with the rebuilt citylist chains
				// the picks: province, then city, then area.
				mPopupWindow.dismiss();
				showPopUpWindowForcity(view, citylist, isAdd);
			}
		});
		mPopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 显示市列表
	 * @param parent
	 * @param list
	 * @param isAdd
	 */
	private void showPopUpWindowForcity(View parent, List<AddressDetail> list, final boolean isAdd) {
		// 背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		mAdapter = new SelectAddressAdapter(this);
		LinearLayout view = (LinearLayout) View.inflate(SelectAddressActivity1.this,
				R.layout.popupwindow_for_select_deliver, null);
		ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
		lv_select.setAdapter(mAdapter);
		mAdapter.clearList();
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
		mPopupWindow.setOnDismissListener(this);

		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AddressDetail addressDetail = (AddressDetail) parent.getItemAtPosition(position);

				// Changing the city also clears the searched text.
				if (!tv_city.getText().toString().trim().equals(addressDetail.getName())) {
					if (!TextUtils.isEmpty(tv_auto.getText().toString().trim())) {
						tv_auto.setText("");
						AppUtils.showToast(SelectAddressActivity1.this, "请重新输入关键字");
						image_cancel.setBackgroundResource(R.drawable.category_to_right);
					}
				}
				tv_city.setText(addressDetail.getName());
				tv_city_code.setText(addressDetail.getCode());
				// Takes the default store id carried by the tapped city entry.
				tv_default_storeID.setText(addressDetail.getDefaultstoreid());

				// 修改地址且未重新选择省时，按当前省的城市列表更新地区
				if ((isAdd || isMotify) && !provinceSelected) {

					// Adding or modifying without a new province choice rebuilds the areas from the
					// default province's cities when adding, or from cities2, the cities of the
					// stored province, when modifying.
					arealist.clear();

					// Example: adding with position1 = 2 reads data.get(2).getCities(); modifying
					// reads cities2. The city is matched by name because citylist leaves out
					// unnamed cities.
					Citys citys = cityNamed(isAdd ? data.get(position1).getCities() : cities2, addressDetail.getName());
					// If no city of that name is found, arealist stays empty and the area fields
					// are blanked below.
					if (citys != null) {
						List<Districts> districts = citys.getDistricts();
						if (districts != null && districts.size() > 0) {
							for (int i = 0; i < districts.size(); i++) {
								Districts districts2 = districts.get(i);
								AddressDetail addressDetail2 = new AddressDetail();
								if (!TextUtils.isEmpty(districts2.getDistrictname())) {
									addressDetail2.setName(districts2.getDistrictname());
									addressDetail2.setCode(districts2.getDistrictcode());
									arealist.add(addressDetail2);
								} else {
									continue;
								}
							}
						}
					}

				} else if (provinceSelected) {// 如果为true则点击的为二级城市
					// After any province tap, the districts come from that province's cities list.
					Citys citys = cityNamed(cities, addressDetail.getName());
					List<Districts> districts = citys.getDistricts();

					if (arealist != null && arealist.size() > 0) {
						arealist.clear();
					}
					for (int i = 0; i < districts.size(); i++) {
						AddressDetail areaName = new AddressDetail();
						if (TextUtils.isEmpty(districts.get(i).getDistrictname())) {

						} else {
							areaName.setCode(districts.get(i).getDistrictcode());
							areaName.setName(districts.get(i).getDistrictname());
							arealist.add(areaName);
						}
					}

				}

				// The first area becomes the default selection; an empty list clears both area
				// fields so no code from an earlier city survives.
				if (arealist.size() > 0) {
					AddressDetail addressDetail2 = arealist.get(0);
					tv_area.setText(addressDetail2.getName());
					tv_area_code.setText(addressDetail2.getCode());
				} else {
					tv_area.setText("");
					tv_area_code.setText("");
				}

				mPopupWindow.dismiss();
				// Opens the last popup with the districts of the tapped city.
				showPopUpWindowForarea(view, arealist, SelectAddressActivity1.this.isAdd);
			}
		});
		mPopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The city of the list with the tapped name (the city list leaves out unnamed cities, so
	 * positions differ).
	 */
	private static Citys cityNamed(List<Citys> list, String name) {
		// Returns the first city whose name equals the given name, or null when none matches.
		for (Citys citys : list) {
			if (name.equals(citys.getCityname())) {
				return citys;
			}
		}
		return null;
	}

	/**
	 * 地区显示列表
	 * @param parent
	 * @param list
	 * @param isAdd
	 */
	private void showPopUpWindowForarea(View parent, List<AddressDetail> list, final boolean isAdd) {
		// 背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		mAdapter = new SelectAddressAdapter(this);
		LinearLayout view = (LinearLayout) View.inflate(SelectAddressActivity1.this,
				R.layout.popupwindow_for_select_deliver, null);
		ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
		lv_select.setAdapter(mAdapter);
		mAdapter.clearList();
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressDetail addressDetail = (AddressDetail) parent.getItemAtPosition(position);
				// The last step of the chain updates only the area name and code; nothing is saved
				// until btn_save is tapped.
				tv_area.setText(addressDetail.getName());
				tv_area_code.setText(addressDetail.getCode());

				mPopupWindow.dismiss();
			}

		});
		mPopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 刷新数据
	 * @param addressLists
	 */
	public void setData(List<SelectAddressList.AddressForListView> addressLists) {
		// For 12 records the text is 当前有12条历史记录. The span runs from 3 to 3 + 2 = 5, which colours
		// just the digits "12".
		String sb_str = "当前有" + addressLists.size() + "条历史记录";
		SpannableString ss = new SpannableString(sb_str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0x33, 0x8e, 0xf4));
		ss.setSpan(span, 3, 3 + String.valueOf(addressLists.size()).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_history_total.setText(ss);

		// A new adapter is built for each response, and item clicks are routed to this activity's
		// onItemClick.
		HistoryAddressAdapter addressAdapter = new HistoryAddressAdapter(SelectAddressActivity1.this);
		lv_history.setAdapter(addressAdapter);
		lv_history.setOnItemClickListener(this);
		addressAdapter.setList(addressLists);
	}

	/**
	 * 历史记录列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A history pick stores every part of that address, including its id, and returns its
		// coordinates at once without passing through the form.
		SelectAddressList.AddressForListView addressList = (SelectAddressList.AddressForListView) parent.getItemAtPosition(position);
		if (addressList != null) {
			StorageYhId.saveProvinceName(this, addressList.getRegion().getName());
			StorageYhId.savePROVINCE_CODE(this, addressList.getRegion().getIsocode());
			StorageYhId.saveCityName(this, addressList.getCityData().getCityName());
			Storage.saveRegionName(this, addressList.getCityData().getCityName()); // 默认城市名称
			StorageYhId.saveCITY_CODE(this, addressList.getCityData().getCode());
			StorageYhId.saveDistrictName(this, addressList.getCityDistrictData().getName()); // 地区名称--东新街道

			StorageYhId.saveDISTRICT_CODE(this, addressList.getCityDistrictData().getCode());
			StorageYhId.saveDetail_ADDRESS(this, addressList.getStreetname());
			StorageYhId.saveADD_ADDRESS_DETAIL(this, addressList.getAddress_detail());
			StorageYhId.saveHistoryAddressId(this, addressList.getId());
			String lng = addressList.getLng();
			String lat = addressList.getLat();

			StorageYhId.saveLNG(this, lng);
			StorageYhId.saveLAT(this, lat);

			Intent intent = new Intent();
			intent.putExtra("lng", lng);
			intent.putExtra("lat", lat);
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	/**
	 * 设置修改前后的文本样式
	 * @param string
	 */
	public void setTextFormodify(String string) {
		if (!TextUtils.isEmpty(string)) {
			// Appends a space and the two-character modify link. For a 10-character address the
			// span covers positions 11 to 13, so only the link text is coloured.
			SpannableString ss = new SpannableString(string + " 修改");
			ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0x33, 0x8e, 0xf4));
			ss.setSpan(span, string.length() + 1, string.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_deliver_address.setText(ss);
		}
	}

	/**
	 * 隐藏输入法
	 * @param view
	 */
	public void hideInput(View view) {
		// Uses the given view's window token, so any view in this window works.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 重写返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean temp;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Mirrors the on-screen back button: leaving the modify panel consumes the key,
				// while any other case falls through to the default handling, which closes the
				// activity.
				if (ll_modify_address.getVisibility() == View.VISIBLE) {
					if (ll_locate_failed.getVisibility() == View.VISIBLE) {// 手动添加地址
						ll_add_address.setVisibility(View.VISIBLE);
						ll_location_result.setVisibility(View.VISIBLE);
					} else {
						ll_have.setVisibility(View.VISIBLE);
						ll_location_result.setVisibility(View.VISIBLE);
					}
					ll_modify_address.setVisibility(View.GONE);

					return true;
				}
				temp = super.onKeyDown(keyCode, event);
				break;

			default:
				temp = super.onKeyDown(keyCode, event);
				break;
		}

		return temp;

	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Restores the full window opacity that each popup lowered to 0.7 when it opened.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * The activity's single request queue, created on first use and stopped in onDestroy.
	 */
	private RequestQueue getRequestQueue() {
		// Lazily created, so a queue exists only once a request has been made.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers along with the activity; the null check covers the
			// case where no request was ever sent.
			mRequestQueue.stop();
		}
	}

}
