/*
 * Builds the home screen as a pull-to-refresh list. Its header holds a banner carousel, a shortcut
 * grid, a tag-group goods section and an operations section, its footer holds theme blocks, and
 * its adapter lists goods categories. requestData fires six independent network requests with this
 * fragment as the callback. onSuccess switches on the TaskMethod to fill the matching section, and
 * also handles the responses to requests started from shortcut clicks by opening the screen they
 * lead to. init must create the header and footer before any response arrives, because the refresh
 * methods look up their containers inside those views. onResume reloads everything when the stored
 * region changes, and the carousel is stopped and restarted with the fragment's pause and resume.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.MoreServiceActivity;
import cn.com.dalvotix.activity.MyCollectionActivity;
import cn.com.dalvotix.activity.MyCouponActivity;
import cn.com.dalvotix.activity.PromotionActivity;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.activity.SelectCityActivity;
import cn.com.dalvotix.activity.SignActivity;
import cn.com.dalvotix.activity.WalletActivity;
import cn.com.dalvotix.adapter.MoreServiceAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.customview.CalendarGridView;
import cn.com.dalvotix.customview.MyViewPager;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.Activitie;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.datastructure.ExpressLane;
import cn.com.dalvotix.datastructure.FastTrackBean;
import cn.com.dalvotix.datastructure.HomeActivitie;
import cn.com.dalvotix.datastructure.IsOpen;
import cn.com.dalvotix.datastructure.SignInfo;
import cn.com.dalvotix.datastructure.ThemeImage;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.model.AdPictureInfo;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.home.HomeCategory;
import cn.com.dalvotix.model.home.HomeGoods;
import cn.com.dalvotix.model.home.HomeSubject;
import cn.com.dalvotix.model.shopping.Goods;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.CustomerPostRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragment;
import cn.com.dalvotix.ui.home.adapter.GoodsCategoryAdapter;
import cn.com.dalvotix.ui.scan.CaptureActivity;
import cn.com.dalvotix.ui.shark.SharkItOfActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import com.obnonia.commonlibs.cache.IImageLoader;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for every request it starts, the item listener of the shortcut grid, and
 * the click and page-change listener of the banner carousel. Each network result, whatever its
 * source, therefore arrives in onSuccess or onError here.
 */
