/*
 * Shows the promotion channel's goods list with paging, category filtering, sort order and an
 * in-stock toggle, and lets the user add goods to the cart or buy them at once. onResume starts
 * two requests: one for goods and one for the category tree. Both answers come back through
 * onSuccess or onError. The fields mPage, mOrder, mOnly, mNotAll and mBu_category_id make up the
 * query state that requestData turns into request parameters. The popups and the in-stock tab
 * change that state and then call reLoad, which clears the list and fetches page 1 again.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.ConfirmOrderActivity;
import cn.com.dalvotix.activity.MainActivity;
import cn.com.dalvotix.activity.SearchActivity;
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
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseFragment;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;

import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销频道 Fragment
 */
public class PromotionFragment extends BaseFragment implements IRequestCallback, GoodsListAdapter2.Listener, AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Page counter start value; requestData increments before sending, so the first request asks
	 * for page 1.
	 */
	public final static int PAGE_VALUE = 0;
	/**
	 * Page size sent as "limit" and used to turn mTotal into a page count when the last item
	 * becomes visible.
	 */
	public final static int LIMIT_VALUE = 10;
	private GoodsListAdapter2 goodsListAdapter2;
	private List<GoodsList> list;
	private List<CategoryInfoList> mCategoryInfoLists;
	private List<CategoryInfo> mCategoryInfos;
	/**
	 * Last page requested; it is advanced before the request is sent and stepped back in onError
	 * when a goods-list request fails.
	 */
	private int mPage = PAGE_VALUE;
	private TextView mAllTextView;
	private TextView mDefaultTextView;
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindow2;

	private SequenceListAdapter mSequenceListAdapter;
	private ParentCategoryListAdapter mParentCategoryListAdapter;
	private ChildCategoryListAdapter mChildCategoryListAdapter;
	/**
	 * Total goods count from the latest goods-list answer; zero until one arrives, and while it is
	 * zero no further page is loaded.
	 */
	private int mTotal;
	/**
	 * Sort key sent as "order"; it starts as "default" and is replaced by the chosen
	 * Sequence.order.
	 */
	private String mOrder;
	/**
	 * When true, requests send is_stock=1 instead of 0; the in-stock tab toggles it.
	 */
	private boolean mOnly;
	/**
	 * View id of the current tab, compared against the tab bar's children in refreshTab.
	 */
	private int mId;
	private String mBu_category_id;
	/**
	 * When true, requests add bu_category_id from mBu_category_id; category choices set it, and
	 * the "0" parent entry clears it.
	 */
	private boolean mNotAll;
	public final static String TYPE = "type";
	public final static String BU_CATEGORY_ID = "bu_category_id";
	public final static String TAG_ID = "tag_id";
	public final static String BU_BRAND_ID = "bu_brand_id";
	public final static String TITLE = "title";
	public final static int TYPE_FOR_CATEGORY = 1;
	public final static int TYPE_FOR_BRAND = 2;
	public final static int TYPE_FOR_TAG = 3;
	public final static int TYPE_FOR_SEARCH = 4;
	
	/**
	 * Goods id and quantity saved by onAddCart so the order-confirm answer in onSuccess can pass
	 * them on to ConfirmOrderActivity.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}
	
	private void init() {
		setTitle("促销商品");
		setRight(R.drawable.category_head_search_sel);
		
		// The content view must be set before refreshTab and the findViewById calls below look up
		// views.
		setContentView(R.layout.activity_for_goodslist2);
		mId = R.id.LinearLayout_for_all;
		mOrder = "default";
		refreshTab();

		mAllTextView = (TextView) findViewById(R.id.TextView_for_all);
		mDefaultTextView = (TextView) findViewById(R.id.TextView_for_default);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ListView_for_goods);
		// The adapter is set on the inner ListView so its clicks reach onItemClick; only pulling
		// from the top triggers a refresh, and further pages are loaded by the last-item listener.
		ListView mListView = mPullToRefreshListView.getRefreshableView();
		getGoodsListAdapter2().setList(getList());
		mListView.setAdapter(getGoodsListAdapter2());
		mListView.setOnItemClickListener(this);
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
				// Page count rounds up: with mTotal 25 and limit 10 it is 3, so pages 1 and 2
				// request more; at page 3 a toast says nothing more is available. A single page
				// shows no toast.
				if (mTotal > 0) {
					int total = mTotal % LIMIT_VALUE == 0 ? mTotal / LIMIT_VALUE : mTotal / LIMIT_VALUE + 1;
					if (mPage < total) {
						mPullToRefreshListView.autoLoad();
						requestData(true);
					} else if (mPage == total && mPage > 1) {
						AppUtils.showToast(getActivity(), "亲，更多商品上架在即哟~");
					}
				}
			}
		});

		findViewById(R.id.LinearLayout_for_all).setOnClickListener(this);
		findViewById(R.id.LinearLayout_for_default).setOnClickListener(this);
		findViewById(R.id.LinearLayout_for_only).setOnClickListener(this);
	}

	/**
	 * Resets the counter so requestData asks for page 1; the old rows stay until onSuccess sees
	 * page 1 and clears them.
	 */
	public void pullDownRefresh() {
		mPage = PAGE_VALUE;
		requestData(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(getActivity(), "促销频道页面");
		
		// Goods and categories are fetched only when nothing is loaded yet, so coming back to this
		// screen keeps the current list and filters.
		List<GoodsList> data = (List<GoodsList>) getGoodsListAdapter2().getData();
		if (data == null || data.size() <= 0) {
			mPage = PAGE_VALUE;
			requestData(false);
		}
		
		if (mCategoryInfoLists == null || mCategoryInfoLists.size() <= 0) {
			requestData1();
		}
		
	}

	@Override
	public void onPause() {
		StatService.trackEndPage(getActivity(), "促销频道页面");
		super.onPause();
	}

	/**
	 * Builds the goods-list query from the current state. When more is true the request gets the
	 * application context; otherwise it gets the activity. The answer arrives in onSuccess or
	 * onError as API_NO_V2_GOODS_LIST.
	 */
	private void requestData(boolean more) {
		mPage++;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "home_dm");
		params.put("order", mOrder);
		params.put("page", mPage + "");
		params.put("limit", LIMIT_VALUE + "");

		if (mOnly) {
			params.put("is_stock", "1");
		} else {
			params.put("is_stock", "0");
		}

		if (mNotAll) {
			params.put("bu_category_id", mBu_category_id);
		}
		
		if (more) {
			TaskMethod.API_NO_V2_GOODS_LIST.newRequest(params, getActivity().getApplicationContext(), this).execute();
		}else {
			TaskMethod.API_NO_V2_GOODS_LIST.newRequest(params, getActivity(), this).execute();
		}

	}
	
	/**
	 * Fetches the category tree for the category popup; onSuccess stores it in mCategoryInfoLists.
	 */
	private void requestData1() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "dm_home_goods");
		TaskMethod.API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST.newRequest(params, getActivity(), this).execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.LinearLayout_for_all:
				// The category popup opens only after the category tree has loaded; until then the
				// tab does nothing.
				if (mCategoryInfoLists != null && mCategoryInfoLists.size() > 0) {
					v.setBackgroundResource(R.drawable.checked_for_radio_button1);
					showPopupWindow2(v);
				}
				break;
			case R.id.LinearLayout_for_default:
				v.setBackgroundResource(R.drawable.checked_for_radio_button1);
				showPopupWindow(v);
				break;
			// Each tap toggles the in-stock filter, updates the tab icon and reloads from page 1.
			case R.id.LinearLayout_for_only:
				if (id != mId) {
					mId = R.id.LinearLayout_for_only;
				}
	
				if (mOnly) {
					mOnly = false;
				}else {
					mOnly = true;
				}
	
				refreshTab();
				reLoad();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the two-column category popup on first use and keeps it for later taps. The child
	 * column starts with the children stored in mCategoryInfos when the tree loaded.
	 */
	private void showPopupWindow2(View v) {
		if (mPopupWindow2 == null) {
			View view = View.inflate(getActivity(), R.layout.popupwindow_for_categorylist, null);
			ListView parentListView = (ListView) view.findViewById(R.id.ListView_for_parent);
			mParentCategoryListAdapter = new ParentCategoryListAdapter(getActivity());
			mParentCategoryListAdapter.setList(mCategoryInfoLists);
			parentListView.setAdapter(mParentCategoryListAdapter);

			ListView childListView = (ListView) view.findViewById(R.id.ListView_for_child);
			mChildCategoryListAdapter = new ChildCategoryListAdapter(getActivity());
			mChildCategoryListAdapter.setList(mCategoryInfos);
			childListView.setAdapter(mChildCategoryListAdapter);

			mPopupWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow2.setFocusable(true);
			mPopupWindow2.setOutsideTouchable(true);
			mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
			// Dismissing the popup, whether by a choice or by touching outside, restores the tab's
			// unchecked background.
			mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					findViewById(R.id.LinearLayout_for_all).setBackgroundResource(R.drawable.unchecked_for_radio_button);
				}
			});

			// Tapping a parent selects it, deselects the others and shows its children. Tapping
			// the parent that is already selected leaves can false, so nothing else happens.
			parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					boolean can = false;
					List<CategoryInfoList> categoryInfoLists = mParentCategoryListAdapter.getList();
					if (categoryInfoLists != null) {
						for (CategoryInfoList categoryInfoList : categoryInfoLists) {
							if (categoryInfoList != null) {
								int index = categoryInfoLists.indexOf(categoryInfoList);
								if (position == index) {
									if (!categoryInfoList.isSeleted()) {
										categoryInfoList.setSeleted(true);
										mChildCategoryListAdapter.setList(categoryInfoList.getLast_category_list());
										can = true;
									}
								} else {
									categoryInfoList.setSeleted(false);
								}
							}
						}
					}else {
						return;
					}

					if (can) {
						mParentCategoryListAdapter.notifyDataSetChanged();
						mChildCategoryListAdapter.notifyDataSetChanged();
						CategoryInfoList item = (CategoryInfoList) mParentCategoryListAdapter.getItem(position);
						if (item != null) {
							String bu_category_id = item.getBu_category_id();
							// A parent with id "0" removes the category filter. After reloading,
							// the selection goes back to the entry at index 1, the same default
							// onSuccess sets when the tree loads.
							if ("0".equals(bu_category_id)) {
								hidePopupWindow2();
								mId = R.id.LinearLayout_for_all;
								refreshTab();
								mAllTextView.setText(item.getCategory_name());
								mNotAll = false;
								reLoad();
								
								List<CategoryInfoList> categoryInfoList = mParentCategoryListAdapter.getList();
								if (categoryInfoList != null) {
									for (CategoryInfoList categoryInfo : categoryInfoList) {
										if (categoryInfo != null && categoryInfoList.indexOf(categoryInfo) == 1) {
											categoryInfo.setSeleted(true);
											mChildCategoryListAdapter.setList(categoryInfo.getLast_category_list());
										}else {
											categoryInfo.setSeleted(false);
										}
									}
								}else {
									return;
								}
								
								mParentCategoryListAdapter.notifyDataSetChanged();
								mChildCategoryListAdapter.notifyDataSetChanged();
								
							}
							else {
								// A parent with no children is applied at once as the filter. If
								// it has children, the popup stays open so the user can pick a
								// child.
								if (mChildCategoryListAdapter.getCount() == 0) {
									hidePopupWindow2();
									mId = R.id.LinearLayout_for_all;
									refreshTab();
									mAllTextView.setText(item.getCategory_name());
									mNotAll = true;
									mBu_category_id = bu_category_id;
									reLoad();
								}
							}
						}
					}
				}
			});

			childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The chosen child becomes the filter. A child with id "0" stands for the
					// whole selected parent, so the parent's id and name are used instead.
					CategoryInfo item = (CategoryInfo) mChildCategoryListAdapter.getItem(position);
					if (item != null) {
						hidePopupWindow2();
						mId = R.id.LinearLayout_for_all;
						refreshTab();
						mNotAll = true;
						String bu_category_id = item.getBu_category_id();
						if ("0".equals(bu_category_id)) {
							CategoryInfoList selectItem = (CategoryInfoList) mParentCategoryListAdapter.getSelectItem();
							if (selectItem != null) {
								mBu_category_id = selectItem.getBu_category_id();
							}
							mAllTextView.setText(selectItem.getCategory_name());
						} else {
							mBu_category_id = bu_category_id;
							mAllTextView.setText(item.getCategory_name());
						}
						reLoad();
					}
				}
			});
		}

		mPopupWindow2.showAsDropDown(v);
	}

	/**
	 * Dismissing also fires the dismiss listener, which resets the tab background.
	 */
	private void hidePopupWindow2() {
		if (mPopupWindow2 != null) {
			if (mPopupWindow2.isShowing()) {
				mPopupWindow2.dismiss();
			}
		}
	}

	/**
	 * Clears the shown goods and notifies the adapter first, so stale rows vanish before page 1 is
	 * requested with the new filter or order.
	 */
	private void reLoad() {
		getList().clear();
		getGoodsListAdapter2().notifyDataSetChanged();
		mPage = PAGE_VALUE;
		requestData(false);
	}

	/**
	 * Walks the tab bar's children, but only the in-stock tab is changed. Its cart icon shows
	 * mOnly. Both branches set the same icon, so the icon does not depend on which tab mId names.
	 */
	private void refreshTab() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		int childCount = linearLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = linearLayout.getChildAt(i);
			if (mId == childAt.getId()) {
				switch (childAt.getId()) {
					case R.id.LinearLayout_for_only:
						if (mOnly) {
							TextView textView = (TextView) childAt.findViewById(R.id.TextView_for_only);
							textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.shopping_cart_select), null);
						}else {
							TextView textView = (TextView) childAt.findViewById(R.id.TextView_for_only);
							textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.shopping_cart_no_select), null);
						}
						break;
	
					default:
						break;
				}
			}else {
				switch (childAt.getId()) {
					case R.id.LinearLayout_for_only:
						if (mOnly) {
							TextView textView = (TextView) childAt.findViewById(R.id.TextView_for_only);
							textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.shopping_cart_select), null);
						}else {
							TextView textView = (TextView) childAt.findViewById(R.id.TextView_for_only);
							textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.shopping_cart_no_select), null);
						}
						break;
	
					default:
						break;
				}
			}
		}

	}

	/**
	 * Builds the sort-order popup once from getSequenceList and reuses it.
	 */
	private void showPopupWindow(View v) {
		if (mPopupWindow == null) {
			View view = View.inflate(getActivity(), R.layout.popupwindow_for_sequencelist, null);
			ListView listView = (ListView) view;
			mSequenceListAdapter = new SequenceListAdapter(getActivity());
			mSequenceListAdapter.setList(getSequenceList());
			listView.setAdapter(mSequenceListAdapter);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					findViewById(R.id.LinearLayout_for_default).setBackgroundResource(R.drawable.unchecked_for_radio_button);
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Marks the tapped sort option and deselects the rest. A new choice updates
					// mOrder and the tab label, then reloads. Tapping the current choice only
					// closes the popup.
					if (mSequenceListAdapter != null) {
						boolean can = false;
						List<Sequence> list = mSequenceListAdapter.getList();
						if (list != null) {
							for (Sequence sequence : list) {
								if (sequence != null) {
									int index = list.indexOf(sequence);
									if (position == index) {
										if (!sequence.selected) {
											sequence.selected = true;
											mOrder = sequence.order;
											mId = R.id.LinearLayout_for_default;
											hidePopupWindow();
											refreshTab();
											mDefaultTextView.setText(sequence.display);
											can = true;
										}else {
											hidePopupWindow();
										}
									} else {
										sequence.selected = false;
									}
								}
							}
						}else {
							return;
						}

						mSequenceListAdapter.notifyDataSetChanged();

						if (can) {
							reLoad();
						}
					}
				}
			});
		}
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * Returns seven sort options in display order, with "default" preselected to match the initial
	 * mOrder. The order strings are sent unchanged as the request's "order" parameter.
	 */
	private List<Sequence> getSequenceList() {
		List<Sequence> sequences = new ArrayList<Sequence>();
		Sequence defaultse = new Sequence();
		defaultse.name = "默认排序";
		defaultse.display = "默认排序";
		defaultse.order = "default";
		defaultse.selected = true;
		sequences.add(defaultse);

		Sequence sequence = new Sequence();
		sequence.name = "价格从高到低";
		sequence.display = "价格降序";
		sequence.order = "price:1";
		sequences.add(sequence);

		Sequence sequence2 = new Sequence();
		sequence2.name = "价格从低到高";
		sequence2.display = "价格升序";
		sequence2.order = "price:0";
		sequences.add(sequence2);

		Sequence sequence3 = new Sequence();
		sequence3.name = "销量从高到低";
		sequence3.display = "销量降序";
		sequence3.order = "sales:1";
		sequences.add(sequence3);

		Sequence sequence4 = new Sequence();
		sequence4.name = "折扣从高到低";
		sequence4.display = "折扣降序";
		sequence4.order = "discount:1";
		sequences.add(sequence4);

		Sequence sequence5 = new Sequence();
		sequence5.name = "最新上架的商品";
		sequence5.display = "最新上架";
		sequence5.order = "onsell_time";
		sequences.add(sequence5);

		Sequence sequence6 = new Sequence();
		sequence6.name = "商品名称排序";
		sequence6.display = "品名排序";
		sequence6.order = "name";
		sequences.add(sequence6);

		return sequences;
	}

	private void hidePopupWindow() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object object) {
		// Any answer ends the pull-to-refresh animation, even for requests that did not start it.
		mPullToRefreshListView.onRefreshComplete();
		switch (method) {
			case API_NO_V2_CATEGORY_CATEGORY_SCREEN_LIST:
				ListModel<CategoryInfoList> categoryInfoLists2 = (ListModel<CategoryInfoList>) object;

				if (categoryInfoLists2 != null) {
					List<CategoryInfoList> categoryInfoLists = categoryInfoLists2.getList();

					if (categoryInfoLists != null) {
						for (CategoryInfoList categoryInfoList : categoryInfoLists) {
							if (categoryInfoList != null) {
								// The entry at index 1 starts selected, and its children fill the
								// popup's child column; an empty or one-entry list leaves
								// mCategoryInfos unset.
								if (categoryInfoLists.indexOf(categoryInfoList) == 1) {
									categoryInfoList.setSeleted(true);
									mCategoryInfos = categoryInfoList.getLast_category_list();
								}
							}
						}
					}

					mCategoryInfoLists = categoryInfoLists;
				}
				break;
			case API_NO_V3_CART_ADD:
				// The cart-add answer is a message string. After showing it, the host activity is
				// cast to MainActivity so its cart can refresh.
				AppUtils.showToast(getActivity(), (String) object);
				((MainActivity)getActivity()).refreshCart();
				break;
			case API_NO_V2_GOODS_LIST:
				ListModel<GoodsList> goodsLists = (ListModel<GoodsList>) object;
				if (goodsLists != null) {
					mTotal = goodsLists.getTotal();
					// Page 1 replaces the list and later pages append; mPage was already advanced
					// in requestData, so a pull-down refresh keeps the old rows until the new
					// first page arrives.
					if (mPage == 1) {
						getList().clear();
					}
					getList().addAll(goodsLists.getList());
					getGoodsListAdapter2().notifyDataSetChanged();
				}
				break;
			case API_NO_V1_ORDERS_CONFIRM:
				// Opens order confirmation for the buy-now item saved in onAddCart, passing the
				// first returned ConfirmInfo.
				ListModel<ConfirmInfo> confirmInfos = (ListModel<ConfirmInfo>)object;
				Bundle data = null;
				if (confirmInfos != null) {
					data = new Bundle();
					data.putString("goods_id", mGoodsId);
					data.putString("total", mBuyImmediatelyTotal);
					List<ConfirmInfo> confirmInfos2 = confirmInfos.getList();
					Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
					intent.putExtras(data);
					IntentDataHelper.addOrdersConfirmInfo(intent, confirmInfos2.get(0));
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		mPullToRefreshListView.onRefreshComplete();
		switch (method) {
			case API_NO_V2_GOODS_LIST:
				// Steps back the page advanced in requestData, so the next scroll or refresh
				// requests the same page again.
				mPage--;
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Logged-out users are sent to login. Transaction type "0" adds the item to the cart, and "1"
	 * requests order confirmation for one unit. Any other type sends nothing.
	 */
	@Override
	public void onAddCart(GoodsList good) {
		if (Config.getLoginStat(getActivity())) {
			if (good != null) {
				
				mGoodsId = good.getId();
				mBuyImmediatelyTotal = "1";
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", good.getId());
				
				String transaction_type = good.getTransaction_type();
				if ("0".equals(transaction_type)) {
					TaskMethod.API_NO_V3_CART_ADD.newRequest(params, getActivity(), this).execute();
				}else if ("1".equals(transaction_type)) {
					params.put("total", "1");
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params, getActivity(), this).execute();
				}
				
			}
		}else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postition, long arg3) {
		// The item is read through the parent's adapter, so the position passed to this listener
		// is resolved by the same adapter the ListView uses.
		GoodsList goodsList = (GoodsList) parent.getAdapter().getItem(postition);
		if(goodsList != null){
			String bu_goods_id = goodsList.getId();
			String region_id=Storage.getRegionId(getActivity());
			Bundle data = new Bundle();
			data.putString("bu_goods_id", bu_goods_id);
			data.putString("target_page", "goods_info_page");
			data.putString("title", getResources().getString(R.string.goods_info));
			// Builds the goods-detail page address from the session id, region id, goods id and bu
			// code, and opens it in Html5Page.
			data.putString("url", Html5Constants.GOODS_INFO+Config.getSessionId(getActivity())+"&"
					+ "region_id="+ region_id + "&" + "bu_goods_id=" + bu_goods_id + "&" + "bu_code=" + Storage.getBuCode(getActivity()));
			Intent intent = new Intent(getActivity(), Html5Page.class);
			intent.putExtras(data);
			startActivity(intent);
		}
	}
	
	/**
	 * Created on first use and handed to the adapter in init. reLoad and onSuccess change it in
	 * place and then notify the adapter.
	 */
	public List<GoodsList> getList() {
		if ( list == null ) {
			list = new ArrayList<GoodsList>();
		}
		return list;
	}
	
	

	/**
	 * Created lazily with this fragment as its listener, so cart and buy-now actions from rows
	 * arrive in onAddCart.
	 */
	public GoodsListAdapter2 getGoodsListAdapter2() {
		if (goodsListAdapter2 == null) {
			goodsListAdapter2 = new GoodsListAdapter2(getActivity(), this);
		}
		return goodsListAdapter2;
	}
	
	/**
	 * The title bar's right button, set to the search icon in init, opens SearchActivity.
	 */
	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		startActivity(new Intent(getActivity(),SearchActivity.class));
	}
}
