/*
 * Shows the user's collections in three switchable panels: a paged goods list, a paged promotion
 * list and a web view. The radio group picks the panel, clears the other lists and resets their
 * page counters before requesting page 1. Every server reply comes back through onSuccess, keyed
 * by TaskMethod, and is appended to the lists that the adapters share. An idle scroll at the
 * bottom asks for the next page while fewer rows than the server total are loaded, and onError
 * steps the page counter back. Item clicks and add-to-cart only proceed when the item's region
 * matches the stored region; otherwise a dialog offers to switch city. Results from child screens
 * trigger reloads of the lists or the cart badge.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.DmCollectListAdapter;
import cn.com.dalvotix.adapter.GoodsCollectListAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.DmCollectList;
import cn.com.dalvotix.datastructure.GoodsCollectList;
import cn.com.dalvotix.html5.CustomWebViewClient;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.html5.Html5Params;
import cn.com.dalvotix.html5.Html5Utils;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 * 
 * */
public class MyCollectionActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, IRequestCallback,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		GoodsCollectListAdapter.OnAddToCartListener,CustomWebViewClient.onWebViewClickedLister {
	/**
	 * Request code used to start PromotionActivity; onActivityResult reloads the promotion list
	 * only when that screen returns RESULT_CODE_FOR_PROMOTION.
	 */
	public static final int REQUEST_CODE_FOR_PROMOTION = 100;
	public static final int RESULT_CODE_FOR_PROMOTION = 100;
	
	/**
	 * Kept as a field because the tab switch toggles its visibility, unlike the goods list view,
	 * which is only reached through mFrameLayout.
	 */
	private ListView mPromotionListView;
	private DmCollectListAdapter mDmCollectListAdapter;
	/**
	 * The same list instance is handed to the adapter through setData, so it is always changed in
	 * place (clear/addAll) and followed by notifyDataSetChanged, never reassigned.
	 */
	private List<DmCollectList> mDmCollectLists;
	/**
	 * One-based number of the last promotion page requested; it is incremented before a next-page
	 * request and decremented in onError so that the next attempt asks for the same page again.
	 */
	private int mPageForDm;
	/**
	 * Total number of promotion rows reported by the server; it is compared with the list view's
	 * row count to decide whether another page exists.
	 */
	private int mTotalForDm;

	private GoodsCollectListAdapter mGoodsCollectListAdapter;
	private List<GoodsCollectList> mGoodsCollectLists;
	/**
	 * Same paging rule as mPageForDm, applied to the goods list.
	 */
	private int mPageForGoods;
	private int mTotalForGoods;
	/**
	 * Shown only when the goods reply reports a total of exactly 0; mEmptyTextView1 plays the same
	 * role for promotions.
	 */
	private TextView mEmptyTextView;
	private TextView mEmptyTextView1;
	
	/**
	 * Set in onAddToCart just before the order-confirm request, and read when its success callback
	 * builds the ConfirmOrderActivity extras.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;
	
	private WebView mWebView;
	/**
	 * Container of the goods panel; it is made visible only by the goods tab.
	 */
	private FrameLayout mFrameLayout;


	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Sets up the title bar first, then inflates the content and fires the first requests.
		initPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the statistics service can pair the begin
		// and end events.
		StatService.trackBeginPage(this, "我的收藏页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "我的收藏页面");
	}

	private void initPage() {
		initTitle();
		initContent();
	}

	private void initTitle() {
		setLeft();
		setTitle(R.string.my_collection);
	}