public class FirstFragment extends BaseFragment implements IRequestCallback, AdapterView.OnItemClickListener,
		MyViewPager.onViewPagerOnClickListener, MyViewPager.LunBoPageChangeListener {
	/**
	 * Carousel container inside the header; init sizes it from the screen width before any banner
	 * arrives.
	 */
	private RelativeLayout mRelativeLayout;
	/**
	 * Latest banner list. Each banner response replaces it wholesale, and shortcut 3 in onClick
	 * scans it for a poster id.
	 */
	private ArrayList<AdPictureInfo> mAdList = new ArrayList<AdPictureInfo>();
	/**
	 * Bundle key under which the sign-info list is handed to SignActivity in onSuccess.
	 */
	public static final String SIGN_INFO = "sign_info";
	private LinearLayout mViewPagerLinearlayout;
	/**
	 * Page indicator pair: mSelectPage shows the one-based current page and mTotal shows "/" plus
	 * the page count.
	 */
	private TextView mSelectPage, mTotal;
	/**
	 * The footer is later cast to LinearLayout in refreshSubject, so the root of the foot_of_main
	 * layout has to be a LinearLayout.
	 */
	private View mHeaderView, mFooterView;
	/**
	 * Shortcut grid in the header. Its adapter is replaced on every express-lane response, and its
	 * item clicks reach onItemClick on this fragment.
	 */
	private CalendarGridView gv;
	// 适配器
	private MoreServiceAdapter adapter;
	/**
	 * Main adapter of the list; it holds the goods categories shown between the header and the
	 * footer.
	 */
	private GoodsCategoryAdapter mGoodsCategoryAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MyViewPager mViewPager;
	/**
	 * The six home-section requests are kept in fields so that onDestroyView can dismiss their
	 * dialogs. Each call to requestData overwrites them with new instances.
	 */
	private CustomerPostRequest<AdPictureInfo> baseRequest;
	private CustomerPostRequest<HomeSubject> themeRequest2;
	private CustomerPostRequest<ExpressLane> speedRequest;
	private CustomerPostRequest<HomeActivitie> operationRequest;
	private CustomerPostRequest<HomeCategory> classifyRequest;
	private CustomerPostRequest<HomeGoods> hotRequest;

	/**
	 * Lifecycle hook supplied by BaseFragment; all view setup and the first data load happen in
	 * init.
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		// The content view must be set before findViewById is used further down to locate the
		// pull-to-refresh list.
		setContentView(R.layout.fragment_main);
		setLogo();
		setSearch(true);
		// The right-hand title shows the stored region name. onResume compares getRight() with the
		// stored name to detect that the user picked another city.
		setRight(R.drawable.icon_location, Storage.getRegionName(getActivity()), R.color.light_black, View.GONE);
		
		
		// The header is inflated without a parent and attached to the ListView further down, so
		// every later lookup goes through mHeaderView.
		mHeaderView = View.inflate(getActivity(), R.layout.header_main, null);
		mRelativeLayout = (RelativeLayout) mHeaderView.findViewById(R.id.RelativeLayout_for_lunbo);
		mViewPagerLinearlayout = (LinearLayout) mHeaderView.findViewById(R.id.LinearLayout_for_lunbo);

		mSelectPage = (TextView) mHeaderView.findViewById(R.id.tv_select_page);
		mTotal = (TextView) mHeaderView.findViewById(R.id.tv_pagetotal);

		// 设置轮播图宽与高比例是245:640 得到屏幕的宽度，也就是图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel keeps a 245:640 height-to-width ratio at full screen width. For a 1080 px
		// screen the height is 1080*245/640 = 413 px, with integer division dropping the .4.
		// Multiplying before dividing keeps that precision.
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams params = mRelativeLayout.getLayoutParams();
		params.height = screenWidth * 245 / 640;
		params.width = screenWidth;
		// 修改后的数值设置回去
		mRelativeLayout.setLayoutParams(params);

		gv = (CalendarGridView) mHeaderView.findViewById(R.id.gv2);
		// Shortcut taps are routed to onItemClick, which turns the tapped item's id into an
		// onClick(String) call.
		gv.setOnItemClickListener(this);
	
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.main_mylistview);
		// Pulling down stamps the current date and time as the last-updated label and reloads all
		// six sections. The spinner ends when the first response or error reaches onSuccess or
		// onError.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				requestData();
			}
		});
		
		// Header and footer are added before setAdapter, which older ListView implementations
		// require for header and footer views to show.
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addHeaderView(mHeaderView);
		
		mFooterView = View.inflate(getActivity(), R.layout.foot_of_main, null);
		mListView.addFooterView(mFooterView);
		
		mGoodsCategoryAdapter = new GoodsCategoryAdapter(getActivity());
		// The category adapter starts empty; the API_NO_V2_HOME_CATEGORY branch of onSuccess fills
		// it.
		mListView.setAdapter(mGoodsCategoryAdapter);
		
		// Initial load. Responses come back in no fixed order, and each one updates only its own
		// section.
		requestData();
	}

	// 网络请求数据
	public void requestData() {
		// 精选的网络请求
		Map<String, String> mapOne = new HashMap<String, String>();
		// Each request is built from its TaskMethod with a parameter map, the host activity and
		// this fragment as callback. It is cast to the typed request, marked with
		// setAlwaysShow(true), then executed. The banner request sends bu_id as given here.
		mapOne.put("bu_id", "0");
		baseRequest = (CustomerPostRequest<AdPictureInfo>) TaskMethod.API_NO_V3_BU_DM.newRequest(mapOne, getActivity(),
				this);
		baseRequest.setAlwaysShow(true);
		baseRequest.execute();

		// 快车道的网络请求
		Map<String, String> mapThird = new HashMap<String, String>();
		mapThird.put("type", "1");
		speedRequest = (CustomerPostRequest<ExpressLane>) TaskMethod.API_NO_V2_HOME_EXPRESS_LANE.newRequest(mapThird,
				getActivity(), this);
		speedRequest.setAlwaysShow(true);
		speedRequest.execute();

		// 热销商品的网络请求
		Map<String, String> mapSecond = new HashMap<String, String>();
		// The hot-goods request identifies the device through the unique identifier kept in
		// Storage.
		mapSecond.put("device_token", Storage.getUniqueIdentifier(getActivity()));
		hotRequest = (CustomerPostRequest<HomeGoods>) TaskMethod.API_NO_V2_HOME_GOODS.newRequest(mapSecond,
				getActivity(), this);
		hotRequest.setAlwaysShow(true);
		hotRequest.execute();

		// 运营模块的网络请求
		Map<String, String> mapFourth = new HashMap<String, String>();
		// The operations, category and theme requests send empty parameter maps.
		operationRequest = (CustomerPostRequest<HomeActivitie>) TaskMethod.API_NO_V2_HOME_ACTIVITIE.newRequest(mapFourth,
				getActivity(), this);
		operationRequest.setAlwaysShow(true);
		operationRequest.execute();

		// 商品分类的网络请求
		Map<String, String> mapFifth = new HashMap<String, String>();
		classifyRequest = (CustomerPostRequest<HomeCategory>) TaskMethod.API_NO_V2_HOME_CATEGORY.newRequest(mapFifth,
				getActivity(), this);
		classifyRequest.setAlwaysShow(true);
		classifyRequest.execute();

		// 主题的网络请求
		Map<String, String> mapSixth = new HashMap<String, String>();
		themeRequest2 = (CustomerPostRequest<HomeSubject>) TaskMethod.API_NO_V2_HOME_SUBJECT.newRequest(mapSixth,
				getActivity(), this);
		themeRequest2.setAlwaysShow(true);
		themeRequest2.execute();
	}

	/**
	 * Nothing is prepared before a request starts; progress display is left to the request itself.
	 */
	@Override
	public void onPreExe(TaskMethod taskMethod) {

	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object data) {
		// Any successful response ends the pull-to-refresh spinner, even though other sections may
		// still be loading.
		mPullToRefreshListView.onRefreshComplete();
		switch (taskMethod) {
		case API_NO_V2_HOME_EXPRESS_LANE:
			// Express-lane results feed the shortcut grid. A new MoreServiceAdapter is built on
			// every response rather than updating the old one.
			ListModel<ExpressLane> bd = (ListModel<ExpressLane>) data;
			if (bd != null) {
				ArrayList<ExpressLane> results = bd.getList();
				if (results != null) {
					// 添加适配器
					adapter = new MoreServiceAdapter(results, getActivity());
					gv.setAdapter(adapter);

					// The coupon count is read from the first shortcut only. Any value of zero or
					// more is stored for the red-point badge, and the host MainActivity is told to
					// show it. A negative count skips both steps, and the cast means the host has
					// to be a MainActivity.
					if (!results.isEmpty() && Integer.parseInt(results.get(0).getCoupon_count()) >= 0) {
						Storage.saveCouponShowRedPoint(getActivity(), Integer.parseInt(results.get(0).getCoupon_count()));

						MainActivity mainActivity = (MainActivity) getActivity();
						mainActivity.showMyRedPoint();
					}

				}
			}
			break;
		// Response to shortcut 7. The IsOpen result is passed under "is_open" to WalletActivity,
		// which is opened whatever the result says.
		case API_NO_V2_STORED_VALUE_CARD_IS_OPEN:
			Bundle b = new Bundle();
			IsOpen r = (IsOpen) data;
			b.putSerializable("is_open", (Serializable) r);
			Intent i = new Intent(getActivity(), WalletActivity.class);
			i.putExtras(b);
			startActivity(i);
			break;
		// Response to shortcut 1. The sign-info list is put under SIGN_INFO and SignActivity is
		// started; a null model starts nothing.
		case API_NO_V2_SIGN_INFO:
			ListModel<SignInfo> listSignInfo = (ListModel<SignInfo>) data;
			if(listSignInfo != null){
				Bundle signInfoBundle = new Bundle();
				signInfoBundle.putSerializable(SIGN_INFO, listSignInfo.getList());
				Intent signInfoIntent = new Intent(getActivity(), SignActivity.class);
				signInfoIntent.putExtras(signInfoBundle);
				startActivity(signInfoIntent);
			}
			break;
		// Banner response. The first one creates the carousel, registers this fragment for clicks
		// and page changes, and adds it to the header. Later responses only pass the new list to
		// the existing carousel.
		case API_NO_V3_BU_DM:
			mAdList = ((ListModel<AdPictureInfo>) data).getList();
			if (mViewPager == null) {
				// 首次设置viewpager
				mViewPager = new MyViewPager(getActivity(), mAdList);
				mViewPager.setClickListener(this);
				mViewPager.setmPageChangeListener(this);
				mViewPagerLinearlayout.addView(mViewPager);
				// Before any page-change callback fires, the indicator reads "1" for a non-empty
				// list or "0" for an empty one.
				if (mAdList.size() > 0) {
					mSelectPage.setText("1");
				}else{
					mSelectPage.setText("0");
					mTotal.setText("/0");
				}
			} else {
				// 更新数据
				mViewPager.setData(mAdList);
			}
			// 图片大于九时字体大小更改
			if (mAdList.size() > 9) {
				mSelectPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(getActivity(), 5));
				mTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dp2px(getActivity(), 5));
			}
			// 显示总数
			mTotal.setText("/" + mAdList.size());
			break;
		// Tag-group goods are rebuilt inside the header; a null model leaves the old content in
		// place.
		case API_NO_V2_HOME_GOODS:
			ListModel<HomeGoods> hotGoodsList = (ListModel<HomeGoods>) data;
			if (hotGoodsList != null) {
				refreshGoodsDisplay(hotGoodsList);
			}
			break;
		case API_NO_V2_HOME_ACTIVITIE:
			ListModel<HomeActivitie> activitieList = (ListModel<HomeActivitie>) data;
			if (activitieList != null) {
				refreshActivitie(activitieList);
			}
			break;
		case API_NO_V2_HOME_CATEGORY:
			// The adapter is emptied first, so a null category response leaves the list with no
			// categories rather than showing stale ones.
			mGoodsCategoryAdapter.setData(null);
			mGoodsCategoryAdapter.notifyDataSetChanged();
			
			ListModel<HomeCategory> goodsCategoryList = (ListModel<HomeCategory>) data;
			if (goodsCategoryList != null) {
				mGoodsCategoryAdapter.setData(goodsCategoryList.getList());
				mGoodsCategoryAdapter.notifyDataSetChanged();
			}
			break;
		// Theme blocks are rebuilt inside the footer view.
		case API_NO_V2_HOME_SUBJECT:
			ListModel<HomeSubject> homeSubjectList = (ListModel<HomeSubject>) data;
			if (homeSubjectList != null) {
				refreshSubject(homeSubjectList);
			}
			break;
			// Response to shortcut 3. For each poster, connect_goods "0" opens the poster's H5
			// detail page, "1" or "2" opens PromotionActivity with the DmInfo serialized under
			// "dmInfo", and any other value does nothing. A list with several entries can open
			// several screens.
			case API_NO_V2_DM_INFO:
				ListModel<DmInfo> model = (ListModel<DmInfo>) data;
				if(model != null){
					List<DmInfo> list = model.getList();
					if(list != null){
						for (DmInfo dmInfo : list) {
							if(dmInfo != null){
								String connect_goods = dmInfo.getConnect_goods();// 促销海报关联商品
								String dm_id = dmInfo.getDm_id();
								// 促销海报关联商品为0
								if("0".equals(connect_goods)){
									// 跳转到促销海报H5页面
									Bundle bundle = new Bundle();
									bundle.putString("target_page", "dm_detail_page");
									bundle.putString("title", getResources().getString(R.string.dm_detail));
									bundle.putString("dm_id", dm_id);	//促销海报id
									// The session id is appended right after DM_DETAIL, followed
									// by region_id, dm_id and bu_code joined with "&".
									bundle.putString("url", Html5Constants.DM_DETAIL + Config.getSessionId(getActivity()) + "&" 
											+ "region_id=" + Storage.getRegionId(getActivity()) + "&"
											+ "dm_id=" + dm_id + "&"
											+ "bu_code=" + Storage.getBuCode(getActivity()));
									JumpCenter.jump2Html5Page(getActivity(), false, bundle);
								// 促销海报关联商品为1或2
								}else if("1".equals(connect_goods) || "2".equals(connect_goods)){
									Bundle bundle = new Bundle();
									bundle.putSerializable("dmInfo", dmInfo);
									Intent intent = new Intent(getActivity(),PromotionActivity.class);
									intent.putExtras(bundle);
									getActivity().startActivity(intent);
								}
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int returnCode, String errorMessage) {
		// An error also ends the refresh spinner; the section that failed keeps whatever it showed
		// before.
		mPullToRefreshListView.onRefreshComplete();
		return false;
	}

	/**
	 * 标签组动态设置数据
	 * 
	 * @param hotGoodsList
	 */
	private void refreshGoodsDisplay(ListModel<HomeGoods> hotGoodsList) {
		// Rebuilds the tag-group section from scratch. The container is cleared, a 10 dp grey
		// spacer is added on top when there is at least one group, and each non-null group becomes
		// a title row followed by its goods cells.
		final List<HomeGoods> list = hotGoodsList.getList();
		LinearLayout linearLayout1 = (LinearLayout) mHeaderView.findViewById(R.id.LinearLayout_for_goodsdisplay);
		linearLayout1.removeAllViews();
		if (list != null) {
			if (list.size() > 0) {
				TextView textview = new TextView(getActivity());
				getActivity().getWindow().getAttributes();
				textview.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				textview.setHeight(AppUtils.dp2px(getActivity(), 10));
				textview.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout1.addView(textview);
			}
			for (final HomeGoods homeGoods : list) {
				if (homeGoods != null) {
					LinearLayout linearLayout2 = (LinearLayout) View.inflate(getActivity(),
							R.layout.item_for_goods_display_of_main, null);
					TextView textView = (TextView) linearLayout2.findViewById(R.id.TextView_for_tagtitle);
					textView.setText(homeGoods.getTitle());

					// Tapping a group title records a tracking event and opens GoodsListActivity1
					// with type 3, the group title and its tag_id.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AppMethod.trackCustomKVEvent("more_click", "more", "click", getActivity());

							Intent intent = new Intent(getActivity(), GoodsListActivity1.class);
							intent.putExtra("type", 3);	// 标签组进入二级列表
							intent.putExtra("title", homeGoods.getTitle());
							intent.putExtra("tag_id", homeGoods.getTag_id());
							startActivity(intent);
						}
					});

					List<Goods> goods_list = homeGoods.getGoods_list();
					if (goods_list != null) {
						LinearLayout linearLayout3 = (LinearLayout) linearLayout2
								.findViewById(R.id.LinearLayout_for_goodslist);
						// Each non-null goods item gets its own inflated cell, appended to the
						// group's goods container in list order.
						for (final Goods goods : goods_list) {
							if (goods != null) {
								View v = View.inflate(getActivity(), R.layout.item_hot_goods, null);
								ImageView iv = (ImageView) v.findViewById(R.id.iv_goods);
								TextView info = (TextView) v.findViewById(R.id.tv_info);
								TextView cur = (TextView) v.findViewById(R.id.tv_cur);
								TextView ori = (TextView) v.findViewById(R.id.tv_ori);
								// OR-ing the strike-through bit keeps the paint flags already set
								// and only adds the line through the original price.
								ori.getPaint().setFlags(ori.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

								// Held in a final local so the image click listener below can
								// capture the goods id.
								final String bu_goods_id;

								String image = goods.getGoods_image();
								// The host activity is cast to IImageLoader, so it has to
								// implement that interface. An empty image URL skips loading and
								// leaves the placeholder-free ImageView as inflated.
								if(!TextUtils.isEmpty(image)){
									((IImageLoader) getActivity()).loadImage(image, iv, R.drawable.bgnone);
								}
								info.setText(goods.getGoods_name());

								String temp1 = goods.getPrice();
								String temp2 = goods.getDiscount_price();
								bu_goods_id = goods.getId();
								// Both prices are parsed only when both strings are non-empty;
								// otherwise both stay 0. With price "59.9" and discount "39.9",
								// 39.9 < 59.9 and both prices show. With equal prices, or either
								// one missing (0 >= 0), the struck-through original is hidden.
								float floatOri = 0;
								float floatCur = 0;
								if (!TextUtils.isEmpty(temp1) && !TextUtils.isEmpty(temp2)) {
									floatOri = Float.parseFloat(temp1);
									floatCur = Float.parseFloat(temp2);
								}

								if (floatCur >= floatOri) {
									ori.setVisibility(View.GONE);
								}
								cur.setText("￥" + temp2);
								ori.setText("￥" + temp1);

								// Tapping the goods image records a tracking event and opens
								// Html5Page at GOODS_INFO with session id, region_id, bu_goods_id
								// and bu_code, plus a "goods_info_page" target page and title.
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AppMethod.trackCustomKVEvent("goods_click", "goods", "click", getActivity());

										Bundle bundle = new Bundle();
										bundle.putString("bu_goods_id", bu_goods_id);
										bundle.putString("target_page", "goods_info_page");
										bundle.putString("title", getResources().getString(R.string.goods_info));
										bundle.putString("url", Html5Constants.GOODS_INFO + Config.getSessionId(getActivity()) + "&"
												+ "region_id=" + Storage.getRegionId(getActivity()) + "&"
												+ "bu_goods_id" + "=" + bu_goods_id + "&"
												+ "bu_code=" + Storage.getBuCode(getActivity()));
										Intent intent = new Intent(getActivity(), Html5Page.class);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});

								linearLayout3.addView(v);
							}
						}
					}

					// 不是最后一组时添加分隔条
					if (list.size() > 1) {
						if (list.indexOf(homeGoods) != list.size() - 1) {
							TextView textview1 = new TextView(getActivity());
							getActivity().getWindow().getAttributes();
							textview1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
							textview1.setHeight(AppUtils.dp2px(getActivity(), 10));
							textview1.setBackgroundColor(Color.parseColor("#EEEEEE"));
							linearLayout2.addView(textview1);
						}
					}
					linearLayout1.addView(linearLayout2);
				}
			}
		}
	}

	/**
	 * 运营界面的数据
	 * 
	 * @param activitieList
	 */
	private void refreshActivitie(ListModel<HomeActivitie> activitieList) {
		// Rebuilds the operations section. The container is cleared and a top spacer is added when
		// the list is non-empty. Each entry with non-null activitie_info is then laid out
		// according to its show_mode.
		final List<HomeActivitie> list = activitieList.getList();
		LinearLayout linearLayout1 = (LinearLayout) mHeaderView.findViewById(R.id.LinearLayout_for_activitie);
		linearLayout1.removeAllViews();
		if (list != null) {
			if (list.size() > 0) {
				TextView textview = new TextView(getActivity());
				getActivity().getWindow().getAttributes();
				textview.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				textview.setHeight(AppUtils.dp2px(getActivity(), 10));
				textview.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout1.addView(textview);
			}
			// Counts every entry, including null ones, so the divider rule below follows list
			// position and not the number of views added.
			int i = 0;
			for (final HomeActivitie homeActivitie : list) {
				i++;
				if (homeActivitie != null) {
					String show_mode = homeActivitie.getShow_mode();
					final List<Activitie> activitie_info = homeActivitie.getActivitie_info();
					if (activitie_info != null) {
						// Every entry inflates the same layout, which contains the sub-layouts for
						// all four modes. Only the sub-layout matching show_mode is made visible,
						// so an unknown mode adds a view showing at most its divider.
						View view = View.inflate(getActivity(), R.layout.show_mode_for_3, null);
						// 除最后一个外都显示分隔线
						View v = view.findViewById(R.id.view233);
						// With i counting from 1, the divider is shown for every entry but the one
						// in the last list position. For 3 entries, i = 1 and 2 show it and i = 3
						// does not.
						if (i != list.size()) {
							v.setVisibility(View.VISIBLE);
						}
						// Mode 1 has a single image slot. Every non-null item loads into the same
						// ImageView and replaces its click listener, so the last item in the list
						// is the one shown and opened.
						if ("1".equals(show_mode)) {
							ImageView iv1_one = (ImageView) view.findViewById(R.id.iv1_one);
							iv1_one.setVisibility(View.VISIBLE);
							for (final Activitie activitie : activitie_info) {
								if (activitie != null) {
									String image_url = activitie.getImage_url();
									if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv1_one,
												R.drawable.bgnone);
									}
									iv1_one.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
											AppMethod.jump(activitie.getJump_type(), activitie.getJump_parametric(),
													activitie.getTitle(), getActivity());
										}
									});
								}
							}
						} else if ("2".equals(show_mode)) {
							LinearLayout ll_two = (LinearLayout) view.findViewById(R.id.ll_two);
							ImageView iv2_left = (ImageView) view.findViewById(R.id.iv2_left);
							ImageView iv2_right = (ImageView) view.findViewById(R.id.iv2_right);
							ll_two.setVisibility(View.VISIBLE);
							for (final Activitie activitie : activitie_info) {
								if (activitie != null) {
									String show_type = activitie.getShow_type();
									if ("4".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
											((IImageLoader) getActivity()).loadImage(image_url, iv2_left,
													R.drawable.bgnone);
										}
										iv2_left.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("5".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv2_right,
												R.drawable.bgnone);
										}
										iv2_right.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									}
								}

							}
						} else if ("3".equals(show_mode)) {
							LinearLayout ll_three = (LinearLayout) view.findViewById(R.id.ll_three);
							ImageView iv3_left = (ImageView) view.findViewById(R.id.iv3_left);
							ImageView iv3_right_top = (ImageView) view.findViewById(R.id.iv3_right_top);
							ImageView iv3_right_bottom = (ImageView) view.findViewById(R.id.iv3_right_bottom);
							ll_three.setVisibility(View.VISIBLE);
							for (final Activitie activitie : activitie_info) {
								if (activitie != null) {
									String show_type = activitie.getShow_type();
									if ("1".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv3_left,
												R.drawable.bgnone);
										}
										iv3_left.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("2".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv3_right_top,
												R.drawable.bgnone);
										}
										iv3_right_top.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("3".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv3_right_bottom,
												R.drawable.bgnone);
										}
										iv3_right_bottom.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									}
								}
							}
						} else if ("4".equals(show_mode)) {
							LinearLayout ll_four = (LinearLayout) view.findViewById(R.id.ll_four);
							ImageView iv4_left = (ImageView) view.findViewById(R.id.iv4_left);
							ImageView iv4_right_top = (ImageView) view.findViewById(R.id.iv4_right_top);
							ImageView iv4_right_bottom_left = (ImageView) view
									.findViewById(R.id.iv4_right_bottom_left);
							ImageView iv4_right_bottom_right = (ImageView) view
									.findViewById(R.id.iv4_right_bottom_right);
							ll_four.setVisibility(View.VISIBLE);
							for (final Activitie activitie : activitie_info) {
								if (activitie != null) {
									String show_type = activitie.getShow_type();
									if ("7".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv4_left,
												R.drawable.bgnone);
										}
										iv4_left.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("8".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url, iv4_right_top,
												R.drawable.bgnone);
										}
										iv4_right_top.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("9".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url,
												iv4_right_bottom_left, R.drawable.bgnone);
										}
										iv4_right_bottom_left.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									} else if ("10".equals(show_type)) {
										String image_url = activitie.getImage_url();
										if(!TextUtils.isEmpty(image_url)){
										((IImageLoader) getActivity()).loadImage(image_url,
												iv4_right_bottom_right, R.drawable.bgnone);
										}
										iv4_right_bottom_right.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												AppMethod.trackCustomKVEvent("activitie_click", "activitie", "click", getActivity());
												AppMethod.jump(activitie.getJump_type(),
														activitie.getJump_parametric(), activitie.getTitle(),
														getActivity());
											}
										});
									}
								}
							}
						}
						// The entry's view is appended even when none of its items matched a slot.
						linearLayout1.addView(view);
					}

				}
			}
		}
	}

	/**
	 * 主题
	 * 
	 * @param homeSubjectList
	 */
	private void refreshSubject(ListModel<HomeSubject> homeSubjectList) {
		// Rebuilds the theme blocks inside the footer. Clearing it first means a refresh replaces
		// the old blocks instead of stacking new ones below them.
		LinearLayout add_theme_item = (LinearLayout) mFooterView;
		add_theme_item.removeAllViews();
		// Counts only non-null subjects, starting at 1, so the spacer goes before every block but
		// the first. For three subjects the order is block, spacer, block, spacer, block.
		int index = 0;
		final List<HomeSubject> data = homeSubjectList.getList();
		if (data != null) {

			for (HomeSubject homeSubject : data) {
				if (homeSubject != null) {
					View view = View.inflate(getActivity(), R.layout.footer_main, null);
					index++;
					ImageView left_top_iv = (ImageView) view.findViewById(R.id.left_top_iv);
					ImageView right_top_iv = (ImageView) view.findViewById(R.id.right_top_iv);
					ImageView left_bottom_iv = (ImageView) view.findViewById(R.id.left_bottom_iv);
					ImageView right_bottom_iv = (ImageView) view.findViewById(R.id.right_bottom_iv);

					// Defaults for a slot with no matching item. Tapping such a slot still calls
					// AppMethod.jump, with jump type 0, a null parameter and a null title.
					int lt_jump_type = 0;
					int rt_jump_type = 0;
					int lb_jump_type = 0;
					int rb_jump_type = 0;

					String lt_jump_params = null;
					String rt_jump_params = null;
					String lb_jump_params = null;
					String rb_jump_params = null;

					String lt_title = null;
					String rt_title = null;
					String lb_title = null;
					String rb_title = null;

					List<ThemeImage> list = homeSubject.getActivitie_info();
					// show_type "1" fills the left-top slot, "2" the left-bottom, "3" the
					// right-top and "4" the right-bottom. This order differs from the operations
					// section, and a later item with the same show_type overwrites the earlier
					// one.
					for (int i = 0; list != null && i < list.size(); i++) {
						String show_type = list.get(i).getShow_type();
						if ("1".equals(show_type)) {
							// 左上角
							String lt_img_url = list.get(i).getImage_url();
							lt_jump_type = list.get(i).getJump_type();
							lt_jump_params = list.get(i).getJump_parametric();
							lt_title = list.get(i).getTitle();
							((IImageLoader) getActivity()).loadImage(lt_img_url, left_top_iv, R.drawable.bgnone);
						} else if ("2".equals(show_type)) {
							// 左下角
							String lb_img_url = list.get(i).getImage_url();
							lb_jump_type = list.get(i).getJump_type();
							lb_jump_params = list.get(i).getJump_parametric();
							lb_title = list.get(i).getTitle();
							((IImageLoader) getActivity()).loadImage(lb_img_url, left_bottom_iv, R.drawable.bgnone);
						} else if ("3".equals(show_type)) {
							// 右上角
							String rt_img_url = list.get(i).getImage_url();
							rt_jump_type = list.get(i).getJump_type();
							rt_jump_params = list.get(i).getJump_parametric();
							((IImageLoader) getActivity()).loadImage(rt_img_url, right_top_iv, R.drawable.bgnone);
							rt_title = list.get(i).getTitle();
						} else if ("4".equals(show_type)) {
							// 右下角
							String rb_img_url = list.get(i).getImage_url();
							rb_jump_type = list.get(i).getJump_type();
							rb_jump_params = list.get(i).getJump_parametric();
							rb_title = list.get(i).getTitle();
							((IImageLoader) getActivity()).loadImage(rb_img_url, right_bottom_iv, R.drawable.bgnone);
						}
					}

					// The slot values are reassigned inside the loop, so they are copied into
					// finals that the anonymous click listeners can capture.
					final int ltJumpType = lt_jump_type;
					final int rtJumpType = rt_jump_type;
					final int lbJumpType = lb_jump_type;
					final int rbJumpType = rb_jump_type;

					final String ltJumpParams = lt_jump_params;
					final String rtJumpParams = rt_jump_params;
					final String lbJumpParams = lb_jump_params;
					final String rbJumpParams = rb_jump_params;

					final String ltTitle = lt_title;
					final String rtTitle = rt_title;
					final String lbTitle = lb_title;
					final String rbTitle = rb_title;

					left_top_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppMethod.trackCustomKVEvent("leftTop_click", "leftTop", "click", getActivity());
							AppMethod.jump(ltJumpType, ltJumpParams, ltTitle, getActivity());
						}
					});
					right_top_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppMethod.trackCustomKVEvent("rightTop_click1", "rightTop", "click1", getActivity());
							AppMethod.jump(rtJumpType, rtJumpParams, rtTitle, getActivity());
						}
					});
					left_bottom_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppMethod.trackCustomKVEvent("leftBottom_click", "leftBottom", "click", getActivity());
							AppMethod.jump(lbJumpType, lbJumpParams, lbTitle, getActivity());
						}
					});
					right_bottom_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppMethod.trackCustomKVEvent("rightBottom_click1", "rightBottom", "click1", getActivity());
							AppMethod.jump(rbJumpType, rbJumpParams, rbTitle, getActivity());
						}
					});

					if (index > 1) {
						TextView textview = new TextView(getActivity());
						getActivity().getWindow().getAttributes();
						textview.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
						textview.setHeight(AppUtils.dp2px(getActivity(), 10));
						textview.setBackgroundColor(Color.parseColor("#EEEEEE"));
						add_theme_item.addView(textview);
					}
					add_theme_item.addView(view);
				}
			}

		}
	}

	@Override
	protected void onSearchClick(View view) {
		// After the base class handles the click, a tracking event is recorded and SearchActivity
		// is opened.
		super.onSearchClick(view);
		AppMethod.trackCustomKVEvent("search_click", "search", "click", getActivity());
		Intent i = new Intent(getActivity(), SearchActivity.class);
		startActivity(i);
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// SelectCityActivity is opened with from_main set. Once a new region is stored there,
		// onResume here notices the changed name and reloads every section.
		Intent intent = new Intent(getActivity(), SelectCityActivity.class);
		intent.putExtra("from_main", true);
		startActivity(intent);
	}

	/**
	 * Handles a shortcut by its numeric id, which comes from the grid's FastTrackBean in
	 * onItemClick. Ids outside 1 to 10 do nothing. Most entries need a login and send the user to
	 * the login screen otherwise. Ids 1, 3 and 7 only start a request, and the screen opens later
	 * from onSuccess.
	 */
	public void onClick(String id) {
		Intent i;
		// The id string has to hold a decimal integer for parseInt to succeed.
		switch (Integer.parseInt(id)) {
		case 1:
			// 如果登录，跳转签到界面
			if (Config.getLoginStat(getActivity())) {
				Map<String, String> mapSignInfo = new HashMap<String, String>();
				TaskMethod.API_NO_V2_SIGN_INFO.newRequest(mapSignInfo, getActivity(), this).execute();
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case 2:
			// 如果登录，跳转摇一摇界面
			if (Config.getLoginStat(getActivity())) {
				Intent intentt = new Intent(getActivity(), SharkItOfActivity.class);
				startActivity(intentt);
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case 3:
			AppMethod.trackCustomKVEvent("fast_click", "fast", "click", getActivity());
			// Uses the first banner with a non-empty home_show_id. For banners with ids "", "12"
			// and "7", the request goes out with dm_id "12". An id of "0" shows a toast saying no
			// promotional poster is set.
			if (mAdList != null) {
				for (AdBaseInfo adBaseInfo : mAdList) {
					if (adBaseInfo != null) {
						String home_show_id = adBaseInfo.getHome_show_id();
						if (!TextUtils.isEmpty(home_show_id)) {

							if (home_show_id.equals("0")) {
								AppUtils.showToast( getActivity(), "未设置促销海报");
							} else {
								Map<String, String> Dm_info = new HashMap<String, String>();
								Dm_info.put("dm_id", home_show_id);
								TaskMethod.API_NO_V2_DM_INFO.newRequest(Dm_info, getActivity(), this).execute();
							}
							// This break leaves only the for loop, so later banners are not
							// examined; the switch case ends at the next break.
							break;
						}
					}
				}
			}
			break;
		case 4:
			AppMethod.trackCustomKVEvent("fast_click4", "fast", "click4", getActivity());
			Intent captureIntent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(captureIntent);


			break;
		case 5:
			AppMethod.trackCustomKVEvent("fast_click1", "fast", "click1", getActivity());
		// Logged-in users get the card detail H5 page, built from CARD_DETAIL with session id,
		// region_id and bu_code.
		if(Config.getLoginStat(getActivity())){
			Bundle bundle = new Bundle();
			bundle.putString("target_page", "card_detail_page");
			bundle.putString("title", getResources().getString(R.string.my_card));
			bundle.putString("url",Html5Constants.CARD_DETAIL + Config.getSessionId(getActivity()) + "&" 
					+ "region_id=" + Storage.getRegionId(getActivity()) + "&"
					+ "bu_code=" + Storage.getBuCode(getActivity()));
			JumpCenter.jump2Html5Page(getActivity(), false, bundle);
		}else{
			JumpCenter.jump2LoginActivity(getActivity(), false, null);
		}
			break;
		case 6:
			AppMethod.trackCustomKVEvent("fast_click2", "fast", "click2", getActivity());
			// 如果登录，跳转我的收藏界面
			if (Config.getLoginStat(getActivity())) {
				i = new Intent(getActivity(), MyCollectionActivity.class);
				startActivity(i);
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case 7:// 如果登录，跳转电子钱包界面
			if (Config.getLoginStat(getActivity())) {
				// The wallet is not opened here. The card-open status request answers in
				// onSuccess, which starts WalletActivity.
				Map<String, String> map = new HashMap<String, String>();
				TaskMethod.API_NO_V2_STORED_VALUE_CARD_IS_OPEN.newRequest(map, getActivity(), this).execute();
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case 8:
			AppMethod.trackCustomKVEvent("fast_click3", "fast", "click3", getActivity());
			// 如果登录，跳转优惠券界面
			if (Config.getLoginStat(getActivity())) {


				i = new Intent(getActivity(), MyCouponActivity.class);
				startActivity(i);
			} else {
				JumpCenter.jump2LoginActivity(getActivity(), false, null);
			}
			break;
		case 9:
			AppMethod.trackCustomKVEvent("fast_click3", "fast", "click3", getActivity());
			// 跳转更多界面
			Intent gengduo = new Intent(getActivity(), MoreServiceActivity.class);
			startActivity(gengduo);
			break;
		case 10:
			// Opens the menu H5 page with session_id and region_id as query parameters and no
			// title entry in the bundle.
			Bundle bundle = new Bundle();
			
			bundle.putString("target_page", "page_menu");
			bundle.putString("url", "http://203.0.113.10?session_id="  + Config.getSessionId(getActivity()) 
					+ "&region_id=" + Storage.getRegionId(getActivity()));
			JumpCenter.jump2Html5Page(getActivity(), false, bundle);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "首页");

		// A stored region name that no longer matches the title means the city changed while this
		// screen was away, so the title is updated and all sections are requested again.
		if (!Storage.getRegionName(getActivity()).equals(getRight())) {
			setRight(R.drawable.icon_location, Storage.getRegionName(getActivity()), R.color.light_black, 10);
			requestData();
		}
		// Restarts the carousel after onPause stopped it; before the first banner response there
		// is no carousel yet.
		if (mViewPager != null) {
			mViewPager.noAddOneStart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(getActivity(), "首页");
		// 停止轮播
		if(mViewPager != null){
			mViewPager.stop();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. For request code 56, the login flag read by
		// IntentDataHelper decides whether the scanner screen is opened.
		if (resultCode == Activity.RESULT_OK) {
			boolean ifNeedLogin;
			switch (requestCode) {
			case 56:
				ifNeedLogin = IntentDataHelper.getLoginFlag(data);
				if (ifNeedLogin) {
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The grid's adapter has to return FastTrackBean items, otherwise this cast throws. A null
		// item is ignored.
		FastTrackBean bd = (FastTrackBean) adapterView.getItemAtPosition(position);
		if (position >= 0 && bd != null) {
			onClick(bd.getId());
		}
	}

	@Override
	public void onDestroyView() {
		// Only the six home-section requests are held in fields, so only their dialogs are
		// dismissed here, before the view hierarchy goes away.
		if (baseRequest != null) {
			baseRequest.dismissDialog();
		}
		if (themeRequest2 != null) {
			themeRequest2.dismissDialog();
		}
		if (classifyRequest != null) {
			classifyRequest.dismissDialog();
		}
		if (operationRequest != null) {
			operationRequest.dismissDialog();
		}
		if (hotRequest != null) {
			hotRequest.dismissDialog();
		}
		if (speedRequest != null) {
			speedRequest.dismissDialog();
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClickListener(AdPictureInfo adBaseInfo) {
		// Banner tap, recorded before any null check. Poster-linked goods "0" opens the H5 poster
		// page using the banner's dm id. "1" or "2" opens PromotionActivity with the banner under
		// "adBaseInfo", and other values do nothing.
		AppMethod.trackCustomKVEvent("promotion_click", "promotion", "click", getActivity());
		if (adBaseInfo != null) {
			String connect_goods = adBaseInfo.getConnect_goods();	// 促销海报关联商品
			// 促销海报关联商品为0
			if("0".equals(connect_goods)){
				String dm_id = adBaseInfo.getDmId();	// 促销海报id
				// 跳转到促销海报H5页面
				Bundle bundle = new Bundle();
				bundle.putString("target_page", "dm_detail_page");
				bundle.putString("title", getResources().getString(R.string.dm_detail));
				bundle.putString("dm_id", dm_id);
				bundle.putString("url", Html5Constants.DM_DETAIL + Config.getSessionId(getActivity()) + "&" 
						+ "region_id=" + Storage.getRegionId(getActivity()) + "&"
						+ "dm_id=" + dm_id + "&"
						+ "bu_code=" + Storage.getBuCode(getActivity()));
				JumpCenter.jump2Html5Page(getActivity(), false, bundle);
			// 促销海报关联商品为1或2
			}else if("1".equals(connect_goods) || "2".equals(connect_goods)){
				Bundle bundle = new Bundle();
				bundle.putSerializable("adBaseInfo", adBaseInfo);
				Intent intent = new Intent(getActivity(),PromotionActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}	
		}
	}

	@Override
	public void onPageChangeListener(String CurrentItem, String total) {
		// The carousel reports a zero-based page as a string. The int is incremented before string
		// concatenation, so "2" shows as "3" and not "21", and a total of "5" shows as "/5".
		mSelectPage.setText(Integer.parseInt(CurrentItem)+1+"");
		mTotal.setText("/"+total);
	}
}
