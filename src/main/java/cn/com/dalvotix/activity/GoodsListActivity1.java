/*
 * Shows a paged, pull-to-refresh list of goods limited to one category, brand or tag, chosen by
 * the "type" intent extra. init reads the extras and wires up the list and its listeners. It then
 * sends the first goods-page request, the category-filter request and, when logged in, the
 * cart-count request. Every reply comes back through onSuccess or onError, switched on the
 * TaskMethod. The fields mPage, mOrder, mOnly, mNotAll and mBu_category_id make up the query that
 * requestData sends, and each filter change (sort popup, category popup, in-stock toggle) updates
 * them and then calls reLoad to start again from page 1.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.ChildCategoryListAdapter;
import cn.com.dalvotix.adapter.GoodsListAdapter2;
import cn.com.dalvotix.adapter.ParentCategoryListAdapter;
import cn.com.dalvotix.adapter.SequenceListAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshBase;
import cn.com.dalvotix.customview.pulltorefresh.PullToRefreshListView;
import cn.com.dalvotix.datastructure.CategoryInfo;
import cn.com.dalvotix.datastructure.CategoryInfoList;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.datastructure.Sequence;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className GoodsListActivity1
 * @classDescription 商品列表
 */
public class GoodsListActivity1 extends BaseActivity implements IRequestCallback, GoodsListAdapter2.Listener,
		AdapterView.OnItemClickListener {

	/**
	 * Values for the "type" extra; each type is paired with the extra key that carries its id, and
	 * init reads only the key for the matching type.
	 */
	public static final int TYPE_FOR_CATEGORY = 1;
	public static final String BU_CATEGORY_ID = "bu_category_id";
	public static final int TYPE_FOR_BRAND = 2;
	public static final String BU_BRAND_ID = "bu_brand_id";
	public static final int TYPE_FOR_TAG = 3;
	public static final String TAG_ID = "tag_id";
	public static final String TYPE = "type";
	public static final String TITLE = "title";

	/**
	 * Created lazily by getGoodsListAdapter2 and given the same list instance that getList
	 * returns, so clearing or appending to getList followed by notifyDataSetChanged updates the
	 * screen.
	 */
	private GoodsListAdapter2 goodsListAdapter2;
	private List<GoodsList> list;
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Cached login state; onResume compares against it, so the cart count is fetched again only
	 * when the user has logged in since the last check.
	 */
	private boolean mLogined;

	/**
	 * The sort popup and the category popup are each built on first show and reused afterwards,
	 * together with their adapters.
	 */
	private PopupWindow mPopupWindow;
	private SequenceListAdapter mSequenceListAdapter;
	private PopupWindow mPopupWindow2;
	private ParentCategoryListAdapter mParentCategoryListAdapter;
	private ChildCategoryListAdapter mChildCategoryListAdapter;
	private TextView mAllTextView;
	private TextView mDefaultTextView;
	private TextView mCartNumberTextView;

	/**
	 * requestData increments mPage before sending, so starting from 0 means the first request asks
	 * for page 1.
	 */
	public static final int PAGE_VALUE = 0;
	public static final int LIMIT_VALUE = 10;

	private int mType; // 列表类型：品类商品列表，品牌商品列表，标签商品列表
	private String mBu_category_id;
	private String mBu_brand_id;
	private String mTag_id;
	/**
	 * When true, requestData adds the bu_category_id picked in the category popup; picking the "0"
	 * entry there sets it back to false.
	 */
	private boolean mNotAll;

	/**
	 * In-stock toggle, sent as is_stock "1" or "0".
	 */
	private boolean mOnly;
	/**
	 * Id of the tab that counts as selected; refreshTab compares it with each tab's view id.
	 */
	private int mId;
	/**
	 * Parent categories from the screen-list reply; also serves as the "data has arrived" check
	 * before the category popup may open or before pull-down skips re-requesting it.
	 */
	private List<CategoryInfoList> mCategoryInfoLists;
	/**
	 * Children of the parent at index 1, used as the child list's first content when the popup is
	 * built.
	 */
	private List<CategoryInfo> mCategoryInfos;
	/**
	 * Sort key sent as "order"; starts as "default" to match the preselected first entry of
	 * getSequenceList.
	 */
	private String mOrder;
	/**
	 * Last page requested, 1-based once a request has gone out; onError steps it back after a
	 * failed goods-list request.
	 */
	private int mPage = PAGE_VALUE;
	/**
	 * Total item count from the latest goods-list reply, used to work out how many pages exist.
	 */
	private int mTotal;
	/**
	 * Saved by onAddCart so the order-confirm reply can pass the goods id and quantity on to
	 * ConfirmOrderActivity.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers returning from LoginActivity: if the user logged in meanwhile, mark it and fetch
		// the cart badge count. In this class mLogined is never set back to false.
		if (!mLogined) {
			if (Config.getLoginStat(GoodsListActivity1.this)) {
				mLogined = true;
				Map<String, String> params2 = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> baseRequest2 = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL
						.newRequest(params2, this, GoodsListActivity1.this);
				baseRequest2.execute();
			}
		}
	}

	private void init() {
		mLogined = Config.getLoginStat(GoodsListActivity1.this);
		// Read with the literal "type", the same value as TYPE. A missing or unknown type gives 0,
		// which falls into every default branch: no id extras, no search button and no category
		// request.
		mType = getIntent().getIntExtra("type", 0);
		setTitle(getIntent().getStringExtra(TITLE));
		setLeft();
		// The search button is shown only for the three known list types; onRightClick opens
		// SearchActivity.
		if (mType == TYPE_FOR_CATEGORY || mType == TYPE_FOR_BRAND || mType == TYPE_FOR_TAG) {
			setRight(R.drawable.category_head_search_sel);
		}
		setContentView(R.layout.activity_for_goodslist1);
		// Category lists hide the category-filter tab, and requestData1 sends no filter request
		// for this type.
		if (mType == TYPE_FOR_CATEGORY) {
			findViewById(R.id.LinearLayout_for_all).setVisibility(View.GONE);
		}
		switch (mType) {
		case TYPE_FOR_CATEGORY:
			StatService.trackBeginPage(this, "品类商品列表页面");
			mBu_category_id = getIntent().getStringExtra(BU_CATEGORY_ID);
			// Picks which tab starts as the selected one.
			mId = R.id.LinearLayout_for_default;
			break;
		case TYPE_FOR_BRAND:
			StatService.trackBeginPage(this, "品牌商品列表页面");
			mBu_brand_id = getIntent().getStringExtra(BU_BRAND_ID);
			mId = R.id.LinearLayout_for_all;
			break;
		case TYPE_FOR_TAG:
			StatService.trackBeginPage(this, "标签商品列表页面");
			mTag_id = getIntent().getStringExtra(TAG_ID);
			mId = R.id.LinearLayout_for_all;
			break;
		default:
			break;
		}
		mOrder = "default";
		// refreshTab only sets the in-stock tab's icon, so it can run before the other views below
		// are looked up.
		refreshTab();
		mAllTextView = (TextView) findViewById(R.id.TextView_for_all);
		mDefaultTextView = (TextView) findViewById(R.id.TextView_for_default);
		mCartNumberTextView = (TextView) findViewById(R.id.TextView_for_cart_number);// 购物车数量
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ListView_for_goods);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// The adapter gets the shared list before it is attached, so later changes to getList
		// reach the screen.
		getGoodsListAdapter2().setList(getList());
		listView.setAdapter(getGoodsListAdapter2());
		// Pulling works only from the top; loading more pages is driven by the last-item-visible
		// listener below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownRefresh();
			}
		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Page count is total divided by LIMIT_VALUE, rounded up. For example, mTotal 25
				// gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages. With mPage 2 it loads page 3; with
				// mPage 3 it shows the "more coming soon" toast. A single-page result (mPage 1)
				// never shows the toast, and mTotal 0 does nothing.
				if (mTotal > 0) {
					int page = 0;
					if (mTotal % LIMIT_VALUE == 0) {
						page = mTotal / LIMIT_VALUE;
					} else {
						page = mTotal / LIMIT_VALUE + 1;
					}
					if (mPage < page) {
						// Shows the loading state on the list view, then requests the next page
						// through the application-context variant of the request.
						mPullToRefreshListView.autoLoad();
						requestData(true);
					} else if (mPage == page) {
						if (mPage > 1) {
							AppUtils.showToast(GoodsListActivity1.this, "亲，更多商品上架在即哟~");
						}
					}
				}
			}
		});
		// First page (mPage goes 0 to 1), then category filter options for brand and tag lists,
		// then the cart badge if logged in.
		requestData(false);
		requestData1();
		if (mLogined) {
			Map<String, String> params2 = new HashMap<String, String>();
			BaseRequest<ShoppingCartCount> baseRequest2 = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL
					.newRequest(params2, this, GoodsListActivity1.this);
			baseRequest2.execute();
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the same tracked page that init began for this list type.
		switch (mType) {
		case TYPE_FOR_CATEGORY:
			StatService.trackEndPage(this, "品类商品列表页面");
			break;
		case TYPE_FOR_BRAND:
			StatService.trackEndPage(this, "品牌商品列表页面");
			break;
		case TYPE_FOR_TAG:
			StatService.trackEndPage(this, "标签商品列表页面");
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the category filter options again if they never arrived. mPage goes back to 0 so
	 * requestData sends page 1, and onSuccess clears the list only when that reply lands, so old
	 * items stay visible while loading, unlike reLoad.
	 */
	private void pullDownRefresh() {
		if (mCategoryInfoLists == null || mCategoryInfoLists.size() <= 0) {
			requestData1();
		}
		mPage = PAGE_VALUE;
		requestData(true);
	}

	/**
	 * Handles taps on the sort tab, the category tab, the in-stock tab and the cart button.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.LinearLayout_for_default: {
			// The checked background is undone by the popup's dismiss listener.
			v.setBackgroundResource(R.drawable.checked_for_radio_button1);
			showPopupWindow(v);
		}
			break;
		case R.id.LinearLayout_for_all: {
			// The category popup opens only once category data exists, because its adapter is
			// filled from mCategoryInfoLists when the popup is first built.
			if (mCategoryInfoLists != null && mCategoryInfoLists.size() > 0) {
				v.setBackgroundResource(R.drawable.checked_for_radio_button1);
				showPopupWindow2(v);
			}
		}
			break;
		case R.id.LinearLayout_for_only: {
			if (id != mId) {
				mId = R.id.LinearLayout_for_only;
			}
			// Each tap flips the in-stock filter and reloads from page 1.
			if (mOnly) {
				mOnly = false;
			} else {
				mOnly = true;
			}
			refreshTab();
			reLoad();
		}
			break;
		case R.id.RelativeLayout_for_shopping_cart: {
			if (mLogined) {
				AppMethod.trackCustomKVEvent("cart_button2", "cart", "button2", this);
				// Opened for result 120 so that a RESULT_OK return refreshes the cart count in
				// onActivityResult.
				startActivityForResult(new Intent(this, ShoppingCartHaveDataActivity.class), 120);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the list on screen right away, resets to page 1 and requests with the same
	 * activity-context variant as the first load; used after any filter or sort change.
	 */
	private void reLoad() {
		getList().clear();
		getGoodsListAdapter2().notifyDataSetChanged();
		mPage = PAGE_VALUE;
		requestData(false);
	}

	/**
	 * Walks the direct children of the tab bar. In both branches only the in-stock tab changes:
	 * its right-hand icon shows selected when mOnly is true and unselected otherwise, and other
	 * tabs are left as they are.
	 */
	private void refreshTab() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		int count = linearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = linearLayout.getChildAt(i);
			if (mId == v.getId()) {
				switch (v.getId()) {
				case R.id.LinearLayout_for_only: {
					TextView popupTexTextView = (TextView) v.findViewById(R.id.TextView_for_only);
					if (mOnly) {
						popupTexTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
								.getDrawable(R.drawable.shopping_cart_select), null);
					} else {
						popupTexTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
								.getDrawable(R.drawable.shopping_cart_no_select), null);
					}
				}
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.LinearLayout_for_only: {
					TextView popupTexTextView = (TextView) v.findViewById(R.id.TextView_for_only);
					if (mOnly) {
						popupTexTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
								.getDrawable(R.drawable.shopping_cart_select), null);
					} else {
						popupTexTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
								.getDrawable(R.drawable.shopping_cart_no_select), null);
					}
				}
					break;
				}
			}
		}
	}

	/**
	 * Builds the sort popup on first use, sized -1 by -1 (match parent), focusable and closing on
	 * outside touch; the empty BitmapDrawable background is set alongside those flags.
	 */
	private void showPopupWindow(View v) {
		if (mPopupWindow == null) {
			View view = View.inflate(this, R.layout.popupwindow_for_sequencelist, null);
			ListView listView = (ListView) view;
			mSequenceListAdapter = new SequenceListAdapter(this);
			mSequenceListAdapter.setList(getSequenceList());
			listView.setAdapter(mSequenceListAdapter);
			mPopupWindow = new PopupWindow(view, -1, -1);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					findViewById(R.id.LinearLayout_for_default).setBackgroundResource(
							R.drawable.unchecked_for_radio_button);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Matches the tapped row by comparing position with each entry's index.
					// Tapping an unselected option selects it, sets mOrder, marks the sort tab and
					// shows its short label. Tapping the already selected option only closes the
					// popup. Every other entry is deselected. For example, tapping position 2 sets
					// mOrder "price:0". The list reloads only when the choice changed.
					if (mSequenceListAdapter != null) {
						List<Sequence> list = mSequenceListAdapter.getList();
						if (list != null) {
							boolean isSelect = false;
							for (Sequence sequence : list) {
								if (sequence != null) {
									if (position == list.indexOf(sequence)) {
										if (!sequence.selected) {
											sequence.selected = true;
											mOrder = sequence.order;
											mId = R.id.LinearLayout_for_default;
											hidePopupWindow();
											refreshTab();
											mDefaultTextView.setText(sequence.display);
											isSelect = true;
										} else {
											hidePopupWindow();
										}
									} else {
										sequence.selected = false;
									}
								}
							}
							mSequenceListAdapter.notifyDataSetChanged();
							if (isSelect) {
								reLoad();
							}
						}
					}
				}
			});
		}
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * Builds the two-column category popup on first use: parent categories on one side and the
	 * children of the selected parent on the other, starting with mCategoryInfos.
	 */
	private void showPopupWindow2(View v) {
		if (mPopupWindow2 == null) {
			View view = View.inflate(this, R.layout.popupwindow_for_categorylist, null);
			ListView listView = (ListView) view.findViewById(R.id.ListView_for_parent);
			mParentCategoryListAdapter = new ParentCategoryListAdapter(this);
			mParentCategoryListAdapter.setList(mCategoryInfoLists);
			listView.setAdapter(mParentCategoryListAdapter);
			ListView listView2 = (ListView) view.findViewById(R.id.ListView_for_child);
			mChildCategoryListAdapter = new ChildCategoryListAdapter(this);
			mChildCategoryListAdapter.setList(mCategoryInfos);
			listView2.setAdapter(mChildCategoryListAdapter);
			mPopupWindow2 = new PopupWindow(view, -1, -1);
			mPopupWindow2.setFocusable(true);
			mPopupWindow2.setOutsideTouchable(true);
			mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					findViewById(R.id.LinearLayout_for_all).setBackgroundResource(
							R.drawable.unchecked_for_radio_button);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Tapping an unselected parent selects it and shows its children; the others
					// are deselected. Tapping the already selected parent changes nothing.
					List<CategoryInfoList> categoryInfoLists = mParentCategoryListAdapter.getList();
					if (categoryInfoLists != null) {
						boolean isSelect = false;
						for (CategoryInfoList categoryInfoList2 : categoryInfoLists) {
							if (categoryInfoList2 != null) {
								if (position == categoryInfoLists.indexOf(categoryInfoList2)) {
									if (!categoryInfoList2.isSeleted()) {
										categoryInfoList2.setSeleted(true);
										mChildCategoryListAdapter.setList(categoryInfoList2.getLast_category_list());
										isSelect = true;
									}
								} else {
									categoryInfoList2.setSeleted(false);
								}
							}
						}
						if (isSelect) {
							mParentCategoryListAdapter.notifyDataSetChanged();
							mChildCategoryListAdapter.notifyDataSetChanged();
							CategoryInfoList categoryInfoList = (CategoryInfoList) mParentCategoryListAdapter
									.getItem(position);
							if (categoryInfoList != null) {
								String bu_category_id = categoryInfoList.getBu_category_id();
								// A parent id of "0" clears the category filter and reloads, then
								// puts the selection back on the index-1 parent and its children,
								// the same state onSuccess sets up.
								if ("0".equals(bu_category_id)) {
									hidePopupWindow2();
									mId = R.id.LinearLayout_for_all;
									refreshTab();
									mAllTextView.setText(categoryInfoList.getCategory_name());
									mNotAll = false;
									reLoad();
									List<CategoryInfoList> categoryInfoLists2 = mParentCategoryListAdapter.getList();
									if (categoryInfoLists2 != null) {
										for (CategoryInfoList categoryInfoList2 : categoryInfoLists2) {
											if (categoryInfoList2 != null
													&& categoryInfoLists2.indexOf(categoryInfoList2) == 1) {
												categoryInfoList2.setSeleted(true);
												mChildCategoryListAdapter.setList(categoryInfoList2
														.getLast_category_list());
											} else {
												categoryInfoList2.setSeleted(false);
											}
										}
										mParentCategoryListAdapter.notifyDataSetChanged();
										mChildCategoryListAdapter.notifyDataSetChanged();
									}
								} else {
									// A parent with no children is applied as the filter at once;
									// a parent with children keeps the popup open so a child can
									// be picked.
									if (mChildCategoryListAdapter.getCount() == 0) {
										hidePopupWindow2();
										mId = R.id.LinearLayout_for_all;
										refreshTab();
										mAllTextView.setText(categoryInfoList.getCategory_name());
										mNotAll = true;
										mBu_category_id = bu_category_id;
										reLoad();
									}
								}
							}
						}
					}
				}
			});
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// A child tap always applies a filter. A child id of "0" means the selected
					// parent's id and name are used; any other child uses its own.
					CategoryInfo categoryInfo = (CategoryInfo) mChildCategoryListAdapter.getItem(position);
					if (categoryInfo != null) {
						hidePopupWindow2();
						mId = R.id.LinearLayout_for_all;
						refreshTab();
						mNotAll = true;
						String bu_category_id = categoryInfo.getBu_category_id();
						if ("0".equals(bu_category_id)) {
							CategoryInfoList categoryInfoList = (CategoryInfoList) mParentCategoryListAdapter
									.getSelectItem();
							if (categoryInfoList != null) {
								mBu_category_id = categoryInfoList.getBu_category_id();
								mAllTextView.setText(categoryInfoList.getCategory_name());
							}
						} else {
							mBu_category_id = bu_category_id;
							mAllTextView.setText(categoryInfo.getCategory_name());
						}
						reLoad();
					}
				}
			});
		}
		mPopupWindow2.showAsDropDown(v);
	}

	/**
	 * Seven sort options; name and display are the long and short labels, and order is sent
	 * unchanged as the "order" parameter. Only the first starts selected.
	 */
	private List<Sequence> getSequenceList() {
		List<Sequence> list = new ArrayList<Sequence>();
		Sequence sequence1 = new Sequence();
		sequence1.name = "默认排序";
		sequence1.display = "默认排序";
		sequence1.order = "default";
		sequence1.selected = true;
		list.add(sequence1);

		Sequence sequence2 = new Sequence();
		sequence2.name = "价格从高到低";
		sequence2.display = "价格降序";
		sequence2.order = "price:1";
		list.add(sequence2);

		Sequence sequence3 = new Sequence();
		sequence3.name = "价格从低到高";
		sequence3.display = "价格升序";
		sequence3.order = "price:0";
		list.add(sequence3);

		Sequence sequence4 = new Sequence();
		sequence4.name = "销量从高到低";
		sequence4.display = "销量降序";
		sequence4.order = "sales:1";
		list.add(sequence4);

		Sequence sequence5 = new Sequence();
		sequence5.name = "折扣从高到低";
		sequence5.display = "折扣降序";
		sequence5.order = "discount:1";
		list.add(sequence5);

		Sequence sequence6 = new Sequence();
		sequence6.name = "最新上架的商品";
		sequence6.display = "最新上架";
		sequence6.order = "onsell_time";
		list.add(sequence6);

		Sequence sequence7 = new Sequence();
		sequence7.name = "商品名称排序";
		sequence7.display = "品名排序";
		sequence7.order = "name";
		list.add(sequence7);
		return list;
	}

	private void requestData(boolean autoLoad) {
		// Incremented before building the request, so the page sent is 1-based. For example, a
		// brand list's first load sends type=brand, bu_brand_id, order=default, page=1, limit=10,
		// is_stock=0.
		mPage++;
		Map<String, String> params1 = new HashMap<String, String>();
		switch (mType) {
		case TYPE_FOR_CATEGORY:
			params1.put("type", "category");
			params1.put("bu_category_id", mBu_category_id);
			break;
		case TYPE_FOR_BRAND:
			params1.put("type", "brand");
			params1.put("bu_brand_id", mBu_brand_id);
			break;
		case TYPE_FOR_TAG:
			params1.put("type", "tag");
			params1.put("tag_id", mTag_id);
			break;
		default:
			break;
		}
		params1.put("order", mOrder);
		params1.put("page", mPage + "");
		params1.put("limit", LIMIT_VALUE + "");
		if (mOnly) {
			params1.put("is_stock", "1");
		} else {
			params1.put("is_stock", "0");
		}
		// For category lists this writes the same key set above, so the popup's choice takes its
		// place.
		if (mNotAll) {
			params1.put("bu_category_id", mBu_category_id);
		}
		// Both branches send the same request; they differ only in the context passed to
		// newRequest (application context for auto-load, this activity otherwise).
		if (autoLoad) {
			BaseRequest<GoodsList> baseRequest = (BaseRequest<GoodsList>) TaskMethod.API_NO_V2_GOODS_LIST.newRequest(
					params1, getApplicationContext(), this);
			baseRequest.execute();
		} else {
			BaseRequest<GoodsList> baseRequest = (BaseRequest<GoodsList>) TaskMethod.API_NO_V2_GOODS_LIST.newRequest(
					params1, this, GoodsListActivity1.this);
			baseRequest.execute();
		}
	}

	/**
	 * Fetches category filter options only for brand and tag lists; tag lists send the type
	 * "home_tag_goods".
	 */
	private void requestData1() {
		Map<String, String> params1 = new HashMap<String, String>();
		switch (mType) {
		case TYPE_FOR_BRAND:
			params1.put("type", "brand");
			params1.put("bu_brand_id", mBu_brand_id);
			BaseRequest<CategoryInfoList> baseRequest = (BaseRequest<CategoryInfoList>) TaskMethod.API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST
					.newRequest(params1, this, GoodsListActivity1.this);
			baseRequest.execute();
			break;
		case TYPE_FOR_TAG:
			params1.put("type", "home_tag_goods");
			params1.put("tag_id", mTag_id);
			BaseRequest<CategoryInfoList> baseRequest2 = (BaseRequest<CategoryInfoList>) TaskMethod.API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST
					.newRequest(params1, this, GoodsListActivity1.this);
			baseRequest2.execute();
			break;
		default:
			break;
		}
	}

	private void hidePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void hidePopupWindow2() {
		if (mPopupWindow2 != null && mPopupWindow2.isShowing()) {
			mPopupWindow2.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 120 is the cart screen, 10001 the goods detail page; the detail page triggers a count
		// refresh only when it returns result code 10001, not RESULT_OK.
		switch (requestCode) {
		case 120:
			if (resultCode == RESULT_OK) {
				Map<String, String> params2 = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> baseRequest2 = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL
						.newRequest(params2, this, GoodsListActivity1.this);
				baseRequest2.execute();
			}
			break;
		case 10001:
			if (resultCode == 10001) {
				Map<String, String> params2 = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> baseRequest2 = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL
						.newRequest(params2, this, GoodsListActivity1.this);
				baseRequest2.execute();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPreExe(TaskMethod tm) {

	}

	@Override
	public void onSuccess(TaskMethod tm, Object resultModel) {
		// Dispatches each reply by the request that produced it.
		switch (tm) {
		case API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST: {
			ListModel<CategoryInfoList> listModel = (ListModel<CategoryInfoList>) resultModel;
			if (listModel != null) {
				List<CategoryInfoList> categoryInfoLists = listModel.getList();
				if (categoryInfoLists != null) {
					for (CategoryInfoList categoryInfoList : categoryInfoLists) {
						if (categoryInfoList != null) {
							// The entry at index 1 starts selected, and its children become the
							// popup's first child list.
							if (categoryInfoLists.indexOf(categoryInfoList) == 1) {
								categoryInfoList.setSeleted(true);
								mCategoryInfos = categoryInfoList.getLast_category_list();
							}
						}
					}
				}
				// Stored even when the reply's list is null; the category tab then stays closed
				// and pull-down asks again.
				mCategoryInfoLists = categoryInfoLists;
			}
		}
			break;
		case API_NO_V2_GOODS_LIST: {
			// Ends the refresh indicator for both pull-down and auto-load replies.
			mPullToRefreshListView.onRefreshComplete();
			ListModel<GoodsList> listModel = (ListModel<GoodsList>) resultModel;
			if (listModel != null) {
				mTotal = listModel.getTotal();
				// Page 1 replaces the list; later pages are appended. For example, after a
				// pull-down the old items are cleared here, not before the request.
				if (mPage == 1) {
					getList().clear();
				}
				getList().addAll(listModel.getList());
				getGoodsListAdapter2().notifyDataSetChanged();
			}
		}
			break;
		case API_NO_V3_CART_ADD: {
			AppMethod.trackCustomKVEvent("add_cart1", "add", "cart1", this);
			// The reply is the server's message string, shown as a toast; the badge count is then
			// fetched again.
			String result = (String) resultModel;
			AppUtils.showToast(this, result);
			Map<String, String> params2 = new HashMap<String, String>();
			BaseRequest<ShoppingCartCount> baseRequest2 = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL
					.newRequest(params2, this, GoodsListActivity1.this);
			baseRequest2.execute();
		}
			break;
		case API_NO_V3_CART_GOODS_TOTAL: {
			ListModel<ShoppingCartCount> listModel = (ListModel<ShoppingCartCount>) resultModel;
			if (listModel != null) {
				List<ShoppingCartCount> list = listModel.getList();
				if (list != null) {
					for (ShoppingCartCount shoppingCartCount : list) {
						if (shoppingCartCount != null) {
							// Each non-null entry overwrites the badge, so the last one wins. A
							// positive total shows the number, and zero hides the badge.
							int total = Integer.parseInt(shoppingCartCount.getTotal());
							if (total > 0) {
								mCartNumberTextView.setText(total + "");
								mCartNumberTextView.setVisibility(View.VISIBLE);
							} else if (total == 0) {
								mCartNumberTextView.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
			break;
		case API_NO_V1_ORDERS_CONFIRM: {
			ListModel<ConfirmInfo> listModel = (ListModel<ConfirmInfo>) resultModel;
			if (listModel != null) {
				// Passes the goods id, the quantity "1" and the first confirm info to
				// ConfirmOrderActivity.
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", mGoodsId);
				bundle.putString("total", mBuyImmediatelyTotal);
				List<ConfirmInfo> list = listModel.getList();
				Intent intent = new Intent(GoodsListActivity1.this, ConfirmOrderActivity.class);
				intent.putExtras(bundle);
				IntentDataHelper.addOrdersConfirmInfo(intent, list.get(0));
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod tm, int errorcoode, String errorMessage) {
		boolean error = false;
		switch (tm) {
		case API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST:
			error = true;
			break;
		case API_NO_V2_GOODS_LIST:
			mPullToRefreshListView.onRefreshComplete();
			// Undoes the increment from requestData, so the next attempt asks for the same page.
			// For example, mPage goes 2 to 3, the request fails, and mPage is back at 2.
			mPage--;
			break;
		default:
			break;
		}
		return error;
	}

	@Override
	public void onAddCart(GoodsList goodsList) {
		if (mLogined) {
			if (goodsList != null) {
				mGoodsId = goodsList.getId();
				mBuyImmediatelyTotal = "1";
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", goodsList.getId());
				String transaction_type = goodsList.getTransaction_type(); // 交易类型
				if ("0".equals(transaction_type)) {
					BaseRequest<String> baseRequest = (BaseRequest<String>) TaskMethod.API_NO_V3_CART_ADD.newRequest(
							params, this, GoodsListActivity1.this);
					baseRequest.execute();
				} else if ("1".equals(transaction_type)) {
					params.put("total", "1");
					BaseRequest<ConfirmInfo> baseRequest2 = (BaseRequest<ConfirmInfo>) TaskMethod.API_NO_V1_ORDERS_CONFIRM
							.newRequest(params, this, this);
					baseRequest2.execute();
				}
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postition, long id) {
		Adapter listAdapter = (Adapter) adapterView.getAdapter();
		GoodsList goodsList = (GoodsList) listAdapter.getItem(postition);
		if (goodsList != null) {
			String bu_goods_id = goodsList.getId();
			String region_id = Storage.getRegionId(this);
			Bundle b = new Bundle();
			b.putString("bu_goods_id", bu_goods_id);

			b.putString("target_page", "goods_info_page");
			b.putString("title", this.getResources().getString(R.string.goods_info));
			b.putString("url", Html5Constants.GOODS_INFO + Config.getSessionId(this) + "&" + "region_id=" + region_id
					+ "&" + "bu_goods_id=" + bu_goods_id + "&" + "bu_code=" + Storage.getBuCode(this));
			Intent intent = new Intent(this, Html5Page.class);
			intent.putExtras(b);
			startActivityForResult(intent, 10001);
		}
	}

	/**
	 * Created on first call and then kept; every reader and the adapter share this one instance.
	 */
	public List<GoodsList> getList() {
		if (list == null) {
			list = new ArrayList<GoodsList>();
		}
		return list;
	}

	public GoodsListAdapter2 getGoodsListAdapter2() {
		if (goodsListAdapter2 == null) {
			goodsListAdapter2 = new GoodsListAdapter2(this);
		}
		return goodsListAdapter2;
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}
}