	private void initContent() {
		// Must run before every findViewById below, because those lookups search this layout.
		setContentView(R.layout.activity_for_my_collection);

		// 初始化导航分段按钮
		RadioGroup lRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		lRadioGroup.setOnCheckedChangeListener(this);

		// 初始化商品列表
		ListView goodsListView = (ListView) findViewById(R.id.ListView_for_goods);
		mGoodsCollectListAdapter = new GoodsCollectListAdapter(this);
		mGoodsCollectLists = new ArrayList<GoodsCollectList>();
		// The adapter reads from mGoodsCollectLists, so pages appended in onSuccess appear after
		// notifyDataSetChanged.
		mGoodsCollectListAdapter.setData(mGoodsCollectLists);
		mEmptyTextView=(TextView) findViewById(R.id.empty);
		goodsListView.setAdapter(mGoodsCollectListAdapter);
		goodsListView.setOnItemClickListener(this);
		goodsListView.setOnScrollListener(this);
		
		// 初始化活动列表
		mPromotionListView = (ListView) findViewById(R.id.ListView_for_promotion);
		mDmCollectListAdapter = new DmCollectListAdapter(this);
		mDmCollectLists = new ArrayList<DmCollectList>();
		mDmCollectListAdapter.setData(mDmCollectLists);
		mEmptyTextView1=(TextView) findViewById(R.id.empty1);
		mPromotionListView.setAdapter(mDmCollectListAdapter);
		mPromotionListView.setOnItemClickListener(this);
		mPromotionListView.setOnScrollListener(this);
		
		mFrameLayout=(FrameLayout) findViewById(R.id.fl);
		mWebView=(WebView) findViewById(R.id.wv);
		// The client gets this activity as its listener, so link clicks inside the page come back
		// through onWebViewClicked.
		mWebView.setWebViewClient(new CustomWebViewClient(this));
		WebSettings settings=mWebView.getSettings();
		 settings.setJavaScriptEnabled(true); 
		// The web list is loaded once here, with the session id and region id as query parameters.
		// Showing its tab later only changes its visibility and does not reload it.
		mWebView.loadUrl("http://203.0.113.10/collectionList?session_id="+Config.getSessionId(this)+"&region_id="+Storage.getRegionId(this));
		Log.i("tag", "http://203.0.113.10/collectionList?region_id="+Storage.getRegionId(this));

		// Both counters start at 1, but only the goods page is requested now; the promotion list
		// loads the first time its tab is checked.
		mPageForDm = 1;
		mPageForGoods = 1;

		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "user_collect");
		map.put("page", "" + mPageForGoods);
		map.put("limit", "10");
		TaskMethod.API_NO_V2_GOODS_COLLECT_LIST.newRequest(map, this,
				this).execute();

