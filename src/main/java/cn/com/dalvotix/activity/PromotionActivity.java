/*
 * Shows one promotion (topic) page: a header image and description above a goods list that loads
 * more pages as you scroll, plus collecting, a cart badge, add-to-cart or buy-now, comments, and
 * sharing through a popup, Weibo or a QR code. The header comes from one of three serialized
 * intent extras, or else from a DM info request keyed by the "dm_id" extra. The mDmId chosen there
 * keys every later request. Every request reports back to this activity's onSuccess/onError, which
 * switch on TaskMethod to update fields and views. Paging depends on mPage, mTotal and the
 * isScrollState guard, which the scroll listener and the goods-list callbacks share.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.PromotionGoodsListAdapter;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.datastructure.ConfirmInfo;
import cn.com.dalvotix.datastructure.DmCollectList;
import cn.com.dalvotix.datastructure.DmInfo;
import cn.com.dalvotix.datastructure.GoodsList;
import cn.com.dalvotix.datastructure.PromotionShare;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.model.AdBaseInfo;
import cn.com.dalvotix.model.DmCollect;
import cn.com.dalvotix.model.DmStatus;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.shopping.ShoppingCartCount;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.BaseRequest;
import cn.com.dalvotix.sinashare.AccessTokenKeeper;
import cn.com.dalvotix.sinashare.ShareBackActivity;
import cn.com.dalvotix.sinashare.TwoCode;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.PopupWindowForShare;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.ui.shopping.ShoppingCartHaveDataActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.IntentDataHelper;
import cn.com.dalvotix.utils.JumpCenter;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 促销活动页面 （新版本为专题）
 */
