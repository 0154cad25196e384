/*
 * Runs the screen where a user files a return for one order, reading the order summary from an
 * ApplyList intent extra and firing five requests: goods, reasons, methods, store and address
 * list. Each response is handled in its own onSuccess branch, which either fills views or builds a
 * chooser dialog that onClick later shows. The user's choices are held in fields: reason, method,
 * goods info string, uploaded image ids in mStringBuffer, and the chosen address. Sub-screens for
 * goods, address, photo viewing and image cropping report back through onActivityResult. The
 * submit branch of onClick decides which fields are required by checking which sections are
 * currently visible, then sends the submit request; on success the screen clears the stored
 * address id and finishes with RESULT_OK.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.datastructure.ApplyList;
import cn.com.dalvotix.datastructure.Goods;
import cn.com.dalvotix.datastructure.ReturnsMethod;
import cn.com.dalvotix.datastructure.ReturnsReason;
import cn.com.dalvotix.datastructure.ReturnsStore;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.setting.UserImage;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;
import cn.com.dalvotix.utils.CropImageHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyReturnActivity1 extends BaseActivity implements
		IRequestCallback {
	/**
	 * Request codes for the sub-screens; they must stay distinct from each other and from the
	 * literal codes 10 and 2000 that onActivityResult also handles.
	 */
	private static final int request_code_for_select_adress = 200;
	private static final int request_code_for_add_adress = 300;
	private static final int requestCode_for_SelectGoodsActivity = 100;
	private static final int requestCode_for_PictureActivity = 400;
	/**
	 * Stays empty if the intent carries no ApplyList, in which case the goods and store requests
	 * are sent with an empty order_list_id.
	 */
	private String mOrderListId = "";// 订单编号
	private EditText mReasonEditText;// 退货原因
	/**
	 * Set by the reason dialog; mReasonName is replaced on submit by the typed text when the
	 * free-text reason field is visible.
	 */
	private String mReasonCode = "";
	private String mReasonName = "";
	private EditText mExplainEditText;// 退货说明
	private String mReasonInfo = "";
	/**
	 * Comma-joined "goods code:count" pairs, e.g. "A1:2,B3:1"; while empty, submit stops with a
	 * prompt to choose goods.
	 */
	private String mGoodsInfo = "";
	private String mReturnsGoodsImages = "";
	private LinearLayout mUploadLinearLayout;
	private LinearLayout mUploadedGoodsLinearLayout;// 已上传图片
	/**
	 * Defaults to "1", the store branch, until the method dialog sets the chosen method's id.
	 */
	private String mReturnsMethod = "1";
	private String mStoreName = "";
	private String mStoreAddress = "";
	private String mUserName = "";
	private String mUserTel = "";
	private String mLogisticsArea = "";
	private String mLogisticsAddress = "";
	/**
	 * Comma-joined ids of uploaded photos, e.g. "11,12"; appended on each upload and rebuilt
	 * without an id when its photo is removed in PictureActivity.
	 */
	private StringBuffer mStringBuffer = new StringBuffer();
	/**
	 * Read from Storage after the address list loads; decides whether tapping the address block
	 * opens the select screen or the add screen.
	 */
	private boolean mHaveAddress;
	private String mAddressId;
	private TextView mNameTextView;
	private TextView mMobileTextView;
	private TextView mAddressTextView;
	private TextView mAddressDetailTextView;
	private List<Goods> mGoodsList;
	/**
	 * Set together with mCurrentImageView when a thumbnail is tapped, and used when
	 * PictureActivity returns RESULT_OK to drop that photo.
	 */
	private String mCurrentImageId;
	/**
	 * mDialog lists reasons and mDialog1 lists methods, both built only when their responses
	 * arrive; mDialog2 offers camera or gallery and is built on first use.
	 */
	private Dialog mDialog;
	private Dialog mDialog1;
	private Dialog mDialog2;
	private ImageView mCurrentImageView;
	private TextView mReasonTextView;
	private TextView mMethodTextView;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mStoreInfoLinearLayout;
	private LinearLayout mAddressInfoLinearLayout;
	private TextView mPayMethodTextView;
	private CropImageHelper mCropImageHelper = new CropImageHelper(this);
	private Bitmap mPhoto_bitmap;
	/**
	 * The value "200" switches the refund fields to a name-plus-account form and makes both
	 * required on submit.
	 */
	private String mPayMethod;
	private EditText mEditText1;
	private EditText mEditText2;
	private EditText mEditText3;
	/**
	 * Number of distinct goods chosen: 1 when a single unit is preselected, otherwise the count of
	 * selected entries from SelectGoodsActivity.
	 */
	private int mKindNumber = 0;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setLeft();
		setTitle("申请退货");
		setContentView(R.layout.activity_for_apply_return_1);
		ApplyList applyList = (ApplyList) getIntent().getSerializableExtra(
				"key_for_ApplyReturnActivity1");
		if (applyList != null) {
			String delivery_id = applyList.getDelivery_id();
			TextView typeTextView = (TextView) findViewById(R.id.textview_for_order_type);
			// Delivery id "1" shows a pickup badge and "2" a delivery badge; any other value
			// leaves the badge as the layout defines it.
			if ("1".equals(delivery_id)) {
				typeTextView.setText("提");
				typeTextView.setBackgroundColor(getResources().getColor(
						R.color.background_for_take_order));
			} else if ("2".equals(delivery_id)) {
				typeTextView.setText("送");
				typeTextView.setBackgroundColor(getResources().getColor(
						R.color.background_for_delivery_order));
			}
			((TextView) findViewById(R.id.textview_for_order_number))
					.setText("订单编号：" + applyList.getOrder_list_no());
			((TextView) findViewById(R.id.textview_for_order_amount))
					.setText("订单金额：￥" + applyList.getTotal_amount());
			((TextView) findViewById(R.id.textview_for_order_time))
					.setText("下单时间：" + applyList.getCreate_date());
			((TextView) findViewById(R.id.textview_for_order_status))
					.setText(applyList.getTotal_state_name());
			mPayMethodTextView = (TextView) findViewById(R.id.textview_for_pay_method);
			mEditText1 = ((EditText) findViewById(R.id.edittext1));
			mEditText2 = ((EditText) findViewById(R.id.edittext2));
			mEditText3 = ((EditText) findViewById(R.id.edittext3));
			mPayMethod = applyList.getPay_method();
			// For pay method "200" the first two fields become name and account, the third is
			// hidden, and the extra payment block is shown.
			if ("200".equals(mPayMethod)) {
				mPayMethodTextView.setText(applyList.getPay_method_str());
				mEditText1.setText("");
				mEditText1.setHint("姓名");
				mEditText2.setText("");
				mEditText2.setHint("账号");
				mEditText3.setVisibility(View.GONE);
				findViewById(R.id.LinearLayout_for_alipay).setVisibility(
						View.VISIBLE);
			}
			mOrderListId = applyList.getId();
		}
		// 退货原因
		mReasonTextView = (TextView) findViewById(R.id.textview_for_reason);
		mReasonEditText = (EditText) findViewById(R.id.edittext_for_reason);
		// 退货说明
		mExplainEditText = (EditText) findViewById(R.id.edittext_for_explain);
		// 上传
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_for_upload);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
		// 已上传图片
		mUploadedGoodsLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_for_uploaded_goods);
		// 退货方式
		mMethodTextView = (TextView) findViewById(R.id.textview_for_method);
		mStoreInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_for_store_info);
		mAddressInfoLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_for_address_info);
		mNameTextView = (TextView) findViewById(R.id.TextView_for_name);
		mMobileTextView = (TextView) findViewById(R.id.TextView_for_mobile);
		mAddressTextView = (TextView) findViewById(R.id.TextView_for_address);
		mAddressDetailTextView = (TextView) findViewById(R.id.TextView_for_address_detail);
		// 请求退货商品
		Map<String, String> params1 = new HashMap<String, String>();
		params1.put("order_list_id", mOrderListId);
		TaskMethod.API_NO_V1_RETURN_RETURNS_GOODS
				.newRequest(params1, this, this).execute();
		// 请求退货原因
		Map<String, String> params2 = new HashMap<String, String>();
		// The reason list is requested with type "2".
		params2.put("type", "2");
		TaskMethod.API_NO_V1_RETURN_RETURNS_REASON
				.newRequest(params2, this, this).execute();
		// 请求退货方式
		Map<String, String> params3 = new HashMap<String, String>();
		TaskMethod.API_NO_V1_RETURN_RETURNS_METHOD
				.newRequest(params3, this, this).execute();
		// 请求退货门店
		Map<String, String> params4 = new HashMap<String, String>();
		params4.put("order_list_id", mOrderListId);
		TaskMethod.API_NO_V1_RETURN_RETURNS_STORE
				.newRequest(params4, this, this).execute();
		// 请求地址
		Map<String, String> params5 = new HashMap<String, String>();
		TaskMethod.API_NO_V1_ADDRESS_LIST.newRequest(params5, this, this)
				.execute();
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		case API_NO_V1_RETURN_RETURNS_GOODS:// 退货商品
			ListModel<Goods> listModel = (ListModel<Goods>) data;
			if (listModel != null) {
			  // The whole list is kept so it can be handed to SelectGoodsActivity; the loop below
			  // also changes these same objects.
			  mGoodsList = listModel.getList();
				List<Goods> goodsList = listModel.getList();
				if (goodsList != null) {
					int sumNum = 0;
					for (Goods goods : goodsList) {
						if (goods != null) {
							// Each item starts with its full quantity selected; Integer.parseInt
							// throws NumberFormatException if goods_num is not a number.
							goods.setSelected_number(Integer.parseInt(goods
									.getGoods_num()));
							sumNum += Integer.parseInt(goods.getGoods_num());
						}
					}
					// 如果商品总数为1则默认显示并且禁止选择商品
					if (sumNum == 1) {
						((TextView) findViewById(R.id.textview_for_number))
								.setText(new StringBuilder("共").append(sumNum)
										.append("个商品").toString());
						// A total of one unit means there is nothing to choose, so the goods are
						// shown and mGoodsInfo is filled here, e.g. code "B100" gives "B100:1"
						// when the list has one entry.
						int size = goodsList.size();
						String goodsName = "";
						for (Goods goods : goodsList) {
							String photoUrl = "";
							if (goods != null) {
								photoUrl = goods.getPhoto();
								if (size == 1) {
									goodsName = goods.getGoods_name();
									mGoodsInfo = new StringBuilder(String.valueOf(goods
											.getBu_goods_code()))
											.append(":")
											.append(goods.getSelected_number())
											.toString();
								}
							}
							// The list position picks the thumbnail slot, so only the first three
							// goods get an image.
							switch (goodsList.indexOf(goods)) {
							case 0:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview1),
										R.drawable.bgnone);
								break;
							case 1:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview2),
										R.drawable.bgnone);
								findViewById(R.id.imageview2).setVisibility(
										View.VISIBLE);
								break;
							case 2:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview3),
										R.drawable.bgnone);
								findViewById(R.id.imageview3).setVisibility(
										View.VISIBLE);
								break;
							}
						}
						((TextView) findViewById(R.id.textview_for_name))
								.setText(goodsName);
						// More than three goods adds an ellipsis after the three thumbnails.
						if (size > 3) {
							((TextView) findViewById(R.id.textview_for_ellipsis))
									.setText("···");
							((TextView) findViewById(R.id.textview_for_ellipsis))
									.setVisibility(View.VISIBLE);
						}
						findViewById(R.id.linearlayout_for_selected_goods)
								.setVisibility(View.VISIBLE);
						// Stops the goods row from opening SelectGoodsActivity, since the single
						// unit is already chosen.
						findViewById(R.id.linearlayout_for_goods)
								.setClickable(false);
						mKindNumber = 1;
					} else if (sumNum > 1) {
						// With two or more units the selection link is shown and mGoodsInfo stays
						// empty until SelectGoodsActivity returns; a total of zero shows neither.
						findViewById(R.id.textview_for_select_goods)
								.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case API_NO_V1_RETURN_RETURNS_REASON:// 退货原因
			ListModel<ReturnsReason> reasonListModel = (ListModel<ReturnsReason>) data;
			if (reasonListModel != null) {
				final List<ReturnsReason> list = reasonListModel.getList();
				if (list != null && list.size() > 0) {
					// Names are stored at each reason's list position so the dialog's "which"
					// index maps back through list.get; a null entry leaves a null label.
					String[] reasons = new String[list.size()];
					for (ReturnsReason returnsReason : list) {
						if (returnsReason != null) {
							reasons[list.indexOf(returnsReason)] = returnsReason
									.getReason_name();
						}
					}
					// The dialog is only created here; tapping the reason text shows it, and
					// before this response arrives that tap does nothing.
					mDialog = new AlertDialog.Builder(this).setItems(reasons,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which < list.size()) {
										final ReturnsReason returnsReason = list
												.get(which);
										if (returnsReason != null) {
											mReasonTextView
													.setText(returnsReason
															.getReason_name());
											// Reason code "3" hides the typed reason, the
											// explanation and the upload section, so submit sends
											// both reason_info and images empty; code "8" shows
											// all three and so requires each; any other code
											// requires the explanation and photos but not typed
											// text.
											if ("3".equals(returnsReason
													.getReason_code())) {
												mReasonEditText
														.setVisibility(View.GONE);
												mExplainEditText
														.setVisibility(View.GONE);
												mUploadLinearLayout
														.setVisibility(View.GONE);
											} else if ("8".equals(returnsReason
													.getReason_code())) {
												mReasonEditText
														.setVisibility(View.VISIBLE);
												mExplainEditText
														.setVisibility(View.VISIBLE);
												mUploadLinearLayout
														.setVisibility(View.VISIBLE);
											} else {
												mReasonEditText
														.setVisibility(View.GONE);
												mExplainEditText
														.setVisibility(View.VISIBLE);
												mUploadLinearLayout
														.setVisibility(View.VISIBLE);
											}
											mReasonCode = returnsReason
													.getReason_code();
											mReasonName = returnsReason
													.getReason_name();
										}
									}
								}
							}).create();
				}
			}
			break;
		case API_NO_V1_RETURN_RETURNS_SUBMIT:// 申请退货
			// The server's message is shown as a toast and the stored address id is cleared before
			// the screen closes.
			String string = (String) data;
			AppUtils.showToast(this, string);
			setResult(RESULT_OK);
			Storage.saveAddressId(ApplyReturnActivity1.this, "");
			finish();
			break;
		case API_NO_V1_RETURN_RETURNS_METHOD:// 退货方式
			ListModel<ReturnsMethod> methodListModel = (ListModel<ReturnsMethod>) data;
			if (methodListModel != null) {
				final List<ReturnsMethod> list = methodListModel.getList();
				if (list != null && list.size() > 0) {
					// Method names are placed at each method's list position, the same index
					// scheme as the reason dialog.
					String[] reasons = new String[list.size()];
					for (ReturnsMethod returnsMethod : list) {
						if (returnsMethod != null) {
							reasons[list.indexOf(returnsMethod)] = returnsMethod
									.getName();
						}
					}
					mDialog1 = new AlertDialog.Builder(this).setItems(reasons,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which < list.size()) {
										final ReturnsMethod method = list
												.get(which);
										if (method != null) {
											mMethodTextView.setText(method
													.getName());
											// Ids "1" and "3" show the store block and hide the
											// address block, "2" does the reverse, and any other
											// id leaves both as they were; submit then sends store
											// or address fields according to which block is
											// visible.
											mReturnsMethod = method.getId();
											if ("1".equals(mReturnsMethod)
													|| "3"
															.equals(mReturnsMethod)) {// 门店退货
												mStoreInfoLinearLayout
														.setVisibility(View.VISIBLE);
												mAddressInfoLinearLayout
														.setVisibility(View.GONE);
											} else if ("2"
													.equals(mReturnsMethod)) {// 物流退货
												mStoreInfoLinearLayout
														.setVisibility(View.GONE);
												mAddressInfoLinearLayout
														.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}).create();
				}
			}
			break;
		case API_NO_V1_RETURN_RETURNS_STORE:// 退货门店
			ReturnsStore returnsStore = (ReturnsStore) data;
			if (returnsStore != null) {
				((TextView) findViewById(R.id.TextView_for_store_name))
						.setText("办理门店："
								+ returnsStore.getStore_name());
				((TextView) findViewById(R.id.TextView_for_store_address))
						.setText("门店地址："
								+ returnsStore.getStore_address());
				// Kept for submit, which sends them only while the store block is visible.
				mStoreName = returnsStore.getStore_name();
				mStoreAddress = returnsStore.getStore_address();
			}
			break;
		case API_NO_V1_ADDRESS_LIST:// 请求地址
			ListModel<AddressList> listModel123 = (ListModel<AddressList>) data;
			if (listModel123 != null) {
				List<AddressList> list = listModel123.getList();
				if (list != null) {
					// The stored flag is only ever set to true here; an empty list leaves any
					// earlier stored value in place.
					if (list.size() > 0) {
						Storage.saveHaveAddress(this, true);
					}
					mHaveAddress = Storage
							.getHaveAddress(ApplyReturnActivity1.this);
					if (mHaveAddress) {
						// The address shown is chosen in this order: one marked default, else the
						// one matching the most recently used id, else the first in the list. For
						// example, with [A, B marked default] and recent id A, B is chosen.
						String defaultAddressId = "";
						AddressList defaultAddrestList = null;
						String recentAddressId = Storage
								.getRecentAddressId1(this);
						AddressList recentAddrestList = null;
						boolean recentAddressIdExist = false;
						String firstAddressId = "";
						AddressList firstAddrestList = null;
						for (AddressList addressList : list) {
							if (addressList != null) {
								String address_id = addressList.getId();
								// If several addresses are marked default, the last one in the
								// list wins.
								if ("1".equals(addressList.getIs_default())) {// 默认地址
									defaultAddressId = address_id;
									defaultAddrestList = addressList;
								}
								if (!TextUtils.isEmpty(address_id)
										&& address_id.equals(recentAddressId)) {// 最近一次选择
									recentAddressIdExist = true;
									recentAddrestList = addressList;
								}
								if (list.indexOf(addressList) == 0) {// 列表第一个
									firstAddressId = address_id;
									firstAddrestList = addressList;
								}
							}
						}
						// If the flag is true but the list is empty, the chosen entry is null,
						// refreshAddressUI changes nothing, and mAddressId stays empty, so submit
						// with the address block visible asks the user to add an address.
						if (TextUtils.isEmpty(defaultAddressId)) {
							if (recentAddressIdExist) {
								mAddressId = recentAddressId;
								refreshAddressUI(true, recentAddrestList);
							} else {
								mAddressId = firstAddressId;
								refreshAddressUI(true, firstAddrestList);
							}
						} else {
							mAddressId = defaultAddressId;
							refreshAddressUI(true, defaultAddrestList);
						}
						// The chosen id is saved so that later checks of Storage.getAddressId see
						// an address in use.
						Storage.saveAddressId(this, mAddressId);
					} else {
						((TextView) findViewById(R.id.TextView_for_address))
								.setText("您目前还没有取货地址，请新建取货地址");
					}
				}
			}
			break;
		case API_NO_V1_UPLOADIMAGE: // 上传商品照片
			UserImage uploadImageModel = (UserImage) data;
			if (uploadImageModel != null) {
				final ImageView imageView = new ImageView(this);
				// Each uploaded photo gets a 60dp square thumbnail with 1dp padding and a 5dp
				// right margin.
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						AppUtils.dp2px(this, 60), AppUtils.dp2px(this, 60));
				lps.setMargins(0, 0, AppUtils.dp2px(this, 5), 0);
				imageView.setPadding(AppUtils.dp2px(this, 1),
						AppUtils.dp2px(this, 1), AppUtils.dp2px(this, 1),
						AppUtils.dp2px(this, 1));
				imageView.setLayoutParams(lps);
			  String image_url=uploadImageModel.getImage_url();
				loadImage(image_url, imageView, R.drawable.bgnone);
				int childCount = mUploadedGoodsLinearLayout.getChildCount();
				// Inserting at childCount - 1 places the new thumbnail before the layout's last
				// child, so that child stays at the end.
				mUploadedGoodsLinearLayout.addView(imageView, childCount - 1);
				// Posted so the scroll runs after the new view is laid out; scrolling by the
				// screen width moves the row to its right end.
				mHorizontalScrollView.post(new Runnable() {
					@Override
					public void run() {
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								metrics);
						mHorizontalScrollView.scrollTo(metrics.widthPixels, 0);
					}
				});
				// Tapping opens the photo in PictureActivity and records which view and id to
				// remove if that screen returns RESULT_OK.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ApplyReturnActivity1.this,
								PictureActivity.class);
						intent.putExtra("image_url",
								uploadImageModel.getImage_url());
						startActivityForResult(intent,
								requestCode_for_PictureActivity);
						mCurrentImageView = imageView;
						mCurrentImageId = uploadImageModel.getImage_id();
					}
				});
				// 获取图片ID并加入stringBuffer
				if (mStringBuffer.length() != 0) {
					mStringBuffer.append(",");
				}
				mStringBuffer.append(uploadImageModel.getImage_id());
				// 获取所有图片ID
				final String imageIds = mStringBuffer.toString();
				if (!TextUtils.isEmpty(imageIds)) {
					// The label counts the ids in the buffer, e.g. "11,12" gives 2.
					String[] ids = imageIds.split(",");
					if (ids != null) {
						((TextView) findViewById(R.id.TextView_for_uploaded_number))
								.setText("已上传" + ids.length + "张");
					}
				}
			}
			break;
		}
	}

	/**
	 * The name shown is cut to four characters plus "···", e.g. a six-character name keeps its
	 * first four, while mUserName keeps the full name for submit.
	 */
	private void refreshAddressUI(boolean haveAddress, AddressList addressList) {
		if (haveAddress) {
			if (addressList != null) {
				String userName = addressList.getTrue_name();
				if (!TextUtils.isEmpty(userName) && userName.length() > 4) {
					userName = new StringBuilder(userName.substring(0, 4))
							.append("···").toString();
				}
				mUserName = addressList.getTrue_name();
				mUserTel = addressList.getMobile();
				mLogisticsArea = addressList.getLogistics_area_name();
				mLogisticsAddress = addressList.getLogistics_address();
				mNameTextView.setText(userName);
				mMobileTextView.setText(mUserTel);
				mAddressTextView.setText(mLogisticsArea);
				mAddressDetailTextView.setText(mLogisticsAddress);
			}
		} else {
			mAddressTextView.setText("您目前还没有取货地址，请新建取货地址");
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errormessage) {
		return false;
	}

	/**
	 * Handles clicks by view id; the goods rows, photo source and address block open sub-screens
	 * whose results arrive in onActivityResult.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_for_reason:// 退货原因
			if (mDialog != null) {
				mDialog.show();
			}
			break;
		case R.id.textview_for_select_goods:
			// mGoodsList is null if the goods response has not arrived yet, so a null list is
			// passed on.
			Intent intent = new Intent(this, SelectGoodsActivity.class);
			intent.putExtra("order_list_id", mOrderListId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("goods_list", (Serializable) mGoodsList);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestCode_for_SelectGoodsActivity);
			break;
		case R.id.linearlayout_for_goods:
			Intent intent1 = new Intent(this, SelectGoodsActivity.class);
			intent1.putExtra("order_list_id", mOrderListId);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("goods_list", (Serializable) mGoodsList);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, requestCode_for_SelectGoodsActivity);
			break;
		case R.id.imageview_for_upload:// 上传照片
			if (mDialog2 == null) {
				mDialog2 = new AlertDialog.Builder(this).setItems(new String[] {
						"拍照", "从手机相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:// 拍照
							// Results come back through onActivityResult, where code 10 is sent on
							// to cropping and code 2000 carries the bitmap to upload.
							mCropImageHelper.goCamera();
							break;
						case 1:// 从手机相册选择
							mCropImageHelper.goImageChoice();
							break;
						}
					}
				}).create();
			}
			mDialog2.show();
			break;
		case R.id.textview_for_method:// 退货方式
			if (mDialog1 != null) {
				mDialog1.show();
			}
			break;
		case R.id.LinearLayout_for_address_info:
			// Opens the address picker when addresses exist, otherwise the add-address form; both
			// are told which screen started them.
			if (mHaveAddress) {
				Intent intent2 = new Intent(this, SelectAddressActivity.class);
				intent2.putExtra("from", ApplyReturnActivity1.class
						.getSimpleName());
				startActivityForResult(intent2, request_code_for_select_adress);
			} else {
				Intent intent3 = new Intent(this, AddAddressActivity.class);
				intent3.putExtra("from", ApplyReturnActivity1.class
						.getSimpleName());
				startActivityForResult(intent3, request_code_for_add_adress);
			}
			break;
		// Checks run in a fixed order and the first that fails shows a toast and returns without
		// sending; which checks apply depends on the visibility the reason and method dialogs set.
		case R.id.Button_for_submit:
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_list_id", mOrderListId);
			params.put("reason_code", mReasonCode);
			// A visible free-text reason replaces the name picked in the dialog; otherwise a
			// reason must have been picked.
			if (mReasonEditText.getVisibility() == View.VISIBLE) {
				mReasonName = mReasonEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mReasonName)) {
					AppUtils.showToast(this, "请输入退货原因");
					return;
				}
			} else {
				if (TextUtils.isEmpty(mReasonName)) {
					AppUtils.showToast(this, "请选择退货原因");
					return;
				}
			}
			params.put("reason_name", mReasonName);
			if (mExplainEditText.getVisibility() == View.VISIBLE) {
				mReasonInfo = mExplainEditText.getText().toString().trim();
				if (TextUtils.isEmpty(mReasonInfo)) {
					AppUtils.showToast(this, "请输入退货说明");
					return;
				} else {
					params.put("reason_info", mReasonInfo);
				}
			} else {
				params.put("reason_info", "");
			}
			// Goods must have been chosen, either preselected for a single unit or returned from
			// SelectGoodsActivity.
			if (TextUtils.isEmpty(mGoodsInfo)) {
				AppUtils.showToast(this, "请选择退货商品");
				return;
			} else {
				params.put("goods_info", mGoodsInfo);
			}
			// Photos are required only while the upload section is visible, which depends on the
			// chosen reason code.
			if (mUploadLinearLayout.getVisibility() == View.VISIBLE) {
				mReturnsGoodsImages = mStringBuffer.toString().trim();
				if (TextUtils.isEmpty(mReturnsGoodsImages)) {
					AppUtils.showToast(this, "请上传商品照片");
					return;
				} else {
					params.put("returns_goods_images", mReturnsGoodsImages);
				}
			} else {
				params.put("returns_goods_images", "");
			}
			String returns_name = mEditText1.getText().toString().trim();
			String returns_account = mEditText2.getText().toString().trim();
			String returns_card_num = mEditText3.getText().toString().trim();
			// Name and account are required only for pay method "200"; the three refund fields are
			// sent for every pay method.
			if ("200".equals(mPayMethod)) {
				if (TextUtils.isEmpty(returns_name)) {
					AppUtils.showToast(this, "请输入姓名");
					return;
				}
				if (TextUtils.isEmpty(returns_account)) {
					AppUtils.showToast(this, "请输入账号");
					return;
				}
				if (TextUtils.isEmpty(returns_card_num)) {
					returns_card_num = "";
				}
			}
			params.put("returns_name", returns_name);
			params.put("returns_account", returns_account);
			params.put("returns_card_num", returns_card_num);
			params.put("returns_method", mReturnsMethod);
			if (mStoreInfoLinearLayout.getVisibility() == View.VISIBLE) {
				params.put("store_name", mStoreName);
				params.put("store_address", mStoreAddress);
			} else {
				params.put("store_name", "");
				params.put("store_address", "");
			}
			// An address id is required only for the logistics branch, and order_address_id is
			// added only in this branch.
			if (mAddressInfoLinearLayout.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(mAddressId)) {
					AppUtils.showToast(this, "您目前还没有取货地址，请新建取货地址");
					return;
				}
				params.put("user_name", mUserName);
				params.put("user_tel", mUserTel);
				params.put("logistics_area", mLogisticsArea);
				params.put("logistics_address", mLogisticsAddress);
				params.put("order_address_id", mAddressId);
			} else {
				params.put("user_name", "");
				params.put("user_tel", "");
				params.put("logistics_area", "");
				params.put("logistics_address", "");
			}
			TaskMethod.API_NO_V1_RETURN_RETURNS_SUBMIT.newRequest(params, this,
					this).execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:// 裁剪所选图片
			// The crop step asks for a 300 by 300 result.
			mCropImageHelper.goZoomImage(data, 300, 300);
			break;	
		case requestCode_for_SelectGoodsActivity:// 选择商品
			// The returned list replaces mGoodsList and only entries marked selected count.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					findViewById(R.id.textview_for_select_goods).setVisibility(
							View.GONE);
					mGoodsList = (List<Goods>) data
							.getSerializableExtra("key_for_ApplyReturnActivity1");
					if (mGoodsList != null) {
						int sumNum = 0;
						// Builds mGoodsInfo and the total, e.g. A selected with 2 and B with 1
						// gives "A:2,B:1" and a total of 3.
						StringBuffer stringBuffer = new StringBuffer();
						final List<Goods> temGoodsList=new ArrayList<Goods>();
						for (Goods goods : mGoodsList) {
							if (goods != null) {
								if (goods.isSelected()) {
									sumNum += goods.getSelected_number();
									temGoodsList.add(goods);
									if (stringBuffer.length() > 0) {
										stringBuffer.append(",");
									}
									stringBuffer.append(
											goods.getBu_goods_code()).append(
											":");
									stringBuffer.append(goods
											.getSelected_number());
								}
							}
						}
						mGoodsInfo = stringBuffer.toString().trim();
						mKindNumber = temGoodsList.size();
						((TextView) findViewById(R.id.textview_for_number))
								.setText(new StringBuilder("共").append(sumNum)
										.append("个商品").toString());

					
						// The second and third thumbnails and the ellipsis are reset first,
						// because a previous selection may have shown more items than this one.
						findViewById(R.id.imageview2).setVisibility(View.GONE);
						findViewById(R.id.imageview3).setVisibility(View.GONE);
						((TextView) findViewById(R.id.textview_for_ellipsis))
								.setVisibility(View.GONE);

						int size = temGoodsList.size();
						String goodsName = "";
						for (Goods goods : temGoodsList) {
							String photoUrl = "";
							if (goods != null) {
								photoUrl = goods.getPhoto();
								// A goods name is shown only when exactly one kind is selected.
								if (size == 1) {
									goodsName = goods.getGoods_name();
								}
							}
							switch (temGoodsList.indexOf(goods)) {
							case 0:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview1),
										R.drawable.bgnone);
								break;
							case 1:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview2),
										R.drawable.bgnone);
								findViewById(R.id.imageview2).setVisibility(
										View.VISIBLE);
								break;
							case 2:
								loadImage(photoUrl,
										(ImageView) findViewById(R.id.imageview3),
										R.drawable.bgnone);
								findViewById(R.id.imageview3).setVisibility(
										View.VISIBLE);
								break;
							}
						}
						((TextView) findViewById(R.id.textview_for_name))
								.setText(goodsName);
						if (size > 3) {
							((TextView) findViewById(R.id.textview_for_ellipsis))
									.setText("···");
							((TextView) findViewById(R.id.textview_for_ellipsis))
									.setVisibility(View.VISIBLE);
						}
						// Shows the jump arrow along with the selected-goods row.
						findViewById(R.id.ImageView_for_jump).setVisibility(
								View.VISIBLE);
						findViewById(R.id.linearlayout_for_selected_goods)
								.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		// A picked address fills the fields and is saved as the current address id.
		case request_code_for_select_adress:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					AddressList addressList = (AddressList) data
							.getSerializableExtra("AddressList");
					if (addressList != null) {
						String userName = addressList.getTrue_name();
						if (!TextUtils.isEmpty(userName) && userName.length() > 4) {
							userName = new StringBuilder(userName.substring(0, 4))
									.append("···").toString();
						}
						mUserName = addressList.getTrue_name();
						mUserTel = addressList.getMobile();
						mLogisticsArea = addressList.getLogistics_area_name();
						mLogisticsAddress = addressList.getLogistics_address();
						mAddressId = addressList.getId();
						Storage.saveAddressId(this, mAddressId);
						mNameTextView.setText(userName);
						mMobileTextView.setText(mUserTel);
						mAddressTextView.setText(mLogisticsArea);
						mAddressDetailTextView.setText(mLogisticsAddress);
					}
				}
			}
			// Runs for every result of the picker, including cancel: if no address id is stored,
			// the address fields are blanked and the prompt depends on whether any address exists.
			if (TextUtils.isEmpty(Storage.getAddressId(this))) {
				mAddressId = "";
				mUserName = "";
				mUserTel = "";
				mLogisticsArea = "";
				mLogisticsAddress = "";
				mNameTextView.setText(mUserName);
				mMobileTextView.setText(mUserTel);
				mHaveAddress = Storage.getHaveAddress(this);
				if (mHaveAddress) {
					mAddressTextView.setText("请选择取货地址");
				} else {
					mAddressTextView.setText("您目前还没有取货地址，请新建取货地址");
				}
				mAddressDetailTextView.setText(mLogisticsAddress);
			}
			break;
		// The new address arrives as separate string extras, and the stored have-address flag is
		// read again afterwards.
		case request_code_for_add_adress:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String userName = data.getStringExtra("true_name");
					if (!TextUtils.isEmpty(userName) && userName.length() > 4) {
						userName = new StringBuilder(userName.substring(0, 4))
								.append("···").toString();
					}
					mUserName = data.getStringExtra("true_name");
					mUserTel = data.getStringExtra("mobile");
					mLogisticsArea = data.getStringExtra("logistics_area_name");
					mLogisticsAddress = data.getStringExtra("logistics_address");
					mNameTextView.setText(userName);
					mMobileTextView.setText(mUserTel);
					mAddressTextView.setText(mLogisticsArea);
					mAddressDetailTextView.setText(mLogisticsAddress);
					mAddressId = data.getStringExtra("address_id");
					Storage.saveAddressId(this, mAddressId);
					mHaveAddress = Storage.getHaveAddress(this);
				}
			}
			break;
		// Removes the tapped thumbnail and its id from the buffer, e.g. removing "12" from
		// "11,12,13" leaves "11,13" and the label shows 2.
		case requestCode_for_PictureActivity:
			if (resultCode == RESULT_OK) {
				mUploadedGoodsLinearLayout.removeView(mCurrentImageView);
				String imageIds = mStringBuffer.toString();
				if (!TextUtils.isEmpty(imageIds)) {
					String[] ids = imageIds.split(",");
					if (ids != null) {
						mStringBuffer.setLength(0);
						for (String id : ids) {
							if (id != null) {
								if (!id.equals(mCurrentImageId)) {
									if (mStringBuffer.length() != 0) {
										mStringBuffer.append(",");
									}
									mStringBuffer.append(id);
								}
							}
						}
					}
				}
				imageIds = mStringBuffer.toString();
				if (!TextUtils.isEmpty(imageIds)) {
					String[] ids = imageIds.split(",");
					if (ids != null) {
						((TextView) findViewById(R.id.TextView_for_uploaded_number))
								.setText("已上传" + ids.length + "张");
					}
				} else {
					((TextView) findViewById(R.id.TextView_for_uploaded_number)).setText("已上传0张");
				}
			}
			break;
		// The bitmap in the "data" extra is uploaded as field "image" with type "upload"; the
		// response is handled in the upload branch of onSuccess.
		case 2000:
			if (data != null) {
				mPhoto_bitmap = (Bitmap) data.getParcelableExtra("data");
				if (mPhoto_bitmap != null) {
					HashMap<String, String> params1 = new HashMap<String, String>();
					params1.put("type", "upload");
					TaskMethod.API_NO_V1_UPLOADIMAGE
							.newUploadRequest(params1, this, mPhoto_bitmap,
									"image", this).execute();
				}
			}
			break;
		}
	}
}
