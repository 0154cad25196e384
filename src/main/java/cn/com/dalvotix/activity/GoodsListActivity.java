/*
 * Shows the goods for an order in a list. On create it reads the goods id and total from the
 * launching intent, binds the list to its adapter, and may fill a summary panel. It then sends one
 * cart-goods request, and the success callback passes the returned list to the adapter.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.GoodsListAdapter;
import cn.com.dalvotix.datastructure.GoodsInfo;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener , IRequestCallback {

	// 商品ID
	private String mGoodsId;
	// 商品数量
	private String mBuyImmediatelyTotal;
	// 商品清单
	ListView mGoodsListView;
	// 商品清单适配器
	GoodsListAdapter mGoodsListAdapter;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initUI();		
	}

	void initUI(){
		setLeft();
		setTitle("商品清单");
		setContentView(R.layout.activity_goods_list);
		
		Intent intent = getIntent();
		if (null != intent){
			mGoodsId = intent.getStringExtra("goods_id");
			mBuyImmediatelyTotal = intent.getStringExtra("total");
		}
		// Creating the adapter before the request is sent means it exists when onSuccess passes
		// data to it.
		findViews();
		requestData();
	}
	private void findViews() {
		mGoodsListView = (ListView) findViewById(R.id.orders_goods_listview);
		mGoodsListAdapter = new GoodsListAdapter(this);
		mGoodsListView.setAdapter(mGoodsListAdapter);
		
		String logistics_amount = getIntent().getStringExtra("logistics_amount");
		// The summary panel is shown only when logistics_amount is non-empty. The goods number and
		// weight extras are set as they are, even if they are missing.
		if (!TextUtils.isEmpty(logistics_amount)) {
			((TextView) findViewById(R.id.textview_for_goods_num)).setText(getIntent().getStringExtra("goods_num"));
			((TextView) findViewById(R.id.textview_for_goods_weight)).setText(getIntent().getStringExtra("goods_weight"));
			((TextView) findViewById(R.id.textview_for_logistics_amount)).setText(getIntent().getStringExtra("logistics_amount"));
			findViewById(R.id.linearlayout_for_goods_info).setVisibility(View.VISIBLE);
		}
	}
	private void requestData() {
		// Params stay empty unless both goods id and total are non-null and non-empty. For
		// example, id "12" with total "" sends no params, so the request is not limited to one
		// item.
		Map<String, String> params = new HashMap<String, String>();

		// 立即购买时只请求该商品
		if ((mGoodsId != null) & (mBuyImmediatelyTotal != null) &
				!("".equals(mGoodsId)) & !("".equals(mBuyImmediatelyTotal)))	
		{
			   params.put("goods_id", mGoodsId);
			   params.put("total", mBuyImmediatelyTotal);		
		}

		TaskMethod.API_NO_V1_ORDERS_CART_GOODS.newRequest(
				params, this, this).execute();
		
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onPreExe(TaskMethod method) {
				
	}

	@Override
	public void onSuccess(TaskMethod method, Object data) {
		switch (method) {
		
		case API_NO_V1_ORDERS_CART_GOODS:
			// This cast assumes the data for this method is always a ListModel of GoodsInfo.
			ListModel<GoodsInfo> listModelOfGoodsInfo = (ListModel<GoodsInfo>) data;
			List<GoodsInfo>  goodsList = listModelOfGoodsInfo.getList();
			mGoodsListAdapter.setData(goodsList);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

}