public class PromotionActivity extends BaseActivity implements IRequestCallback,
		PromotionGoodsListAdapter.Listener, AbsListView.OnScrollListener,PopupWindowForShare.OnWeiboShareListener,WeiboAuthListener,RequestListener,BaseRequest.OnCancelClickListener{

	private ImageView mImageView; //图片区
	private TextView mTextView; //文字说明区
	private int mPage;//商品列表页码
	/**
	 * Guard against duplicate page loads: it is incremented each time the list settles at its
	 * bottom, and only the value 1 sends a goods-list request, so later stops at the bottom while
	 * that request is pending add nothing. It goes back to 0 on success, error or cancel.
	 */
	private int isScrollState = 0;
	
	//适配相关
	private PromotionGoodsListAdapter mPromotionGoodsListAdapter; 
	/**
	 * The one list handed to the adapter; each page is appended to it in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<GoodsList> mGoodsLists;
	/**
	 * Total goods count from the latest goods-list response; the scroll listener compares it with
	 * the loaded count to decide whether another page exists.
	 */
	private int mTotal;
	/**
	 * Promotion id taken from whichever intent source was used; it keys the status, collect,
	 * goods-list, share and comment requests.
	 */
	private String mDmId;
	private boolean mLoginStatus;
	/**
	 * Set in onAddCart and read back in the orders-confirm callback to fill the confirm page's
	 * extras, because that response is handled separately from the click.
	 */
	private String mGoodsId;
	private String mBuyImmediatelyTotal;
	private TextView mCartNumberTextView;
	/**
	 * Last known collect status: "1" collected, "0" not collected, null until a status or collect
	 * response arrives; onRightClick acts only on "0" or "1".
	 */
	private String mDmStatus;
	/**
	 * "0" or "1" picks which bottom-of-list check onScrollStateChanged uses; any other value means
	 * no further pages are requested.
	 */
	private String mPageType;
	
	//微信微博
	private PopupWindowForShare mPopupWindowForShare;
	private IWeiboShareAPI mIWeiboShareAPI;
	private Oauth2AccessToken mOauth2AccessToken;
	private WeiboAuth mWeiboAuth;
	/**
	 * The share fields stay null until the share response arrives; the QR and Weibo callbacks read
	 * them later, after the popup is used.
	 */
	private String qr_code_src;//二维码图片地址
	private String twotitle;//二维码分享标题
	private String  mText ,mImageUrl;
	/* (non-Javadoc)
	 * @see cn.com.dalvotix.ui.BaseActivity#localOnCreate(android.os.Bundle)
	 */
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// All setup is in initPage, so view lookups, intent parsing and the first requests happen
		// once per creation.
		initPage();	
	}

	private void initPage() {
		setLeft();
		//微信微博
	    mIWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	    if (mIWeiboShareAPI.isWeiboAppInstalled()) {
	        mIWeiboShareAPI.registerApp();
	    } 
		// Login state is cached here; onResume updates it only from signed-out to signed-in.
		mLoginStatus = Config.getLoginStat(this);
		setContentView(R.layout.activity_for_promotion);
		
		// The header is inflated on its own and added as a ListView header, so ListView positions
		// and getAdapter().getCount() include one extra row ahead of the goods.
		View headerView = View.inflate(this, R.layout.header_for_promotion_goods_list, null);
		mImageView = (ImageView) headerView.findViewById(R.id.iv);
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		// Keeps the banner at a 640:245 ratio to the screen width with integer division, e.g. 1080
		// px wide gives 1080*245/640 = 413 px high.
		lp.height = screenWidth * 245 / 640;
		lp.width = screenWidth;
		mImageView.setLayoutParams(lp);
		
		mTextView = (TextView) headerView.findViewById(R.id.tv);
		ListView listView = (ListView) findViewById(R.id.lv);
		listView.addHeaderView(headerView);
		mPromotionGoodsListAdapter = new PromotionGoodsListAdapter(this);
		mGoodsLists = new ArrayList<GoodsList>();
		mPromotionGoodsListAdapter.setData(mGoodsLists);
		listView.setAdapter(mPromotionGoodsListAdapter);
		listView.setOnScrollListener(this);
		mCartNumberTextView = (TextView) findViewById(R.id.TextView_for_cart_number); 
		// Page numbers start at 1, and each goods-list success increments mPage for the next
		// request.
		mPage =1;
		
		// The first non-null extra wins, in the order adBaseInfo, dmCollectList, dmInfo; the three
		// branches apply the same header, color, page type and id.
		AdBaseInfo adBaseInfo = (AdBaseInfo) getIntent().getSerializableExtra("adBaseInfo");
		DmCollectList dmCollectList = (DmCollectList) getIntent().getSerializableExtra("dmCollectList");
		DmInfo dmInfo = (DmInfo) getIntent().getSerializableExtra("dmInfo");
		if (adBaseInfo != null) {
			setTitle(adBaseInfo.getTitle());
			loadImage(adBaseInfo.getImage_url(), mImageView, R.drawable.bgnone);//图片区
			//文字说明区
			if (!TextUtils.isEmpty(adBaseInfo.getDescription())) {
				mTextView.setVisibility(View.VISIBLE);
			}
			mTextView.setText(adBaseInfo.getDescription());
			String color = adBaseInfo.getBackground_color();
			// An empty color falls back to white; the same string also goes to the adapter so rows
			// match the description background.
			if (TextUtils.isEmpty(color)) {
				color = "#ffffff";
			}
			mTextView.setBackgroundColor(Color.parseColor(color));
			mPromotionGoodsListAdapter.setColor(color);//适配相关
			mPageType = adBaseInfo.getPage_type();
			mPromotionGoodsListAdapter.setPageType(mPageType);
			mDmId = adBaseInfo.getDmId();//适配相关
			
		} else if (dmCollectList != null) {
			setTitle(dmCollectList.getTitle());
			loadImage(dmCollectList.getImage_url(), mImageView, R.drawable.bgnone);//图片区
			//文字说明区
			if (!TextUtils.isEmpty(dmCollectList.getDescription())) {
				mTextView.setVisibility(View.VISIBLE);
			}
			mTextView.setText(dmCollectList.getDescription());
			String color = dmCollectList.getBackground_color();
			if (TextUtils.isEmpty(color)) {
				color = "#ffffff";
			}
			mTextView.setBackgroundColor(Color.parseColor(color));
			mPromotionGoodsListAdapter.setColor(color);//适配相关
			mPageType = dmCollectList.getPage_type();
			mPromotionGoodsListAdapter.setPageType(mPageType);
			mDmId = dmCollectList.getDm_id();//适配相关
			
		}else if (dmInfo != null) {
			setTitle(dmInfo.getTitle());
			loadImage(dmInfo.getImage_url(), mImageView, R.drawable.bgnone);//图片区
			//文字说明区
			if (!TextUtils.isEmpty(dmInfo.getDescription())) {
				mTextView.setVisibility(View.VISIBLE);
			}
			mTextView.setText(dmInfo.getDescription());
			String color = dmInfo.getBackground_color();
			if (TextUtils.isEmpty(color)) {
				color = "#ffffff";
			}
			mTextView.setBackgroundColor(Color.parseColor(color));
			mPromotionGoodsListAdapter.setColor(color);//适配相关
			mPageType=dmInfo.getPage_type();
			mPromotionGoodsListAdapter.setPageType(mPageType);
			mDmId = dmInfo.getDm_id();//适配相关
			
		}else {
			// No model extra: only the id comes from the intent, and the header is filled later
			// when the DM_INFO response reaches onSuccess.
			Intent intent = getIntent();		
			mDmId = intent.getStringExtra("dm_id");//适配相关
			//专题活动详情
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("dm_id", mDmId);
			TaskMethod.API_NO_V2_DM_INFO.newRequest(params1, this, this).execute();
		}
		
		// A signed-in user gets a status request whose reply sets the right-hand icon. Signed out,
		// the collect icon is shown without a status, and tapping it leads to login.
		if (mLoginStatus) {
			//判断是否收藏活动的请求
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("dm_id", mDmId);
			TaskMethod.API_NO_V1_DM_STATUS.newRequest(params2, this, this).execute();
			
		}else {
			setRight(R.drawable.collect_btn_sel);//收藏图标
		}
		// 商品列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "dm");
		params.put("dm_id", mDmId);
		params.put("page", "" + mPage);
		params.put("limit", "10");
		TaskMethod.API_NO_V2_GOODS_LIST.newRequest(params, this, this).execute();
		
		if (mLoginStatus) {
			//购物车商品数量请求
			Map<String, String> params4 = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params4, this, this).execute();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "促销活动页面");
		// Runs only when the user was signed out at creation and has signed in since, e.g. after
		// returning from LoginActivity, so status and cart count are fetched once.
		if (!mLoginStatus && Config.getLoginStat(this)) {
			mLoginStatus = true;
			//判断是否收藏活动的请求
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("dm_id", mDmId);
			BaseRequest<DmStatus> request = (BaseRequest<DmStatus>) TaskMethod.API_NO_V1_DM_STATUS.newRequest(params2, this,
							this);
			request.execute();
			//购物车商品数量
			Map<String, String> params4 = new HashMap<String, String>();
			TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params4, this, this).execute();	
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "促销活动页面");
	}
	
	
	@Override
	public void onPreExe(TaskMethod taskMethod) {
		
	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		// Each case casts the response to the model type its TaskMethod returns; unlisted methods
		// are ignored.
		switch (taskMethod) {
		
		//微信微博分享
		case API_NOV2_POMOTION_SINASHARE:
			ListModel<PromotionShare> listModel83 = (ListModel<PromotionShare>) object; 
			if (listModel83 != null) {
				List<PromotionShare> models = listModel83.getList();
				if (models != null) {
					// Each entry builds and shows a new popup and overwrites the share fields, so
					// the last entry's values are the ones kept for later taps and callbacks.
					for (PromotionShare promotionShare2 : models) {
						String t = promotionShare2.getTitle();
						String d = promotionShare2.getDescription();
						String p = promotionShare2.getPhoto();
						String pu =promotionShare2.getPage_url();
						
						// Once this is set, later share taps show this popup again instead of
						// requesting share info anew.
						mPopupWindowForShare = new PopupWindowForShare(this, this);
						mPopupWindowForShare.setInfo(t, d, p, pu);
						mPopupWindowForShare.twoCodeShow();
						
						qr_code_src = promotionShare2.getQr_code_src();
						twotitle = promotionShare2.getTitle();
						mText = promotionShare2.getSina_content();
						mImageUrl = promotionShare2.getPhoto();
						mPopupWindowForShare.show();
					}
				}
			}
			break;
		
			//添加到购物车
			case API_NO_V3_CART_ADD:
				//自定义事件的统计
				AppMethod.trackCustomKVEvent("add_cart1", "add", "cart1", this);
				String msg = (String) object;
				AppUtils.showToast(this, msg);
				Map<String, String> params3 = new HashMap<String, String>();
				TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params3, this, this).execute();
				break;
			
			//购物车商品数量
			case API_NO_V3_CART_GOODS_TOTAL:
				ListModel<ShoppingCartCount> listModel = (ListModel<ShoppingCartCount>) object;
				if (listModel != null) {
					List<ShoppingCartCount> models = listModel.getList();
					if (models != null) {
						for (ShoppingCartCount shoppingCartCount : models) {
							if (shoppingCartCount != null) {
								// The total is parsed as an int: above 0 it shows the number,
								// exactly 0 hides the badge, and a negative value leaves it as it
								// was; with several entries the last non-null one decides.
								int goods_number = Integer.parseInt(shoppingCartCount.getTotal());
								if (goods_number > 0) {
									mCartNumberTextView.setText(goods_number + "");
									mCartNumberTextView.setVisibility(View.VISIBLE);
								} else if(goods_number == 0){
									mCartNumberTextView.setVisibility(View.GONE);
								}
								
							}
						}
					}
				}
				break;
			
			case API_NO_V2_GOODS_LIST:
				ListModel<GoodsList> listModel2 = (ListModel<GoodsList>) object;
				if (listModel2 != null) {
					mTotal = listModel2.getTotal();
					// New goods are appended to the shared list; mPage advances and the scroll
					// guard resets even when the response model is null.
					mGoodsLists.addAll(listModel2.getList());
					mPromotionGoodsListAdapter.notifyDataSetChanged();
				}
				isScrollState = 0;
				mPage++;
				break;
			
			//判断是否收藏活动
			case API_NO_V1_DM_STATUS:
				DmStatus dmStatus = (DmStatus) object;
				if (dmStatus != null) {
					String data = dmStatus.getCollect_status();
					// "1" shows the cancel-collect icon and "0" the collect icon; any other value
					// leaves the icon unchanged but is still stored and blocks onRightClick.
					if ("1".equals(data)) {
						setRight(R.drawable.cancel_collect_btn_sel);
					} else if ("0".equals(data)) {
						setRight(R.drawable.collect_btn_sel);
					}
					
					mDmStatus = data;
				}
				break;
			
			//收藏活动
			case API_NO_V1_DM_COLLECT:
				DmCollect dmCollect = (DmCollect) object;
				if (dmCollect != null) {
					String data = dmCollect.getCollect_status();
					// The success toast and icon change happen only for "1", but whatever status
					// came back is stored for the next tap.
					if ("1".equals(data)) {
						setRight(R.drawable.cancel_collect_btn_sel);
						AppUtils.showToast(this, R.string.collect_success);
					}
					mDmStatus = data;
				}
				break;
			//取消收藏
			case API_NO_V1_DM_COLLECT_CANCEL:
				DmCollect dmCollect2 = (DmCollect) object;
				if (dmCollect2 != null) {
					String data = dmCollect2.getCollect_status();
					if ("0".equals(data)) {
						setRight(R.drawable.collect_btn_sel);
						AppUtils.showToast(this, R.string.uncollect_success);
					}
					mDmStatus = data;
				}
				//具体界面
				setResult(100);
				break;
			//活动详情
			case API_NO_V2_DM_INFO:
				// Fills the header the same way as the intent branches, then calls
				// notifyDataSetChanged so existing rows redraw with the new color and page type;
				// mDmId is left as it was.
				ListModel<DmInfo> listModel3 = (ListModel<DmInfo>) object;
				if (listModel3 != null) {
					List<DmInfo> models2 = listModel3.getList();
					if (models2 != null) {
						for (DmInfo dmInfo2 : models2) {
							if (dmInfo2 != null) {
								setTitle(dmInfo2.getTitle());
								loadImage(dmInfo2.getImage_url(), mImageView, R.drawable.bgnone);//图片区
								//文字说明区
								if (!TextUtils.isEmpty(dmInfo2.getDescription())) {
									mTextView.setVisibility(View.VISIBLE);
								}
								mTextView.setText(dmInfo2.getDescription());
								String color = dmInfo2.getBackground_color();
								if (TextUtils.isEmpty(color)) {
									color = "#ffffff";
								}
								mTextView.setBackgroundColor(Color.parseColor(color));
								mPromotionGoodsListAdapter.setColor(color);//适配相关
								mPageType = dmInfo2.getPage_type();
								mPromotionGoodsListAdapter.setPageType(mPageType);
								mPromotionGoodsListAdapter.notifyDataSetChanged();
								
							}
						}
					}
				}
				break;
			// Opens the confirm page with the goods id and total saved in onAddCart and the first
			// ConfirmInfo of the response.
			case API_NO_V1_ORDERS_CONFIRM:
				ListModel<ConfirmInfo> confirmInfoListModel = (ListModel<ConfirmInfo>) object;
				if (confirmInfoListModel != null) {
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", mGoodsId);
					bundle.putString("total", mBuyImmediatelyTotal);
					List<ConfirmInfo> confirmLists = confirmInfoListModel.getList();
					Intent intent_buyImmdiately = new Intent(this, ConfirmOrderActivity.class);
					intent_buyImmdiately.putExtras(bundle);
					IntentDataHelper.addOrdersConfirmInfo(intent_buyImmdiately, confirmLists.get(0));
					startActivity(intent_buyImmdiately);
				}
				break;
		}
	}

	@Override
	public boolean onError(TaskMethod taskMethod, int code, String message) {
		// Only a goods-list failure is handled: resetting the guard lets the next bottom-of-list
		// stop retry the same mPage.
		switch (taskMethod) {
		case API_NO_V2_GOODS_LIST:
			isScrollState = 0;
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onCancelClickListenr() {
		// The cancel callback does not say which request was cancelled, so any cancel re-enables
		// loading more.
		isScrollState = 0;
	}

	//添加到购物车
	@Override
	public void onAddCart(GoodsList goodsList) {
		// Signed-out users go to login; signed in, transaction type "0" adds to the cart and "1"
		// requests an order confirm for a quantity of 1. Any other type sends nothing, though
		// mGoodsId is still updated.
		if (mLoginStatus) {
			if (goodsList != null) {
				//商品id
				mGoodsId = goodsList.getId();
				mBuyImmediatelyTotal = "1";
				Map<String, String> params6 = new HashMap<String, String>();
				params6.put("goods_id", goodsList.getId());
				
				String transaction_type = goodsList.getTransaction_type(); //0：加入购物车  1：立即购买
				if ("0".equals(transaction_type)) {
					TaskMethod.API_NO_V3_CART_ADD.newRequest(params6, this, this).execute();
				} else if("1".equals(transaction_type)){
					params6.put("total", "1");
					TaskMethod.API_NO_V1_ORDERS_CONFIRM.newRequest(params6, this, this).execute();
				}
			
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}		
	}
	
	//点击到商品详情页
	@Override
	public void onItemClick(GoodsList goodsList) {
		if (goodsList != null) {
			// The detail URL is GOODS_INFO followed by the session id, then region, goods id and
			// bu code as query parameters. Request code 10001 makes onActivityResult refresh the
			// cart count on return.
			String bu_goods_id = goodsList.getId();
			String region_id = Storage.getRegionId(this);
			// 加载网络页面
			Bundle b = new Bundle();
			b.putString("bu_goods_id", bu_goods_id);
			b.putString("target_page", "goods_info_page");
			b.putString("title", getResources().getString(R.string.goods_info));
			b.putString("url",
					Html5Constants.GOODS_INFO + Config.getSessionId(this) + "&"
							+ "region_id=" + region_id + "&" + "bu_goods_id="
							+ bu_goods_id + "&" + "bu_code="
							+ Storage.getBuCode(this));
			Intent intent = new Intent(this, Html5Page.class);
			intent.putExtras(b);
			startActivityForResult(intent, 10001);
		}
	}
	
	//滑到底部时加载更多
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state acts, so a page is requested when scrolling stops at the bottom, not
		// while the list is moving.
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if ("0".equals(mPageType)) {
				// Type "0": getCount()-1 is the number of goods rows without the header. E.g. 10
				// goods give a count of 11, so the last visible position 10 matches, and 10 <
				// mTotal 25 sends page mPage.
				if (view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1) && (view.getAdapter().getCount()-1) < mTotal) {
					// 当滑到底部的时候
					isScrollState++;
					if (isScrollState == 1) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "dm");
						params.put("dm_id", mDmId);
						params.put("page", "" + mPage);
						params.put("limit", "10");
						TaskMethod.API_NO_V2_GOODS_LIST.newRequest(params, this, this).execute();
					}
				}
				
			}else if ("1".equals(mPageType)) {
				// Type "1" uses the same bottom test but compares the adapter's own getSize() with
				// mTotal, instead of the ListView count.
				if (view.getLastVisiblePosition() == (view.getAdapter().getCount() - 1) && mPromotionGoodsListAdapter.getSize() < mTotal) {
					// 当滑到底部的时候
					isScrollState++;
					if (isScrollState == 1) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "dm");
						params.put("dm_id", mDmId);
						params.put("page", "" + mPage);
						params.put("limit", "10");
						TaskMethod.API_NO_V2_GOODS_LIST.newRequest(params, this, this).execute();
					}
				}
			}
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	
	//购物车按钮、分享按钮、评论按钮
	public void onClick(View v) {
		// Handles the cart, share and comment buttons by view id; the cart page is opened for a
		// result so returning can refresh the badge.
		switch (v.getId()) {
		// 购物车
		case R.id.RelativeLayout_for_shopping_cart:
			if(mLoginStatus){
				AppMethod.trackCustomKVEvent("cart_button2", "cart", "button2", this);
				startActivityForResult(new Intent(this, ShoppingCartHaveDataActivity.class), 120);
				
			}else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		// 分享
		case R.id.share_btn:
			AppMethod.trackCustomKVEvent("promotion_share", "promotion", "share", this);
			// The first share tap only fetches share info; the popup is built and shown from
			// onSuccess, and later taps reuse it.
			if (mPopupWindowForShare == null) {
				//微信微博分享
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("dm_id", mDmId);
				TaskMethod.API_NOV2_POMOTION_SINASHARE.newRequest(params1, this, this).execute();
				
			} else {
				mPopupWindowForShare.show();	
			}
			break;

		// 评论
		case R.id.comment_btn:
			AppMethod.trackCustomKVEvent("promotion_comment", "promotion", "comment", this);
			Bundle bundle = new Bundle();
			bundle.putString("target_page", "dm_detail_page");
			bundle.putString("dm_id", mDmId);
			JumpCenter.jump2CommentActivity(this, false, bundle);
			break;

		default:
			break;
		}
	}
	
	//收藏
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		if (mLoginStatus) {
			//当未收藏时
			if ("0".equals(mDmStatus)) {
				AppMethod.trackCustomKVEvent("promotion_collect", "promotion", "collect", this);
				//收藏
				Map<String, String> params3 = new HashMap<String, String>();
				params3.put("dm_id", mDmId);// 活动代号
				TaskMethod.API_NO_V1_DM_COLLECT.newRequest(params3, this, this).execute();
				
			} else if ("1".equals(mDmStatus)){
				// 取消收藏
				Map<String, String> params4 = new HashMap<String, String>();
				params4.put("dm_id", mDmId);
				TaskMethod.API_NO_V1_DM_COLLECT_CANCEL.newRequest(params4, this, this).execute();				
			}
			
		}else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
		
		// Cart page (120): refresh the badge only when resultCode is -1 (Activity.RESULT_OK).
		// Goods detail (10001): refresh on any result.
		switch (requestCode) {
		case 120:
			if (resultCode == -1) {
				Map<String, String> params = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> baseRequest = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this);
				baseRequest.execute();
			}
			break;
		case  10001:
			if (requestCode == 10001) {
				Map<String, String> params = new HashMap<String, String>();
				BaseRequest<ShoppingCartCount> baseRequest = (BaseRequest<ShoppingCartCount>) TaskMethod.API_NO_V3_CART_GOODS_TOTAL.newRequest(params, this, this);
				baseRequest.execute();
			}
			break;	
		default:
			break;
		}		
	}
	
	
	
	/******************微博分享*************************************/
	/// 分享接口
		@Override
		public void onWeiboShare() {
			
			//判断用户是否已经安装了微博客户端
			 if (mIWeiboShareAPI.isWeiboAppInstalled()) {
				 // The Weibo client is installed: a text-plus-image message is built, but it is
				 // sent only after the share image finishes loading, so a load failure or cancel
				 // sends nothing.
				 WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage(); 				 
				// 创建文本消息对象 
	            TextObject textObject = new TextObject(); 
	            textObject.text = mText; 
	            // 将文本消息对象放到微博消息中
	            weiboMultiMessage.textObject = textObject; 
	            
	            //创建文本分享的图片对象
	            final ImageObject imageObject = new ImageObject();
	            //将网络图片地址转换成bitmap的形式后分享到微博
	           ImageLoader.getInstance().loadImage(mImageUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageObject.setImageObject(loadedImage);
					weiboMultiMessage.imageObject = imageObject;
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); 
		            // The current time in milliseconds serves as the request's transaction id.
		            request.transaction =String.valueOf(System.currentTimeMillis());
		            request.multiMessage = weiboMultiMessage;
		            mIWeiboShareAPI.sendRequest(request);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		        }else {
			        	//获取令牌（流程2）
			    		//判断用户是否已经登录过
			    		mOauth2AccessToken = AccessTokenKeeper.readAccessToken(this);
			    		// No client: a stored, still valid token goes straight to
			    		// ShareBackActivity with the text and image URL. Otherwise web
			    		// authorization starts, and its result arrives in onComplete(Bundle).
			    		if (mOauth2AccessToken.isSessionValid()) {
			    			Intent intent = new Intent(this, ShareBackActivity.class);
			        		intent.putExtra("mText", mText);
			        		intent.putExtra("mImageUrl", mImageUrl);
			        		startActivity(intent);
			    		}else {
			    			//没有请求成功，则进行网页登录，获取令牌
				    		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
				    				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				    		//登录（流程3）
				    		mWeiboAuth.anthorize(this);
			    		}
		        }
		    			
		}

		/**
		 * Called when Weibo authorization is cancelled; only a toast is shown, and no share is
		 * attempted.
		 */
		@Override
		public void onCancel() {
			//取消微博登录
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
		}
		
		
		//微博微博授权回调接口
		@Override
		public void onComplete(Bundle arg0) {
			//从这里获取到用户沟通的信息，解析成toke结构/
			mOauth2AccessToken = Oauth2AccessToken.parseAccessToken(arg0);
			// Only a valid token is saved and forwarded to the share page; an invalid one is
			// dropped without a message.
			if (mOauth2AccessToken.isSessionValid()) {
				//保存登录信息返回分享页面
		        AccessTokenKeeper.writeAccessToken(this, mOauth2AccessToken);
		        Intent intent = new Intent(this, ShareBackActivity.class);
        		intent.putExtra("mText", mText);
        		intent.putExtra("mImageUrl", mImageUrl);
        		startActivity(intent);
		        return;
			}
		}

		/**
		 * Weibo exceptions are ignored, so a failed auth or request leaves the page as it was.
		 */
		@Override
		public void onWeiboException(WeiboException arg0) {
		}

		/**
		 * 获取分享后的返回参数
		 */
		@Override
		public void onComplete(String arg0) {
			// Reports success only when the response text begins with a created_at JSON key and
			// Status.parse returns an object; other responses are ignored.
			if (!TextUtils.isEmpty(arg0) && arg0.startsWith("{\"created_at\"")) {
				// 调用 Status#parse 解析字符串成微博对象
				Status status =Status.parse(arg0);
				if (status != null) {
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		//二维码拿到分享图片
		@Override
		public void onTwoCode() {
			// The QR image is loaded asynchronously from qr_code_src and shown with twotitle once
			// it loads; failures and cancels show nothing.
			final TwoCode twoCode =new TwoCode(this);
			ImageLoadingListener listenerTwoCode =new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						twoCode.showTwoCode(loadedImage, twotitle);
						
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};
			// Both qr_code_src and twotitle come from the share response, so this is reached only
			// through the popup built in onSuccess.
			ImageLoader.getInstance().loadImage(qr_code_src, listenerTwoCode);
			
		}

	


		
}