		Map<String, String> params = new HashMap<String, String>();
		// Empty parameters; the reply sets the cart badge in onSuccess.
		TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this,
				this).execute();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch hides the other panels and clears their lists, and resets their page to 1.
		// Switching back then starts a fresh page-1 load instead of appending the same rows a
		// second time.
		refreshRadioGroup(group, checkedId);
		switch (checkedId) {
		case R.id.RadioButton_for_goods:
			mEmptyTextView1.setVisibility(View.GONE);
			mPromotionListView.setVisibility(android.view.View.GONE);
			mDmCollectLists.clear();
			mDmCollectListAdapter.notifyDataSetChanged();
			mPageForDm = 1;
			mWebView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.GONE);
			mFrameLayout.setVisibility(View.VISIBLE);
			mPageForGoods = 1;
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "user_collect");
			map.put("page", "" + mPageForGoods);
			map.put("limit", "10");
			TaskMethod.API_NO_V2_GOODS_COLLECT_LIST.newRequest(map, this,
					this).execute();
			break;
		// Unlike the goods request, this one carries no "type" parameter, only paging.
		case R.id.RadioButton_for_promotion:
			mEmptyTextView.setVisibility(View.GONE);
			mFrameLayout.setVisibility(View.GONE);
			mGoodsCollectLists.clear();
			mGoodsCollectListAdapter.notifyDataSetChanged();
			mPageForGoods = 1;
			mWebView.setVisibility(View.GONE);
			mEmptyTextView1.setVisibility(View.GONE);
			mPromotionListView.setVisibility(View.VISIBLE);
			mPageForDm = 1;
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("page", "" + mPageForDm);
			map1.put("limit", "10");
			TaskMethod.API_NO_V2_DM_COLLECT_LIST.newRequest(map1, this,
					this).execute();
			break;
		// Shows the web panel and empties both native lists. No request is made because the web
		// view already holds its content.
		case R.id.rb_menu:
			mEmptyTextView.setVisibility(View.GONE);
			mFrameLayout.setVisibility(View.GONE);
			mGoodsCollectLists.clear();
			mGoodsCollectListAdapter.notifyDataSetChanged();
			mPageForGoods = 1;
			mEmptyTextView1.setVisibility(View.GONE);
			mPromotionListView.setVisibility(android.view.View.GONE);
			mDmCollectLists.clear();
			mDmCollectListAdapter.notifyDataSetChanged();
			mPageForDm = 1;
			mWebView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新按钮组按钮的激活和不激活状态样式
	 */
	private void refreshRadioGroup(RadioGroup radioGroup, int checkedId) {
		// Every child is cast to RadioButton, so the group may contain only RadioButtons; any
		// other child throws ClassCastException.
		int count = radioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
			if (checkedId == rb.getId()) {
				rb.setTextColor(getResources().getColor(
						R.color.text_color_for_checked_radio_button));
			} else {
				rb.setTextColor(getResources().getColor(
						R.color.text_color_for_unchecked_radio_button));
			}
		}
	}

	@Override
	public void onPreExe(TaskMethod tag) {

	}

	@Override
	public void onSuccess(TaskMethod tag, Object result) {
		switch (tag) {
		case API_NO_V2_GOODS_COLLECT_LIST:// 商品收藏列表接口
			@SuppressWarnings("unchecked")
			ListModel<GoodsCollectList> listModel = (ListModel<GoodsCollectList>) result;
			// A positive total hides the empty text and a zero total shows it. A negative total
			// leaves it as it was. The page's rows are then appended to what is already loaded.
			if (listModel != null) {
				mTotalForGoods = listModel.getTotal();
				if (mTotalForGoods>0) {
					mEmptyTextView.setVisibility(View.GONE);
					
				}else if (mTotalForGoods==0) {
					mEmptyTextView.setVisibility(View.VISIBLE);
				}
				mGoodsCollectLists.addAll(listModel.getList());
				mGoodsCollectListAdapter.notifyDataSetChanged();
			}
			break;
		case API_NO_V2_DM_COLLECT_LIST:// 活动收藏列表接口
			@SuppressWarnings("unchecked")
			ListModel<DmCollectList> listModel1 = (ListModel<DmCollectList>) result;
			if (listModel1 != null) {
				mTotalForDm = listModel1.getTotal();
				if (mTotalForDm>0) {
					mEmptyTextView1.setVisibility(View.GONE);
				}else if (mTotalForDm==0) {
					mEmptyTextView1.setVisibility(View.VISIBLE);
				}
				mDmCollectLists.addAll(listModel1.getList());
				mDmCollectListAdapter.notifyDataSetChanged();
			}
			break;
		case API_NO_V3_CART_GOODS_TOTAL:// 购物车商品数量
			@SuppressWarnings("unchecked")
			ListModel<ShoppingCartCount> listModel2 = (ListModel<ShoppingCartCount>) result;
			if (listModel2 != null) {
				List<ShoppingCartCount> list = listModel2.getList();
				if (list != null) {
					for (ShoppingCartCount shoppingCartCount : list) {
						if (shoppingCartCount != null) {
							TextView goodsNumberTextView = (TextView) findViewById(R.id.TextView_for_goods_number);
							int shoppingCartCountNum = Integer.parseInt(shoppingCartCount
									.getTotal());
							if (shoppingCartCountNum > 0) {
								goodsNumberTextView.setText(""+ shoppingCartCountNum);
								goodsNumberTextView.setVisibility(View.VISIBLE);
							} else {
								goodsNumberTextView.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			break;
		// Reply to the confirm request sent by onAddToCart for transaction type "1". Only the
		// first ConfirmInfo is forwarded, so the list must not be empty.
		case API_NO_V1_ORDERS_CONFIRM:// 确认订单接口
			@SuppressWarnings("unchecked")
			ListModel<ConfirmInfo> listModel6 = (ListModel<ConfirmInfo>) result;
			if (listModel6 != null) {
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", mGoodsId);
				bundle.putString("total", mBuyImmediatelyTotal);
				List<ConfirmInfo> confirmList = listModel6.getList();
				Intent intent = new Intent(MyCollectionActivity.this,
						ConfirmOrderActivity.class);
				intent.putExtras(bundle);
				IntentDataHelper.addOrdersConfirmInfo(intent, confirmList.get(0));
				startActivity(intent);
			}
			break;
		case API_NO_V3_CART_ADD:// 添加购物车接口
			AppMethod.trackCustomKVEvent("add_cart1","add","cart1",this);
			// The add-to-cart reply is a message string shown as a toast. The cart count is then
			// requested again so the badge includes the item just added.
			String s = (String) result;
			AppUtils.showToast(this, s);
			
			
			Map<String, String> params = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this,
					this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod tag, int code, String msg) {
		// Undoing the increment keeps paging consistent. For example, a failed request for page 3
		// sets the counter back to 2, and the next idle scroll at the bottom asks for page 3
		// again. Every case returns false.
		switch (tag) {
		case API_NO_V2_GOODS_COLLECT_LIST:
			mPageForGoods--;
			return false;
		case API_NO_V2_DM_COLLECT_LIST:
			mPageForDm--;
			return false;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views share this listener, so the clicked list is identified by its view id.
		switch (parent.getId()) {
		case R.id.ListView_for_goods:
			GoodsCollectList goodsCollectList = (GoodsCollectList) mGoodsCollectListAdapter
					.getItem(position);
			if (goodsCollectList != null) {
				// Calls equals on the stored region id, so that id must not be null. A match opens
				// the goods detail; any other region shows the switch-city dialog.
				if (Storage.getRegionId(this).equals(
						goodsCollectList.getRegion_id())) {
					String bu_goods_id = goodsCollectList.getId();
					String region_id = goodsCollectList.getRegion_id();

					Bundle bundle = new Bundle();
					bundle.putString("bu_goods_id", bu_goods_id);
					bundle.putString("target_page", "goods_info_page");
					bundle.putString("title",
							getResources().getString(R.string.goods_info));
					// The session id is appended directly after GOODS_INFO, so that constant has
					// to end with the session parameter's prefix.
					bundle.putString("url",
							Html5Constants.GOODS_INFO
									+ Config.getSessionId(this) + "&"
									+ "region_id=" + region_id + "&"
									+ "bu_goods_id=" + bu_goods_id + "&"
									+ "bu_code=" + Storage.getBuCode(this));

					Intent intent = new Intent(this, Html5Page.class);
					intent.putExtras(bundle);
					// Request code 10001 pairs with the case in onActivityResult: a result code of
					// 10001 from Html5Page reloads the goods list from page 1 and refreshes the
					// cart count.
					startActivityForResult(intent, 10001);
				} else {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage(
									"您目前在"
											+ Storage.getRegionName(this)
											+ "站，要操作"
											+ goodsCollectList.getRegion_name()
											+ "收藏的商品，请点击“切换城市”，将为您切换到"
											+ goodsCollectList.getRegion_name()
											+ "站！")
							.setPositiveButton("切换城市",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													MyCollectionActivity.this,
													SelectCityActivity.class);
											MyCollectionActivity.this
													.startActivity(intent);
											// Finishing removes this screen from the back stack
											// after the city picker is launched.
											MyCollectionActivity.this.finish();
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create().show();
				}
			}
			break;
		case R.id.ListView_for_promotion:
			DmCollectList dmCollectList = (DmCollectList) mDmCollectListAdapter
					.getItem(position);
			if (dmCollectList != null) {
				if (Storage.getRegionId(this).equals(
						dmCollectList.getRegion_id())) {
					String connect_goods = dmCollectList.getConnect_goods();
					// A connect_goods value of "0" opens the web detail page. "1" or "2" opens
					// PromotionActivity for a result. Any other value leaves the click without
					// effect.
					if ("0".equals(connect_goods)) { // 不需要关联商品
						String dm_id = dmCollectList.getDm_id();

						Bundle bundle = new Bundle();
						bundle.putString("target_page", "dm_detail_page");
						bundle.putString("title",
								getResources().getString(R.string.dm_detail));
						bundle.putString("dm_id", dm_id);
						bundle
								.putString(
										"url",
										Html5Constants.DM_DETAIL
												+ Config.getSessionId(this)
												+ "&" + "region_id="
												+ Storage.getRegionId(this)
												+ "&" + "dm_id=" + dm_id + "&"
												+ "bu_code="
												+ Storage.getBuCode(this));
						JumpCenter.jump2Html5Page(this, false, bundle);
					} else if ("1".equals(connect_goods)
							|| "2".equals(connect_goods)) { // 需要关联商品
						Bundle bundle = new Bundle();
						bundle.putSerializable("dmCollectList", dmCollectList);
						Intent intent = new Intent(this,
								PromotionActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent,
								REQUEST_CODE_FOR_PROMOTION);
					}
				} else {
					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage(
									"您目前在"
											+ Storage.getRegionName(this)
											+ "站，要操作"
											+ dmCollectList.getRegion_name()
											+ "收藏的活动，请点击“切换城市”，将为您切换到"
											+ dmCollectList.getRegion_name()
											+ "站！")
							.setPositiveButton("切换城市",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													MyCollectionActivity.this,
													SelectCityActivity.class);
											MyCollectionActivity.this
													.startActivity(intent);
											MyCollectionActivity.this.finish();
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create().show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.ListView_for_goods:
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				int goodsListViewItemTotalCount = view.getCount();
				boolean lastVisibleItemFlag = (goodsListViewItemTotalCount - view
						.getLastVisiblePosition()) == 1;
				if (lastVisibleItemFlag) {
					// next page
					if (goodsListViewItemTotalCount < mTotalForGoods) {
						mPageForGoods++;
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "user_collect");
						map.put("page", "" + mPageForGoods);
						map.put("limit", "10");
						TaskMethod.API_NO_V2_GOODS_COLLECT_LIST.newRequest(
								map, this, this).execute();
					}
				}
				break;
			default:
				break;
			}
			break;
		case R.id.ListView_for_promotion:
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				int promotionListViewItemTotalCount = view.getCount();
				boolean promotionListViewItemTotalCountFlag = (promotionListViewItemTotalCount - view
						.getLastVisiblePosition()) == 1;
				if (promotionListViewItemTotalCountFlag) {
					// next page
					if (promotionListViewItemTotalCount < mTotalForDm) {
						mPageForDm++;
						Map<String, String> map = new HashMap<String, String>();
						map.put("page", "" + mPageForDm);
						map.put("limit", "10");
						TaskMethod.API_NO_V2_DM_COLLECT_LIST.newRequest(map,
								this, this).execute();
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case reloads only what the returning screen could have changed.
		switch (requestCode) {
		case REQUEST_CODE_FOR_PROMOTION:
			if (resultCode == RESULT_CODE_FOR_PROMOTION) {
				// 刷新活动收藏列表
				mDmCollectLists.clear();
				mDmCollectListAdapter.notifyDataSetChanged();

				mPageForDm = 1;
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", "" + mPageForDm);
				map.put("limit", "10");
				// These reloads set setAlwaysShow(true) on the request, unlike the first load and
				// the scroll-triggered loads.
				BaseRequest<DmCollectList> baseRequest = (BaseRequest<DmCollectList>) TaskMethod.API_NO_V2_DM_COLLECT_LIST
						.newRequest(map, this, this);
				baseRequest.setAlwaysShow(true);
				baseRequest.execute();
			}
			break;
		// Returning from the shopping cart, started by onClick with code 120, refreshes the badge
		// only when the result is RESULT_OK.
		case 120:
			if (resultCode == RESULT_OK) {
				// 刷新购物车数量
				Map<String, String> params = new HashMap<String, String>();
				TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(
						params, this, this).execute();
			}
			break;
			
		// The rows are cleared before asking for page 1, so that the reply replaces the list
		// instead of being appended to stale rows.
		case 10001:
			if (resultCode == 10001) {
				// 刷新商品收藏列表
				mGoodsCollectLists.clear();
				mGoodsCollectListAdapter.notifyDataSetChanged();

				mPageForGoods = 1;
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "user_collect");
				map.put("page", "" + mPageForGoods);
				map.put("limit", "10");
				BaseRequest<GoodsCollectList> baseRequest = (BaseRequest<GoodsCollectList>) TaskMethod.API_NO_V2_GOODS_COLLECT_LIST
						.newRequest(map, this, this);
				baseRequest.setAlwaysShow(true);
				baseRequest.execute();

				// 刷新购物车数量
				Map<String, String> params = new HashMap<String, String>();
				TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(
						params, this, this).execute();
			}
			break;
		// Both the request code and the result code must be 10003 for the promotion list to be
		// reloaded from page 1.
		case 10003:
			if (resultCode == 10003) {
				// 刷新活动收藏列表
				mDmCollectLists.clear();
				mDmCollectListAdapter.notifyDataSetChanged();

				mPageForDm = 1;
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", "" + mPageForDm);
				map.put("limit", "10");
				BaseRequest<DmCollectList> baseRequest = (BaseRequest<DmCollectList>) TaskMethod.API_NO_V2_DM_COLLECT_LIST
						.newRequest(map, this, this);
				baseRequest.setAlwaysShow(true);
				baseRequest.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Not part of any interface implemented here; it handles only the shopping-cart layout id. It
	 * opens the cart with request code 120 so the badge can be refreshed on return.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.RelativeLayout_for_shopping_cart:
			AppMethod.trackCustomKVEvent("cart_button2","cart","button2",this);
			Intent intent = new Intent(this, ShoppingCartHaveDataActivity.class);
			startActivityForResult(intent, 120);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAddToCart(GoodsCollectList goodsCollectList) {
		if (goodsCollectList != null) {
			if (Storage.getRegionId(this).equals(
					goodsCollectList.getRegion_id())) {
				mGoodsId = goodsCollectList.getId();
				mBuyImmediatelyTotal = "1";
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", goodsCollectList.getId());
				String transactionType = goodsCollectList.getTransaction_type();
				if ("0".equals(transactionType)) {
					TaskMethod.API_NO_V3_CART_ADD.newRequest(params,
							this, this).execute();
				} else if ("1".equals(transactionType)) {
					params.put("total", "1");
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(
							params, this, this).execute();
				}
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(
								"您目前在"
										+ Storage.getRegionName(this)
										+ "站，要操作"
										+ goodsCollectList.getRegion_name()
										+ "收藏的商品，请点击“切换城市”，将为您切换到"
										+ goodsCollectList.getRegion_name()
										+ "站！")
						.setPositiveButton("切换城市",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												MyCollectionActivity.this,
												SelectCityActivity.class);
										MyCollectionActivity.this
												.startActivity(intent);
										MyCollectionActivity.this.finish();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create().show();
			}
		}
	}
	@Override
	public void onWebViewClicked(String param) {
		parseUrl(param);
	}
	private void parseUrl(String param) {
		// A URL with no JSON payload, or a payload that cannot be parsed, is ignored silently.
		String json = Html5Utils.getJsonStrFromUrl(param);
		if (TextUtils.isEmpty(json)) {
			return;
		}
		Html5Params html5Params = Html5Utils.jsonStr2Object(
				Html5Params.class, json);
		if (html5Params == null) {
			return;
		}
		String clientaction = html5Params.clientaction;
		Html5Params.Params pms = html5Params.params;
		// Only clientaction "1" with actionid "101" is handled; it opens a menu detail page. The
		// title and the parameter object go into the bundle only when params is present.
		if ("1".equals(clientaction)) {
			String actionid = html5Params.actionid;
			if ("101".equals(actionid)) {
				Bundle bundle = new Bundle();
				bundle.putString("target_page", "page_menu_detail");
				if (pms != null) {
					String title = pms.title;
					bundle.putString("title", title);
					bundle.putSerializable("caipu", pms);
				}
				// The session id and region id are appended right after getCutUrl's result, so
				// that result must end where a new query parameter can begin.
				bundle.putString("url", Html5Utils
						.getCutUrl(param)
						+ "session_id="
						+ Config.getSessionId(this)
						+ "&"
						+ "region_id=" + Storage.getRegionId(this));
				JumpCenter.jump2Html5Page(this, false, bundle);
			}
		}
	}

}
