/*
 * Lets the user choose which goods of an order to return, and how many of each, then hands the
 * chosen list back to the calling activity. The goods come from the launching intent, or from the
 * returns-goods request when the intent has none. Either path computes the counts, fills the
 * adapter and sets mLater. Adapter callbacks (check, add, subtract) and the select-all image each
 * re-sum the return total into mCount. Confirm repeats the same request; because mLater is true by
 * then, onSuccess checks the current list against the response and either reports an expired item
 * or returns the list through setResult.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.GoodsListViewAdapter;
import cn.com.dalvotix.datastructure.Goods;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择退货商品
 */
public class SelectGoodsActivity extends BaseActivity implements
		IRequestCallback, GoodsListViewAdapter.CustomListener {
	/**
	 * Order id from the intent extra "order_list_id", sent as the only request parameter both on
	 * the initial load and on confirm.
	 */
	private String mOrderListId;
	private GoodsListViewAdapter mGoodsListViewAdapter;
	private TextView mGoodsNumberTextView, mReturnGoodsNumberTextView;
	/**
	 * False until the list has been filled once; onSuccess uses it to decide whether a response
	 * fills the list or validates a confirm.
	 */
	private boolean mLater;
	/**
	 * Sum of selected_number over the checked goods, recomputed after every change; confirm only
	 * sends its request when this is above zero.
	 */
	private int mCount = 0;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		setLeft();
		setTitle("选择退货商品");
		setContentView(R.layout.activity_for_select_goods);
		mGoodsNumberTextView = (TextView) findViewById(R.id.textview_for_order_goods_number);
		mReturnGoodsNumberTextView = (TextView) findViewById(R.id.textview_for_return_goods_number);
		mGoodsListViewAdapter = new GoodsListViewAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listview_for_goods);
		listView.setAdapter(mGoodsListViewAdapter);
		mOrderListId = getIntent().getStringExtra("order_list_id");
		@SuppressWarnings("unchecked")
		List<Goods> goodsList = (List<Goods>) getIntent().getSerializableExtra(
				"goods_list");
		if (goodsList != null) {
			int goods_number = 0;
			int return_number = 0;
			int select_number = 0;

			// Each item's selected quantity starts at its full goods_num, so a checked item counts
			// its whole quantity: goods_num "3" and "2" with only the first checked gives 5 in the
			// order and 3 to return. Integer.parseInt throws NumberFormatException on a
			// non-numeric goods_num.
			for (Goods goods : goodsList) {
				if (goods != null) {
					goods.setSelected_number(Integer
							.parseInt(goods.getGoods_num()));
					goods_number += Integer.parseInt(goods.getGoods_num());
					if (goods.isSelected()) {
						return_number += goods.getSelected_number();
						select_number++;
					}
				}
			}
			// The select-all image shows selected only when every list entry is a checked item and
			// the list is non-empty; for an empty list neither branch runs and the image stays as
			// the layout set it.
			if (select_number < goodsList.size()) {
				((ImageView) findViewById(R.id.ImageView_for_all))
						.setImageResource(R.drawable.unselected);
			} else if (select_number == goodsList.size() && select_number != 0) {
				((ImageView) findViewById(R.id.ImageView_for_all))
						.setImageResource(R.drawable.selected);
			}
			mGoodsListViewAdapter.setGoodsList(goodsList);
			mGoodsListViewAdapter.notifyDataSetChanged();
			mGoodsNumberTextView.setText("本订单共有商品" + goods_number + "个");
			mReturnGoodsNumberTextView.setText("退货商品" + return_number + "个");
			mCount = return_number;
			mLater = true;
		} else {
			// With no list in the intent it is fetched instead, and onSuccess fills it because
			// mLater is still false.
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("order_list_id", mOrderListId);
			TaskMethod.API_NO_V1_RETURN_RETURNS_GOODS.newRequest(requestParams,
					this, this).execute();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_for_confirm:
			if (mCount == 0) {
				AppUtils.showToast(this, "请选择退货商品");
			} else if (mCount > 0) {
				// Confirm does not return at once: it re-fetches the returnable goods for the
				// order so onSuccess can check each item is still returnable.
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("order_list_id", mOrderListId);
				TaskMethod.API_NO_V1_RETURN_RETURNS_GOODS.newRequest(
						requestParams, this, this).execute();
			}
			break;
		case R.id.ImageView_for_all:
			ImageView imageViewForAll = (ImageView) findViewById(R.id.ImageView_for_all);
			boolean selected = false;
			// The select-all state lives only in the image, read by comparing drawable constant
			// states with the two resources; an image matching neither leaves selected false, so
			// every item gets unchecked.
			if (imageViewForAll
					.getDrawable()
					.getConstantState()
					.equals(getResources().getDrawable(R.drawable.unselected)
							.getConstantState())) {
				imageViewForAll.setImageResource(R.drawable.selected);
				selected = true;
			} else if (imageViewForAll
					.getDrawable()
					.getConstantState()
					.equals(getResources().getDrawable(R.drawable.selected)
							.getConstantState())) {
				imageViewForAll.setImageResource(R.drawable.unselected);
				selected = false;
			}
			List<Goods> goodsList = mGoodsListViewAdapter.getGoodsList();
			if (goodsList != null) {
				int return_number = 0;
				// Every item gets the same checked state, so the total becomes either the sum of
				// all selected quantities or zero.
				for (Goods goods : goodsList) {
					if (goods != null) {
						goods.setSelected(selected);
						if (goods.isSelected()) {
							return_number += goods.getSelected_number();
						}
					}
				}
				mGoodsListViewAdapter.notifyDataSetChanged();
				mReturnGoodsNumberTextView.setText("退货商品" + return_number + "个");
				mCount = return_number;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		switch (taskMethod) {
		case API_NO_V1_RETURN_RETURNS_GOODS:
			ListModel<Goods> listModel = (ListModel<Goods>) object;
			if (listModel != null) {
				List<Goods> goodsList = listModel.getList();
				if (goodsList != null) {
					// First response, reached when the intent carried no list; counting works
					// exactly as in init.
					if (!mLater) {
						int goods_number = 0;
						int return_number = 0;
						for (Goods goods : goodsList) {
							if (goods != null) {
								goods.setSelected_number(Integer.parseInt(goods
										.getGoods_num()));
								goods_number += Integer.parseInt(goods
										.getGoods_num());
								if (goods.isSelected()) {
									return_number += goods.getSelected_number();
								}
							}
						}
						mGoodsListViewAdapter.setGoodsList(goodsList);
						mGoodsListViewAdapter.notifyDataSetChanged();
						mGoodsNumberTextView.setText("本订单共有商品" + goods_number
								+ "个");
						mReturnGoodsNumberTextView.setText("退货商品"
								+ return_number + "个");
						mCount = return_number;
						mLater = true;
					} else {
						List<Goods> goods_list = mGoodsListViewAdapter
								.getGoodsList();
						if (goods_list != null) {
							// Every item in the adapter list, checked or not, must match some
							// response item by bu_goods_id; the first without a match has its name
							// shown in an expiry toast and the method returns, leaving the screen
							// open.
							for (Goods temp : goods_list) {
								if (temp != null) {
									boolean equal = false;
									for (Goods goods : goodsList) {
										if (goods != null
												&& temp.getBu_goods_id()
														.equals(goods
																.getBu_goods_id())) {
											equal = true;
										}
									}
									if (!equal) {
										AppUtils.showToast(
												this,
												"("
														+ temp.getGoods_name()
														+ ")退货有效期已过");
										return;
									}
								}
							}
							// All items matched, so the adapter's list, with its checked flags and
							// quantities, goes back under "key_for_ApplyReturnActivity1" with
							// RESULT_OK.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable(
									"key_for_ApplyReturnActivity1",
									(Serializable) mGoodsListViewAdapter
											.getGoodsList());
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {

		// Errors are not handled here; the list and counts stay as they were.
		return false;
	}

	@Override
	public void onCheckedChanged(int position, boolean isChecked) {
		List<Goods> goodsList = mGoodsListViewAdapter.getGoodsList();
		if (goodsList != null) {
			int return_number = 0;
			int select_number = 0;
			for (Goods goods : goodsList) {
				if (goods != null) {
					// Only the item at the given position takes the new checked state; the
					// select-all image and total are then recomputed with the same rules as in
					// init.
					if (position == goodsList.indexOf(goods)) {
						goods.setSelected(isChecked);
					}
					if (goods.isSelected()) {
						return_number += goods.getSelected_number();
						select_number++;
					}
				}
			}
			if (select_number < goodsList.size()) {
				((ImageView) findViewById(R.id.ImageView_for_all))
						.setImageResource(R.drawable.unselected);
			} else if (select_number == goodsList.size() && select_number != 0) {
				((ImageView) findViewById(R.id.ImageView_for_all))
						.setImageResource(R.drawable.selected);
			}
			mGoodsListViewAdapter.notifyDataSetChanged();
			mReturnGoodsNumberTextView.setText("退货商品" + return_number + "个");
			mCount = return_number;
		}
	}

	@Override
	public void onSub(int position) {
		List<Goods> goodsList = mGoodsListViewAdapter.getGoodsList();
		if (goodsList != null) {
			int return_number = 0;
			for (Goods goods : goodsList) {
				if (goods != null) {
					// Decreases the quantity of the item at position by one; the total sums
					// checked items only, so changing an unchecked item leaves mCount unchanged,
					// while checked quantities 3 and 2 become 2 and 2, giving 4.
					if (position == goodsList.indexOf(goods)) {
						int selected_number = goods.getSelected_number();
						selected_number--;
						goods.setSelected_number(selected_number);
					}
					if (goods.isSelected()) {
						return_number += goods.getSelected_number();
					}
				}
			}
			mGoodsListViewAdapter.notifyDataSetChanged();
			mReturnGoodsNumberTextView.setText("退货商品" + return_number + "个");
			mCount = return_number;
		}
	}

	@Override
	public void onAdd(int position) {
		List<Goods> goodsList = mGoodsListViewAdapter.getGoodsList();
		if (goodsList != null) {
			int return_number = 0;
			for (Goods goods : goodsList) {
				if (goods != null) {
					// Mirror of onSub: the item at position gains one, then the checked items are
					// re-summed into the label and mCount.
					if (position == goodsList.indexOf(goods)) {
						int selected_number = goods.getSelected_number();
						selected_number++;
						goods.setSelected_number(selected_number);
					}
					if (goods.isSelected()) {
						return_number += goods.getSelected_number();
					}
				}
			}
			mGoodsListViewAdapter.notifyDataSetChanged();
			mReturnGoodsNumberTextView.setText("退货商品" + return_number + "个");
			mCount = return_number;
		}
	}

}
