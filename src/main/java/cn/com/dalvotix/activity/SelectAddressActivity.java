/*
 * Shows the user's address list and lets them add an address, edit one or mark one, then hands the
 * chosen address back to the caller. The launch extras pick the title and the adapter mode, and
 * they may also supply goods_id and total. The list request is sent on create, and sent again
 * after an address is added, edited or set. Every network reply arrives in onSuccess, which fills
 * the adapter and records whether any address exists. After an edit, onSuccess also returns the
 * stored address through setResult.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.AddressListViewAdapter;
import cn.com.dalvotix.datastructure.AddressList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressActivity extends BaseActivity implements
		IRequestCallback, AddressListViewAdapter.onSetListener,
		AddressListViewAdapter.onEditListener {

	static final int REQUEST_CODE_FOR_ADD_ADDRESS = 1;
	static final int REQUEST_CODE_FOR_EDIT_ADDRESS = 2;

	AddressListViewAdapter mAddressListViewAdapter;

	private String mBuyImmediatelyTotal;

	private String mGoodsId;

	private String mFrom;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// initUI must run first, because it reads goods_id and total from the extras and
		// requestAddressList checks them.
		initUI();
		requestAddressList();
	}

	void initUI() {
		setLeft();
		// Opening with from_mine builds the adapter with true. Any other caller builds it with
		// false and keeps from, so onEdit can pass it on.
		if (getIntent().getBooleanExtra("from_mine", false)) {
			setTitle("收货地址管理");
			mAddressListViewAdapter = new AddressListViewAdapter(this,true);
		} else {
			mFrom = getIntent().getStringExtra("from");
			if (ApplyReturnActivity1.class.getSimpleName().equals(mFrom)) {
				setTitle("选择取货地址");
			}else{
				setTitle("选择收货地址");
			}
			mAddressListViewAdapter = new AddressListViewAdapter(this,false);
		}
		setRight("新增");
		setContentView(R.layout.activity_select_address);

		// A launch with no extras leaves both fields null, so the list request is sent without
		// goods_id.
		if (null != getIntent().getExtras()) {
			mBuyImmediatelyTotal = getIntent().getExtras().getString("total");
			mGoodsId = getIntent().getExtras().getString("goods_id");
		}

		ListView listView = (ListView) findViewById(R.id.address_listview);
		listView.setAdapter(mAddressListViewAdapter);
	}

	void requestAddressList() {
		Map<String, String> map = new HashMap<String, String>();
		// goods_id is sent only when both it and total are non-null and non-empty, so a goods_id
		// that arrives with an empty total is dropped.
		if (null != mGoodsId && null != mBuyImmediatelyTotal
				&& !"".equals(mGoodsId) && !"".equals(mBuyImmediatelyTotal)) {
			map.put("goods_id", mGoodsId);
		}
		TaskMethod.API_NO_V1_ADDRESS_LIST.newRequest(map, this, this).execute();
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(SelectAddressActivity.this,
				AddAddressActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FOR_ADD_ADDRESS);
	}

	/**
	 * Set by onActivityResult when the edit screen returns 1, and cleared by the next list reply
	 * in onSuccess.
	 */
	boolean mEdited;

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod method, Object result) {
		Map<String, String> map;
		switch (method) {
		case API_NO_V1_ADDRESS_LIST:
			ListModel<AddressList> addressLists = (ListModel<AddressList>) result;
			if (null != addressLists) {
				// A total of 0 stores false and a total above 0 stores true, while a negative
				// total leaves the saved flag unchanged. The adapter receives the list in every
				// case.
				if (addressLists.getTotal() == 0) {
					Storage.saveHaveAddress(this, false);
				}else if(addressLists.getTotal() > 0){
					Storage.saveHaveAddress(this, true);
				}
				mAddressListViewAdapter.setData(addressLists.getList());
				if (mEdited) {
					mEdited = false;
					List<AddressList> list = addressLists.getList();
					if (null != list) {
						// Looks for the entry whose id equals the stored address id. Only the
						// first match is returned with RESULT_OK, and if nothing matches, no
						// result is set.
						for (AddressList item : list) {
							if (null != item) {
								if (Storage.getAddressId(this).equals(
										item.getId())) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("AddressList", item);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
									break;
								}
							}
						}
					}
				}
			}
			break;
		case API_NO_V1_ADDRESS_SET:
			// After a set succeeds, the list is fetched again with an empty map, so goods_id is
			// not sent on this path.
			map = new HashMap<String, String>();
			TaskMethod.API_NO_V1_ADDRESS_LIST.newRequest(map, this, this)
					.execute();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		return false;
	}

	@Override
	public void onSet(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The list is redrawn only after this request succeeds, through the API_NO_V1_ADDRESS_SET
		// case in onSuccess.
		TaskMethod.API_NO_V1_ADDRESS_SET.newRequest(map, this, this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_ADD_ADDRESS:
			switch (resultCode) {
			case RESULT_OK:
				requestAddressList();
				break;
			default:
				break;
			}
			break;
		case REQUEST_CODE_FOR_EDIT_ADDRESS:
			switch (resultCode) {
			// Code 1 is RESULT_FIRST_USER, not RESULT_OK. The list is reloaded below whatever the
			// edit screen returns.
			case 1:
				mEdited = true;
				break;
			default:
				break;
			}
			requestAddressList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onEdit(AddressList addressList) {
		Intent intent = new Intent(this, EditAddressActivity.class);
		// from is forwarded only for the return flow, which matches the title choice made in
		// initUI.
		if (ApplyReturnActivity1.class.getSimpleName().equals(mFrom)) {
			intent.putExtra("from", mFrom);
		}
		Bundle b = new Bundle();
		b.putSerializable("addressList", addressList);
		intent.putExtras(b);
		startActivityForResult(intent, REQUEST_CODE_FOR_EDIT_ADDRESS);
	}

}
