/*
 * Shows the search results for the host SearchResultActivity's keyword as a paged pull-to-refresh
 * list, with a category popup, a sort-order popup, a filter button and a cart badge. onCreateView
 * wires the views and sends the first goods request, the category request and, if logged in, a
 * cart-count request; every reply returns through onSuccess or onError, switched on TaskMethod.
 * The query state (mBrandName, mCategoryCode, mIsParentCategory, mOrder, mPage) is read fresh by
 * requestData on each call. The popups change that state and then call reLoad, which empties the
 * list and restarts at page 1. Paging depends on requestData raising mPage before it sends and on
 * onError lowering it again.
 */
package cn.com.dalvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.SearchResultActivity;
import cn.com.dalvotix.adapter.ChildCategoryListAdapter;
import cn.com.dalvotix.adapter.GoodsListAdapter3;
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
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 搜索结果的Content中间页面fragment
 * @FileName ContentFragment.java
 * @Packge cn.com.dalvotix.fragment
 * 
 */
public class ContentFragment extends Fragment implements View.OnClickListener, IRequestCallback,
		AdapterView.OnItemClickListener, GoodsListAdapter3.Listener {

	private LinearLayout mAllLinearLayout;
	private TextView mAllTextView;
	private LinearLayout mLinearLayout;
	private LinearLayout mDefaultLinearLayout;
	private TextView mDefaultTextView;
	private RelativeLayout mCartRelativeLayout;
	private TextView mCartNumberTextView;
	private LinearLayout mEmptyLinearLayout;
	private TextView mKeywordTextView;
	/**
	 * Its compound drawables are cleared whenever a category is picked, and it is disabled and
	 * greyed when the first search comes back empty.
	 */
	public Button mFiltButton;
	private PullToRefreshListView mPullToRefreshListView;

	private List<GoodsList> mList;
	private GoodsListAdapter3 mGoodsListAdapter3;
	/**
	 * Sent as brand_name. It is reset to "" together with the MenuFragment's copy each time a
	 * category is chosen, so a category change always drops the brand filter.
	 */
	public String mBrandName = "";
	public String mCategoryCode = "";
	/**
	 * Number of the last page requested, where 0 means none yet. requestData increments it before
	 * sending, so the first request asks for page 1, and onSuccess treats page 1 as a fresh list.
	 */
	private int mPage = 0;
	/**
	 * Empty only for the very first request; requestData sets it to "default" after sending, and
	 * the sort popup replaces it with the chosen entry's order string.
	 */
	private String mOrder = "";
	private int mTotal;
	/**
	 * Parent categories from the category request; null until that reply arrives, and while null
	 * or empty the "All" tab ignores taps.
	 */
	private List<CategoryInfoList> mCategoryInfoLists;
	/**
	 * "1" when mCategoryCode names a parent category, "0" for a child category, "" when no
	 * category filter is set.
	 */
	public String mIsParentCategory = "";
	private PopupWindow mPopupWindow;
	private ParentCategoryListAdapter mParentCategoryListAdapter;
	private ChildCategoryListAdapter mChildCategoryListAdapter;
	private PopupWindow mPopupWindow1;
	private SequenceListAdapter mSequenceListAdapter;
	/**
	 * Set on each goods reply: true when that page held no items.
	 */
	private boolean mLoadAll;
	private static final String IS_PARENT_CATEGORY = "1";
	private static final String IS_NOT_PARENT_CATEGORY = "0";
	/**
	 * Children of the parent entry at index 1, taken from the category reply and used to fill the
	 * child list when the category popup is first built.
	 */
	private List<CategoryInfo> mCategoryInfos;
	private MenuFragment mMenuFragment;
	private SearchResultActivity mSearchResultActivity;
	/**
	 * Login state cached at view creation; onResume sets it to true once the user has logged in.
	 */
	private boolean mLogined;
	/**
	 * Both are saved by onAddCart and read back when the order-confirm reply arrives.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is hosted by any other activity type.
		mSearchResultActivity = (SearchResultActivity) activity;
		// Category picks later write this fragment's mBrandName and mBrandTextView, so a fragment
		// must be attached at R.id.menu_frame by then.
		mMenuFragment = (MenuFragment) mSearchResultActivity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	public ContentFragment() {
		// Created once and only cleared or appended to afterwards, so the adapter handed this list
		// in onCreateView keeps working from the same instance.
		mList = new ArrayList<GoodsList>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read once here; a login made later is picked up in onResume.
		mLogined = Config.getLoginStat(mSearchResultActivity);

		View contentView = inflater.inflate(R.layout.fragment_content, null);
		// 返回
		contentView.findViewById(R.id.imageview_back).setOnClickListener(this);
		// 搜索关键字
		mKeywordTextView = (TextView) contentView.findViewById(R.id.textview_keyword);
		// The keyword belongs to the host activity and is also what requestData and requestData1
		// send as "key".
		mKeywordTextView.setText(mSearchResultActivity.mKey);
		mKeywordTextView.setOnClickListener(this);
		// 清空关键字
		contentView.findViewById(R.id.imageview_clear).setOnClickListener(this);
		// 筛选按钮
		mFiltButton = (Button) contentView.findViewById(R.id.button_filt);
		mFiltButton.setOnClickListener(this);
		// 商品分类筛选（标签筛选）、默认排序、购物车
		mLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll);
		// 全部
		mAllLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_all);
		mAllLinearLayout.setOnClickListener(this);
		mAllTextView = (TextView) contentView.findViewById(R.id.tv_all);
		// 默认排序
		mDefaultLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_default);
		mDefaultLinearLayout.setOnClickListener(this);
		mDefaultTextView = (TextView) contentView.findViewById(R.id.tv_default);
		// 购物车
		mCartRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_cart);
		mCartNumberTextView = (TextView) contentView.findViewById(R.id.tv_cart);
		mCartRelativeLayout.setOnClickListener(this);
		// 空视图
		mEmptyLinearLayout = (LinearLayout) contentView.findViewById(R.id.ll_empty);
		// 搜索结果列表
		mPullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.listview_goods);
		ListView mListView = mPullToRefreshListView.getRefreshableView();

		mGoodsListAdapter3 = new GoodsListAdapter3(mSearchResultActivity, this);
		// Later changes mutate mList in place and then call notifyDataSetChanged on this adapter.
		mGoodsListAdapter3.setData(mList);
		mListView.setAdapter(mGoodsListAdapter3);
		mListView.setOnItemClickListener(this);

		// BOTH enables pull-down refresh and pull-up load-more; scrolling is locked during a
		// refresh so the list does not move while a page is in flight.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownRefresh();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up fetches the next page, mPage + 1, and onSuccess appends it to the
				// existing rows.
				mPullToRefreshListView.autoLoad();
				requestData(true);
			}
		});

		// Initial load: goods page 1 with an empty order, then the category list for the tab
		// popup.
		requestData(false);
		requestData1();

		// 获取购物车商品总数
		if (mLogined) {
			Map<String, String> params1 = new HashMap<String, String>();
			// The badge count is fetched only for a logged-in user.
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params1, mSearchResultActivity, this).execute();
		}

		return contentView;
	}

	public void pullDownRefresh() {
		// Retries the category request when it earlier failed or returned nothing, so the "All"
		// tab can become usable after a refresh.
		if (mCategoryInfoLists == null || mCategoryInfoLists.size() <= 0) {
			requestData1();
		}
		// Page 1 makes onSuccess clear the list only when the new data arrives, so the old rows
		// stay visible during the pull-down.
		mPage = 0;
		requestData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fires once, when the user has logged in since the view was created (for example via the
		// LoginActivity opened from the cart or add-to-cart); after that mLogined stays true and
		// no further fetch happens here.
		if (!mLogined && Config.getLoginStat(mSearchResultActivity)) {
			mLogined = true;
			// 获取购物车商品总数
			Map<String, String> params1 = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params1, mSearchResultActivity, this).execute();
		}
	}

	/**
	 * @Description 请求搜索列表数据
	 * @param reload true时以应用上下文发起请求（下拉刷新、上拉加载），false时以当前Activity发起请求
	 */
	private void requestData(boolean reload) {
		// Example: from mPage 0 the request asks for page 1; after two pull-ups it asks for page
		// 3.
		mPage++;
		Map<String, String> map = new HashMap<String, String>();

		map.put("type", "search");
		map.put("key", mSearchResultActivity.mKey);
		map.put("brand_name", mBrandName);
		map.put("category_code", mCategoryCode);
		map.put("is_parent_category", mIsParentCategory);
		map.put("page", mPage + "");
		map.put("order", mOrder);
		if (reload) {
			TaskMethod.API_NO_V2_SEARCH_GOODS_LIST.newRequest(map, getActivity().getApplicationContext(), this).execute();
		} else {
			TaskMethod.API_NO_V2_SEARCH_GOODS_LIST.newRequest(map, mSearchResultActivity, this).execute();
		}
		// Runs after the request is built, so the first request sends an empty order and later
		// ones send "default" unless a sort was chosen.
		if (TextUtils.isEmpty(mOrder)) {
			mOrder = "default";
		}
	}

	/**
	 * @Description 请求商品分类列表数据
	 */
	private void requestData1() {
		// Only the keyword is sent; the reply fills mCategoryInfoLists and mCategoryInfos in
		// onSuccess.
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", mSearchResultActivity.mKey);
		TaskMethod.API_NO_V2_SEARCH_CATEGORY_LIST.newRequest(map, mSearchResultActivity, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing finishes with result code 10, which tells the caller this exit came from the
		// clear button rather than plain back.
		case R.id.imageview_clear:
			mKeywordTextView.setText("");
			mSearchResultActivity.setResult(10);
			mSearchResultActivity.finish();
			mSearchResultActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.imageview_back:
			mSearchResultActivity.finish();
			mSearchResultActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Finishes like back but without a result code, returning to the previous screen where the
		// keyword is entered.
		case R.id.textview_keyword:
			// 点击回到第一页界面重新编辑搜索关键字
			mSearchResultActivity.finish();
			mSearchResultActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.button_filt:
			// Has no effect on the list itself; after an empty first result the button is made
			// unclickable and the menu's touch mode is locked.
			mSearchResultActivity.getSlidingMenu().showMenu();
			break;
		case R.id.ll_all:
			// The tab is highlighted only while the popup is open; the popup's dismiss listener
			// restores the unchecked background.
			if (mCategoryInfoLists != null && mCategoryInfoLists.size() > 0) {
				mAllLinearLayout.setBackgroundResource(R.drawable.checked_for_radio_button1);
				showPopupWindow(v);
			}
			break;
		case R.id.ll_default:
			mDefaultLinearLayout.setBackgroundResource(R.drawable.checked_for_radio_button1);
			showPopupWindow1(v);
			break;
		case R.id.rl_cart:
			// The cart screen is started with request code 120 so that an OK result refreshes the
			// badge in onActivityResult; a guest goes to login, and onResume fetches the count
			// once they return logged in.
			if (mLogined) {
				AppMethod.trackCustomKVEvent("cart_button2","cart", "button2",getActivity());
				startActivityForResult(new Intent(mSearchResultActivity, ShoppingCartHaveDataActivity.class), 120);
			} else {
				startActivity(new Intent(mSearchResultActivity, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * @Description 显示popupWindow
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Built lazily on first open, and the adapters receive the category lists at that moment;
		// later opens reuse the same window and listeners.
		if (mPopupWindow == null) {
			View popupView = View.inflate(mSearchResultActivity, R.layout.popupwindow_for_categorylist, null);
			ListView listView = (ListView) popupView.findViewById(R.id.ListView_for_parent);
			mParentCategoryListAdapter = new ParentCategoryListAdapter(mSearchResultActivity);
			mParentCategoryListAdapter.setList(mCategoryInfoLists);
			listView.setAdapter(mParentCategoryListAdapter);
			ListView listView1 = (ListView) popupView.findViewById(R.id.ListView_for_child);
			mChildCategoryListAdapter = new ChildCategoryListAdapter(mSearchResultActivity);
			mChildCategoryListAdapter.setList(mCategoryInfos);
			listView1.setAdapter(mChildCategoryListAdapter);

			// -1 is MATCH_PARENT for both width and height.
			mPopupWindow = new PopupWindow(popupView, -1, -1);
			mPopupWindow.setFocusable(true);
			// Focusable plus outside-touchable with a background drawable lets an outside tap or
			// the back key dismiss the window, which triggers the listener that resets the tab.
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mAllLinearLayout.setBackgroundResource(R.drawable.unchecked_for_radio_button);
				}
			});
			// Selecting a parent marks it and unmarks all others; only a parent that was not
			// already selected swaps in its children and sets isChanged, so tapping the current
			// parent does nothing and leaves the popup open.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					List<CategoryInfoList> list = mParentCategoryListAdapter.getList();
					if (list != null) {
						boolean isChanged = false;
						for (CategoryInfoList categoryInfoList : list) {
							if (categoryInfoList != null) {
								// indexOf finds the first equal element, so this position match
								// assumes the entries are distinct.
								if (position == list.indexOf(categoryInfoList)) {
									if (!categoryInfoList.isSeleted()) {
										categoryInfoList.setSeleted(true);
										mChildCategoryListAdapter.setList(categoryInfoList.getLast_category_list());
										isChanged = true;
									}
								} else {
									categoryInfoList.setSeleted(false);
								}
							}
						}
						if (isChanged) {
							mParentCategoryListAdapter.notifyDataSetChanged();
							mChildCategoryListAdapter.notifyDataSetChanged();
							CategoryInfoList categoryInfoList1 = (CategoryInfoList) mParentCategoryListAdapter.getItem(position);
							if (categoryInfoList1 != null) {
								String bu_category_id = categoryInfoList1.getBu_category_id();
								// A parent whose bu_category_id is "0" clears the category and
								// brand filters, reloads, and reselects the entry at index 1 so
								// the popup looks as it did after the first category reply.
								if ("0".equals(bu_category_id)) {
									hidePopupWindow();
									// 修改标签排列
									mAllTextView.setText(categoryInfoList1.getCategory_name());
									// 修改分类CategoryCode
									mCategoryCode = "";
									mIsParentCategory = "";
									
									mBrandName = "";
									mMenuFragment.mBrandName = "";
									mFiltButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
									mMenuFragment.mBrandTextView.setText(mMenuFragment.mBrandName);

									reLoad();

									List<CategoryInfoList> list2 = mParentCategoryListAdapter.getList();
									if (list2 != null) {
										for (CategoryInfoList categoryInfoList2 : list2) {
											if (categoryInfoList2 != null) {
												if (list2.indexOf(categoryInfoList2) == 1) {
													categoryInfoList2.setSeleted(true);
													mChildCategoryListAdapter.setList(categoryInfoList2.getLast_category_list());
												} else {
													categoryInfoList2.setSeleted(false);
												}
											}
										}
										mParentCategoryListAdapter.notifyDataSetChanged();
										mChildCategoryListAdapter.notifyDataSetChanged();
									}
									return;
								}
								// Checked after the tapped parent's children were loaded: a parent
								// with no children is applied directly as a parent category ("1");
								// otherwise the popup stays open for a child pick.
								if (mChildCategoryListAdapter.getCount() == 0) {
									hidePopupWindow();
									// 修改标签排列
									mAllTextView.setText(categoryInfoList1.getCategory_name());
									// 修改分类CategoryCode
									mCategoryCode = categoryInfoList1.getCategory_code();
									mIsParentCategory = "1";
									
									mBrandName = "";
									mFiltButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
									mMenuFragment.mBrandName = "";
									mMenuFragment.mBrandTextView.setText(mMenuFragment.mBrandName);

									reLoad();
								}
							}
						}
					}
				}
			});

			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any child tap closes the popup, clears the brand filter and reloads. A child
					// with bu_category_id "0" stands for the whole selected parent (its code, flag
					// "1"); any other child is applied by its own code with flag "0".
					CategoryInfo categoryInfo = (CategoryInfo) mChildCategoryListAdapter.getItem(position);
					if (categoryInfo != null) {
						hidePopupWindow();
						String bu_category_id = categoryInfo.getBu_category_id();
						if ("0".equals(bu_category_id)) {
							CategoryInfoList categoryInfoList = (CategoryInfoList) mParentCategoryListAdapter.getSelectItem();
							if (categoryInfoList != null) {
								// 修改分类CategoryCode
								mCategoryCode = categoryInfoList.getCategory_code();
								mIsParentCategory = "1";
								// 修改标签排列
								mAllTextView.setText(categoryInfoList.getCategory_name());
							}
						} else {
							// 修改分类CategoryCode
							mCategoryCode = categoryInfo.getCategory_code();
							mIsParentCategory = "0";
							// 修改标签排列
							mAllTextView.setText(categoryInfo.getCategory_name());
						}
						
						mBrandName = "";
						mFiltButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						mMenuFragment.mBrandName = "";
						mMenuFragment.mBrandTextView.setText(mMenuFragment.mBrandName);

						reLoad();
					}
				}
			});
		}
		// Drops below the tapped tab.
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * @Description 显示popupWindow1
	 * @param v
	 */
	private void showPopupWindow1(View v) {
		if (mPopupWindow1 == null) {
			View popupView = View.inflate(mSearchResultActivity, R.layout.popupwindow_for_sequencelist, null);
			// The layout's root view is the ListView itself, so it doubles as the popup content.
			ListView mListView = (ListView) popupView;
			mSequenceListAdapter = new SequenceListAdapter(mSearchResultActivity);
			// A fresh list whose first entry, "default", starts selected, matching the order that
			// requestData falls back to.
			mSequenceListAdapter.setList(getSequenceList());
			mListView.setAdapter(mSequenceListAdapter);

			mPopupWindow1 = new PopupWindow(mListView, -1, -1);
			mPopupWindow1.setFocusable(true);
			mPopupWindow1.setOutsideTouchable(true);
			mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mDefaultLinearLayout.setBackgroundResource(R.drawable.unchecked_for_radio_button);
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mSequenceListAdapter != null) {
						List<Sequence> list = mSequenceListAdapter.getList();
						if (list != null) {
							boolean isChanged = false;
							// Tapping an unselected entry selects it, stores its order string,
							// updates the tab label and triggers a reload; tapping the selected
							// one only closes the popup.
							for (Sequence sequence : list) {
								if (sequence != null) {
									if (position == list.indexOf(sequence)) {
										if (!sequence.selected) {
											sequence.selected = true;
											mOrder = sequence.order;
											hidePopupWindow1();
											// 修改标签排列
											mDefaultTextView.setText(sequence.display);
											isChanged = true;
										} else {
											hidePopupWindow1();
										}
									} else {
										sequence.selected = false;
									}
								}
							}
							// Notified on every tap so the cleared selection flags are redrawn
							// even when nothing changed.
							mSequenceListAdapter.notifyDataSetChanged();
							if (isChanged) {
								reLoad();
							}
						}
					}
				}
			});
		}
		mPopupWindow1.showAsDropDown(v);
	}

	/**
	 * @Description 获取排序数据源
	 * @return 排序数据源
	 */
	private List<Sequence> getSequenceList() {
		// Seven entries; each order string is sent unchanged as the "order" parameter, and display
		// is the short label shown on the tab.
		List<Sequence> list = new ArrayList<Sequence>();
		Sequence sequence = new Sequence();
		sequence.name = "默认排序";
		sequence.display = "默认排序";
		sequence.order = "default";
		sequence.selected = true;
		list.add(sequence);
		Sequence sequence1 = new Sequence();
		sequence1.name = "价格从高到低";
		sequence1.display = "价格降序";
		sequence1.order = "price:1";
		list.add(sequence1);
		Sequence sequence2 = new Sequence();
		sequence2.name = "价格从低到高";
		sequence2.display = "价格升序";
		sequence2.order = "price:0";
		list.add(sequence2);
		Sequence sequence3 = new Sequence();
		sequence3.name = "销量从高到低";
		sequence3.display = "销量降序";
		sequence3.order = "sales:1";
		list.add(sequence3);
		Sequence sequence5 = new Sequence();
		sequence5.name = "折扣从高到低";
		sequence5.display = "折扣降序";
		sequence5.order = "discount:1";
		list.add(sequence5);
		Sequence sequence7 = new Sequence();
		sequence7.name = "最新上架的商品";
		sequence7.display = "最新上架";
		sequence7.order = "onsell_time";
		list.add(sequence7);
		Sequence sequence8 = new Sequence();
		sequence8.name = "商品名称排序";
		sequence8.display = "品名排序";
		sequence8.order = "name";
		list.add(sequence8);
		return list;
	}

	/**
	 * @Description 隐藏popupWindow
	 */
	private void hidePopupWindow() {
		// The null check covers calls before the popup was ever built, and the isShowing check
		// skips a window that is already hidden.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * @Description 隐藏popupWindow1
	 */
	private void hidePopupWindow1() {
		if (mPopupWindow1 != null && mPopupWindow1.isShowing()) {
			mPopupWindow1.dismiss();
		}
	}

	/**
	 * @Description 重新加载数据
	 */
	public void reLoad() {
		// 清空数据
		mList.clear();
		mGoodsListAdapter3.notifyDataSetChanged();
		// 重置分页
		mPage = 0;
		// 请求数据
		requestData(false);
	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	@Override
	public void onSuccess(TaskMethod task, Object result) {
		switch (task) {
		// The entry at index 1 is preselected and its children become the initial child list; with
		// fewer than two entries nothing is preselected and mCategoryInfos stays null.
		case API_NO_V2_SEARCH_CATEGORY_LIST:
			@SuppressWarnings("unchecked")
			ListModel<CategoryInfoList> listModel = (ListModel<CategoryInfoList>) result;
			if (listModel != null) {
				List<CategoryInfoList> list = listModel.getList();
				if (list != null) {
					for (CategoryInfoList categoryInfoList : list) {
						if (categoryInfoList != null) {
							if (list.indexOf(categoryInfoList) == 1) {
								categoryInfoList.setSeleted(true);
								mCategoryInfos = categoryInfoList.getLast_category_list();
							}
						}
					}
				}
				// Stored even when the reply's list is null, which keeps the "All" tab disabled
				// and lets pullDownRefresh retry.
				mCategoryInfoLists = list;
			}
			break;
		case API_NO_V2_SEARCH_GOODS_LIST:
			// The refresh indicator is stopped first, whatever the reply contains.
			mPullToRefreshListView.onRefreshComplete();

			@SuppressWarnings("unchecked")
			ListModel<GoodsList> listModel1 = (ListModel<GoodsList>) result;
			if (listModel1 != null) {
				mTotal = listModel1.getTotal();
				List<GoodsList> list = listModel1.getList();
				if (list != null && list.size() > 0) {
					mLoadAll = false;
				} else {
					mLoadAll = true;
				}
				// Only page 1 replaces the rows; later pages are appended.
				if (mPage == 1) {
					mList.clear();
				}
				if (list != null) {
					mList.addAll(list);
				}
				mGoodsListAdapter3.notifyDataSetChanged();
				// A GONE tab bar marks that no result has been shown yet. A non-empty first result
				// reveals the tab bar and cart; an empty one greys and disables the filter button,
				// locks the sliding menu with touch mode 2 and shows the empty view. Once the bar
				// is visible, an empty filtered result only raises a toast.
				if (mLinearLayout.getVisibility() == View.GONE) {
					if (mTotal != 0 && mGoodsListAdapter3.getCount() != 0) {
						mEmptyLinearLayout.setVisibility(View.GONE);
						mCartRelativeLayout.setVisibility(View.VISIBLE);
						mLinearLayout.setVisibility(View.VISIBLE);
					} else {
						mFiltButton.setClickable(false);
						mFiltButton.setTextColor(getResources().getColor(R.color.gray));
						// 禁止滑出侧边菜单
						mSearchResultActivity.getSlidingMenu().setTouchModeAbove(2);
						mEmptyLinearLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (mTotal == 0 || mGoodsListAdapter3.getCount() == 0) {
						AppUtils.showToast(mSearchResultActivity, "当前筛选条件下暂无商品");
					}
				}
			}
			break;
		case API_NO_V3_CART_ADD:
			AppMethod.trackCustomKVEvent("add_cart1","add", "cart1",getActivity());
			// The reply for this task is a message string, shown as is; the badge is then
			// refreshed with a new count request.
			String success = (String) result;
			AppUtils.showToast(mSearchResultActivity, success);

			Map<String, String> totalParams = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(totalParams, mSearchResultActivity, this).execute();
			break;
		case API_NO_V3_CART_GOODS_TOTAL:
			@SuppressWarnings("unchecked")
			ListModel<ShoppingCartCount> listModel2 = (ListModel<ShoppingCartCount>) result;
			if (listModel2 != null) {
				List<ShoppingCartCount> list2 = listModel2.getList();
				if (list2 != null) {
					for (ShoppingCartCount shoppingCartCount : list2) {
						if (shoppingCartCount != null) {
							// Each non-null entry overwrites the badge, so the last one wins: a
							// positive total shows the number, zero hides it, a negative value
							// leaves it unchanged.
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
			break;
		case API_NO_V1_ORDERS_CONFIRM:
			@SuppressWarnings("unchecked")
			ListModel<ConfirmInfo> listModel4 = (ListModel<ConfirmInfo>) result;
			if(listModel4 != null) {
				// Carries the goods id and total saved by onAddCart, together with the first
				// ConfirmInfo of the reply, into the order-confirm screen.
				Bundle mBundle = new Bundle();
				mBundle.putString("goods_id", mGoodsId);
				mBundle.putString("total", mBuyImmediatelyTotal);
				
				List<ConfirmInfo> confirmList = listModel4.getList();
				Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
				intent.putExtras(mBundle);
				IntentDataHelper.addOrdersConfirmInfo(intent, confirmList.get(0));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod task, int errorcoode, String errorMessage) {
		switch (task) {
		case API_NO_V2_SEARCH_GOODS_LIST:
			// The page counter is rolled back so the next pull asks for the same page. Example:
			// mPage 2 sends page 3, which fails; mPage returns to 2 and the next pull-up asks for
			// 3 again.
			mPullToRefreshListView.onRefreshComplete();
			mPage--;
			break;
		case API_NO_V2_SEARCH_CATEGORY_LIST:
			// Returns true only for the category request and false for all other tasks;
			// mCategoryInfoLists is left unchanged, so pullDownRefresh retries the category
			// request.
			return true;
		default:
			break;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The cart screen (request 120) returning OK refreshes the badge, with setAlwaysShow(true)
		// set on the request.
		case 120:
			if (resultCode == Activity.RESULT_OK) {
				Map<String, String> params = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> request = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params,
						mSearchResultActivity, this);
				request.setAlwaysShow(true);
				request.execute();
			}
			break;
		// The goods detail page, started with code 10001 in onItemClick, reports result 10001 when
		// the badge needs refreshing.
		case 10001:
			if (resultCode == 10001) {
				Map<String, String> params = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> request = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params,
						mSearchResultActivity, this);
				request.setAlwaysShow(true);
				request.execute();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the parent's adapter instead of mGoodsListAdapter3, so when
		// ListView wraps the adapter (as it does once header views exist) the position goes
		// through that wrapper.
		Adapter adapter = (Adapter) parent.getAdapter();
		GoodsList goodsList = (GoodsList) adapter.getItem(position);
		if (goodsList != null) {
			String bu_goods_id = goodsList.getId();// 商品ID
			String region_id = Storage.getRegionId(mSearchResultActivity);
			Bundle mBundle = new Bundle();
			mBundle.putString("bu_goods_id", bu_goods_id);
			mBundle.putString("target_page", "goods_info_page");
			mBundle.putString("title", getResources().getString(R.string.goods_info));
			// The detail URL appends the session id, region id, goods id and bu code to
			// Html5Constants.GOODS_INFO.
			mBundle.putString("url", Html5Constants.GOODS_INFO + Config.getSessionId(mSearchResultActivity) + "&" + "region_id="
					+ region_id + "&" + "bu_goods_id=" + bu_goods_id + "&" + "bu_code=" + Storage.getBuCode(getActivity()));
			Intent intent = new Intent(mSearchResultActivity, Html5Page.class);
			intent.putExtras(mBundle);
			// Code 10001 routes the result back to onActivityResult so the cart badge can be
			// refreshed.
			startActivityForResult(intent, 10001);
		}
	}

	@Override
	public void onAddCart(GoodsList goodsList) {
		// A guest is sent to login, and nothing is added.
		if (mLogined) {
			if (goodsList != null) {
				mGoodsId = goodsList.getId();
				// The total "1" and the goods id are kept for the order-confirm reply, which needs
				// them to build the ConfirmOrderActivity extras.
				mBuyImmediatelyTotal = "1";
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", goodsList.getId());
				String transaction_type = goodsList.getTransaction_type();
				// transaction_type "0" adds to the cart; "1" skips the cart and requests order
				// confirmation for one unit; any other value sends no request.
				if ("0".equals(transaction_type)) {
					TaskMethod.API_NO_V3_CART_ADD.newRequest(params, mSearchResultActivity, this).execute();
				} else if ("1".equals(transaction_type)) {
					params.put("total", "1");
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params, mSearchResultActivity, this).execute();
				}
			}
		}else {
			startActivity(new Intent(mSearchResultActivity, LoginActivity.class));
		}
	}
}
