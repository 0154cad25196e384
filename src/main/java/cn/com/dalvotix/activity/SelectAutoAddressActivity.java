/*
 * Lets the user type an address, requests place suggestions on each edit, and returns the chosen
 * place to the calling activity. Each text change sends a request limited to the city passed in
 * the launching intent. Replies arrive in onSuccess, where Gson parses them and the kept entries
 * refill the shared suggestion list behind a newly built dropdown adapter. Picking an entry
 * returns its address and coordinates with RESULT_OK; cancel just finishes.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.AssociativeAdapter;
import cn.com.dalvotix.datastructure.AssociativeList;
import cn.com.dalvotix.model.AutoAddress;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.utils.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAutoAddressActivity extends Activity implements
		TextWatcher,IRequestCallback,View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Holds the suggestions from the latest successful reply; the same list instance is cleared
	 * and refilled each time, then handed to a new adapter.
	 */
	List<AutoAddress> associative_word_list;
	private AutoCompleteTextView autoTv;
	/**
	 * Read from the "city_str" extra; while it is empty no request is ever sent.
	 */
	private String city;
	/**
	 * Read from the "area_str" extra; suggestions whose trimmed name equals it are dropped.
	 */
	private String area;
	private AssociativeAdapter<AutoAddress> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_auto_address);
		associative_word_list = new ArrayList<AutoAddress>();
		city = getIntent().getExtras().getString("city_str");
		area = getIntent().getStringExtra("area_str");
		autoTv = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		autoTv.setFilters(new InputFilter[] { filter });
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		autoTv.addTextChangedListener(this);
		autoTv.setOnItemClickListener(this);
	}
	// Drops typed single spaces
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning null keeps the input as typed and "" discards it, so only a chunk exactly
			// equal to one space is removed; pasting "a b" passes unchanged.
			return source.toString().equals(" ") ? "" : null;
		}
	};
	
	/**
	 * A new adapter is built per reply; threshold 1 lets a single character open the dropdown,
	 * whose width is set to the display width, and gaining focus reopens it.
	 */
	private void initAutoComplete(List<AutoAddress> mList) {
		adapter = new AssociativeAdapter<AutoAddress>(this, mList);
		autoTv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		autoTv.setThreshold(1);
		autoTv.setDropDownWidth(getWindowManager().getDefaultDisplay().getWidth());
		autoTv.setDropDownVerticalOffset(AppUtils.dp2px(this, 8));
		autoTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				AutoCompleteTextView  view = (AutoCompleteTextView) arg0;
				if (arg1) {
					view.showDropDown();
				}
			}

		});

	}
	private void requestAssociativeData(String key) {
		if(!TextUtils.isEmpty(city)){
			Map<String, String> maps = new HashMap<String, String>();
		maps.put("region", city);
		maps.put("query", key);
		maps.put("ak", "YOUR_BAIDU_AK");
		maps.put("output", "json");
		// Results come back through this activity's onSuccess or onError.
		TaskMethod.API_BAIDU_GET_LIANXIANGWORD.newRequest(maps,getApplicationContext(), this).execute();
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Runs on every edit, including the setText in onItemClick, so choosing an item also sends
		// one more request.
		requestAssociativeData(arg0.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	@Override
	public void onPreExe(TaskMethod taskEnum) {
		
	}

	@Override
	public void onSuccess(TaskMethod taskEnum, Object data) {
		switch (taskEnum) {
		case API_BAIDU_GET_LIANXIANGWORD:
			AssociativeList mAssociativeList = new Gson().fromJson(data.toString(), AssociativeList.class);
			int status = mAssociativeList.getStatus();
			List<AssociativeList.Result> result = mAssociativeList.getResult();
			// Cleared before the status check, so a non-zero status empties the list without
			// rebuilding the adapter.
			associative_word_list.clear();
			switch (status) {
			// Only status 0 fills the list; any other status leaves it empty.
			case 0:
				for (AssociativeList.Result result2 : result) {
					if (result2.getLocation()!=null&&!TextUtils.isEmpty(result2.getLocation().getLng()+"")&&!TextUtils.isEmpty(result2.getLocation().getLat()+"")&&!TextUtils.isEmpty(result2.getName())) {
						// Skip suggestions that are just the current area itself
						if (!TextUtils.isEmpty(area)) {
							// With area "Chaoyang", a result named " Chaoyang " trims to an equal
							// string and is skipped.
							if (!area.equals(result2.getName().toString().trim())) {
								AutoAddress autoAddress = new AutoAddress(result2.getName(),result2.getLocation().getLng(),result2.getLocation().getLat(),result2.getCity(),result2.getDistrict());
								associative_word_list.add(autoAddress);
							}
						}else{
							AutoAddress autoAddress = new AutoAddress(result2.getName(),result2.getLocation().getLng(),result2.getLocation().getLat(),result2.getCity(),result2.getDistrict());
							associative_word_list.add(autoAddress);
						}
						
					}
				}
				initAutoComplete(associative_word_list);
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
	public boolean onError(TaskMethod taskEnum, int errorcoode, String errorMessage) {
		// Errors change no state here, so the dropdown keeps its previous content.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The cast relies on the adapter holding AutoAddress items.
		AutoAddress itemAtPosition = (AutoAddress) arg0.getItemAtPosition(arg2);
		if (itemAtPosition!=null) {
			String address = itemAtPosition.getAddress();
			double lng = itemAtPosition.getLng();
			double lat = itemAtPosition.getLat();
			autoTv.setText(address);
			Intent mIntent = new Intent(this, SelectAddressActivity1.class);
			mIntent.putExtra("address", address);
			mIntent.putExtra("lng", lng);
			mIntent.putExtra("lat", lat);
			// The caller reads "address", "lng" and "lat" from this intent; the null branch
			// finishes without setting a result, which Android reports as RESULT_CANCELED.
			setResult(RESULT_OK, mIntent);
			finish();
		}else{
			finish();
		}
	}
}
