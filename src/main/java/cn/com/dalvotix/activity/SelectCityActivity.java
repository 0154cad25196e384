/*
 * Lets the user pick a service city. The activity requests the region list; when it arrives, each
 * region gets a pinyin spelling and an index letter, the list is sorted and shown, the letter bar
 * is built, and a location lookup starts that matches the located city code against the loaded
 * regions. Hot cities appear as rows of buttons in the list header. Picking a city from the
 * header, the located button or the list saves its id and name, then requests the city bu code;
 * that response stores the code and opens MainActivity. Typing in the search field filters the
 * loaded regions by pinyin or name prefix.
 */
package cn.com.dalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CityListViewAdapter;
import cn.com.dalvotix.adapter.CityListViewAdapter.OnItemClickListener;
import cn.com.dalvotix.customview.LetterBarView;
import cn.com.dalvotix.customview.LetterBarView.OnLetterSelectListener;
import cn.com.dalvotix.datastructure.CityBuCodeBean;
import cn.com.dalvotix.datastructure.Region;
import cn.com.dalvotix.datastructure.RegionList;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *
 * 选择城市
 *
 */
public class SelectCityActivity extends BaseActivity implements
		IRequestCallback, TextWatcher, OnItemClickListener,
		OnLetterSelectListener {
	/**
	 * onActivityResult finishes this screen when a result with this request code comes back as
	 * RESULT_OK.
	 */
	private static final int REQUEST_CODE_SHOPPINGMETOD = 100;

	private EditText mSearchEditText;
	private Button mLocatedCityButton;
	private TextView mLocatedResultTextView;
	private ProgressBar mLocateProgressBar;
	private Button mRelocateButton;
	private LetterBarView mLetterBarView;

	/**
	 * Read from the "from_main" extra. When true, this screen shows the left button and a title
	 * with the current city, honours the back key, and adds CLEAR_TOP when opening MainActivity.
	 */
	private boolean mFromMain;
	/**
	 * Holds the located-city controls and the hot-city rows. It is removed from the list while a
	 * search is active and added back when the search is cleared.
	 */
	private View mHeaderView;
	private ListView mCityListView;
	private CityListViewAdapter mCityListViewAdapter;

	/**
	 * Set only when the located city code matches a loaded region, which is also the only path
	 * that makes the located-city button visible.
	 */
	private String mRegionId = "";
	private String mRegionName = "";

	// 所有城市
	private List<Region> mRegionList;
	/**
	 * Read by initLetterBar to decide whether the "热门" entry is added.
	 */
	private List<Region> mHotRegionList;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		mFromMain = getIntent().getBooleanExtra("from_main", false);

		if (mFromMain) {
			setLeft();
			setTitle("当前城市-" + Storage.getRegionName(this));
		} else {
			setTitle("选择城市");
		}
		setContentView(R.layout.activity_for_select_city);

		// A prompt shows when no region id has been saved yet.
		if (TextUtils.isEmpty(Storage.getRegionId(this))) {
			findViewById(R.id.TextView_for_prompt).setVisibility(View.VISIBLE);
		}
		mSearchEditText = (EditText) findViewById(R.id.EditText_for_search);
		mSearchEditText.addTextChangedListener(this);

		mHeaderView = View.inflate(this, R.layout.header_for_city_listview,
				null);
		mLocatedCityButton = (Button) mHeaderView
				.findViewById(R.id.Button_for_located_city);
		mLocatedResultTextView = (TextView) mHeaderView
				.findViewById(R.id.TextView_for_located_result);
		mLocateProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.ProgressBar_for_locate);
		mRelocateButton = (Button) mHeaderView
				.findViewById(R.id.Button_for_relocate);

		mCityListView = (ListView) findViewById(R.id.ListView_for_city);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set.
		mCityListView.addHeaderView(mHeaderView);
		mCityListViewAdapter = new CityListViewAdapter(this);
		mCityListView.setAdapter(mCityListViewAdapter);

		mLetterBarView = (LetterBarView) findViewById(R.id.lbv);
		// Hidden until initLetterBar has a letter set to show.
		mLetterBarView.setVisibility(View.INVISIBLE);

		Map<String, String> map = new HashMap<String, String>();
		// The request takes an empty parameter map; its result is handled by onSuccess under
		// API_NO_V2_REGION_LIST.
		TaskMethod.API_NO_V2_REGION_LIST.newRequest(map, this, this).execute();
	}

	/**
	 *
	 * 定位
	 *
	 */
	private void locate() {
		// Shows the in-progress state: the status text and spinner are visible, and both buttons
		// are hidden until the callback picks a result state.
		mLocatedCityButton.setVisibility(View.GONE);
		mLocatedResultTextView.setText("正在定位");
		mLocatedResultTextView.setVisibility(View.VISIBLE);
		mLocateProgressBar.setVisibility(View.VISIBLE);
		mRelocateButton.setVisibility(View.GONE);

		// Each call builds a new client; its listener stops it after the first callback, so a
		// relocate starts a fresh lookup.
		final LocationClient locationClient = new LocationClient(
				getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setScanSpan(800);
		option.setCoorType("bd09ll");
		// Address info is requested because the callback reads the city code from the location.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdlocation) {
				// A null location and an empty city code both lead to the same state, which shows
				// the relocate button so the user can retry.
				if (bdlocation != null) {
					String code = bdlocation.getCityCode();
					if (TextUtils.isEmpty(code)) {
						mLocatedCityButton.setVisibility(View.GONE);
						mLocatedResultTextView.setText("未定位到城市，请选择");
						mLocatedResultTextView.setVisibility(View.VISIBLE);
						mLocateProgressBar.setVisibility(View.GONE);
						mRelocateButton.setVisibility(View.VISIBLE);
					} else {
						// Matches against the adapter's current data. While a search is active,
						// that is the filtered list rather than mRegionList.
						List<Region> list = mCityListViewAdapter.getData();
						boolean flag = false;
						String name = "";
						if (list != null) {
							for (Region region : list) {
								if (region != null
										&& code.equals(region
												.getLbs_city_code())) {
									// 城市已运营
									mRegionId = region.getRegion_id();
									mRegionName = region.getRegion_name();
									name = region.getRegion_name();
									mLocatedCityButton.setText(name);
									mLocatedCityButton
											.setVisibility(View.VISIBLE);
									mLocatedResultTextView
											.setVisibility(View.GONE);
									mLocateProgressBar
											.setVisibility(View.GONE);
									mRelocateButton.setVisibility(View.GONE);
									flag = true;
									break;
								}
							}
							// No loaded region has this city code. The relocate button stays
							// hidden in this state, so the user picks from the list.
							if (!flag) {
								// 城市未开通
								mLocatedCityButton.setVisibility(View.GONE);
								mLocatedResultTextView.setText(name
										+ "\t未开通服务，请选择城市");
								mLocatedResultTextView
										.setVisibility(View.VISIBLE);
								mLocateProgressBar.setVisibility(View.GONE);
								mRelocateButton.setVisibility(View.GONE);
							}

						}
					}
				} else {
					mLocatedCityButton.setVisibility(View.GONE);
					mLocatedResultTextView.setText("未定位到城市，请选择");
					mLocatedResultTextView.setVisibility(View.VISIBLE);
					mLocateProgressBar.setVisibility(View.GONE);
					mRelocateButton.setVisibility(View.VISIBLE);
				}
				// Runs after every callback, whatever the outcome, so the 800 ms scan span yields
				// at most this one handled result per start.
				locationClient.stop();// 停止定位
			}
		});
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
			// requestLocation follows start so a result is asked for at once rather than waiting
			// for the first scan interval.
			locationClient.requestLocation();

		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object object) {
		// Both requests in this screen report here, told apart by the TaskMethod value.
		switch (method) {
		// 获取所有城市
		case API_NO_V2_REGION_LIST:
			RegionList regionList = (RegionList) object;
			if (regionList != null) {
				// 热门城市
				initHotCity(regionList.getHot_region_list());
				// Stored after the header rows are built; initLetterBar, called at the end of this
				// case, reads it.
				mHotRegionList = regionList.getHot_region_list();

				// 所有开通城市
				List<Region> list = regionList.getRegion_list();
				if (list != null) {
					// 定位
					locate();

					for (Region region : list) {
						if (null != region) {
							// 获取拼音
							String pinyin = getPinyin(region.getRegion_name());
							if (!TextUtils.isEmpty(pinyin)) {
								region.setPinyin(pinyin);
								// 获取城市首字母
								String letter = pinyin
										.toUpperCase(Locale.CHINA).substring(0,
												1);
								region.setLetter(letter);
							}

						}
					}
				}
				// 按照城市名称首字母排序
				if (list != null) {
					// Sorts by Region's natural ordering. The letter bar and onLetterSelect both
					// rely on the adapter data being in this order.
					Collections.sort(list);
				}
				// Set even when the list is null, in which case mRegionList is null too and search
				// filtering is skipped.
				mCityListViewAdapter.setData(list);
				mRegionList = list;
				// 初始化字母导航条
				initLetterBar();

			}
			break;

		// 获取城市小区信息
		case API_NO_V3_GET_CITY_BUCODE:
			CityBuCodeBean buCodeBean = (CityBuCodeBean) object;
			if (buCodeBean != null && buCodeBean.getBu_code() != null) {
				// 保存businessUnitCode
				Storage.saveBuCode(this, buCodeBean.getBu_code());
				// Re-reads the stored code, so navigation happens only when a non-empty code was
				// saved.
				if (!"".equals(Storage.getBuCode(this))) {
					Intent intent = new Intent(this, MainActivity.class);
					if (mFromMain) {
						// With CLEAR_TOP, an existing MainActivity in the task is brought back and
						// the activities above it are closed, instead of a second copy being
						// stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					startActivity(intent);
					finish();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Returns false for every method and error code; no state is changed on failure.
		return false;
	}

	// ==============获取汉语拼音==============
	private String getPinyin(String s_hanyu) {
		// Returns "" for null or empty input and when the output format combination is rejected;
		// otherwise returns the concatenated lowercase pinyin.
		String hanyu_pinyin = "";// 输出拼音
		if (!TextUtils.isEmpty(s_hanyu)) {
			// These names get a fixed spelling before the per-character conversion below, which
			// keeps only the first reading of each character. The returned value becomes the
			// search key and its first letter the index letter; for example, "chongqing" gives
			// "C".
			if (s_hanyu.contains("重庆")) {
				hanyu_pinyin = "chongqing";
				return hanyu_pinyin;
			}
			if (s_hanyu.contains("厦门")) {
				hanyu_pinyin = "xiamen";
				return hanyu_pinyin;
			}
			if (s_hanyu.contains("长乐")) {
				hanyu_pinyin = "changle";
				return hanyu_pinyin;
			}
			// 输入字符去空格
			char[] input = s_hanyu.trim().toCharArray();

			// 输出定义
			HanyuPinyinOutputFormat output = new HanyuPinyinOutputFormat();
			// UPPERCASE：大写(ZHONG) // LOWERCASE：小写(zhong)
			output.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			// WITHOUT_TONE：无音标(zhong) // WITH_TONE_NUMBER：1-4数字表示音标(zhong4) //
			// WITH_TONE_MARK：直接用音标符（必须WITH_U_UNICODE或WITH_V）(zhòng)
			output.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			// WITH_V：用v表示ü(nv) // WITH_U_AND_COLON：用"u:"表示ü(nu:) //
			// WITH_U_UNICODE：直接用ü (nü)
			output.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

			try {
				// 输出
				for (int i = 0; i < input.length; i++) {
					String temp = Character.toString(input[i]);
					if (!TextUtils.isEmpty(temp)) {
						// Tests one character at a time against the CJK range U+4E00 to U+9FA5;
						// any other character, such as a Latin letter or digit, is appended
						// unchanged.
						if (temp.matches("[\\u4E00-\\u9FA5]+")) {
							// 是中文则转拼音
							String[] pinyin = PinyinHelper
									.toHanyuPinyinStringArray(input[i], output);
							// Takes the first reading for each character; for example, "北京"
							// becomes "bei" + "jing" = "beijing".
							hanyu_pinyin += pinyin[0];
						} else {
							hanyu_pinyin += temp;
						}
					}
				}
				return hanyu_pinyin;
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/*
	 * 热门城市
	 * 
	 * @param list
	 */
	private void initHotCity(List<Region> list) {
		// With a null or empty list, nothing is added and the hot-city prompt keeps its layout
		// visibility.
		if (null != list && list.size() > 0) {
			mHeaderView.findViewById(R.id.TextView_for_hot_city_prompt)
					.setVisibility(View.VISIBLE);
			LinearLayout container = (LinearLayout) mHeaderView
					.findViewById(R.id.LinearLayout_for_hot_city);
			int count = 0;
			LinearLayout linearLayout = null;
			final int size = 4;// 一行最多放4个城市
			for (final Region region : list) {
				if (null != region) {
					// A new row starts whenever the region's index in the list is a multiple of 4.
					// For 6 regions, indices 0 and 4 start rows, giving rows of 4 and 2. Null
					// entries still take up an index.
					if (list.indexOf(region) % size == 0) {
						count++;
						linearLayout = new LinearLayout(this);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// Only rows after the first get a 5 dp top margin, so the first row sits
						// flush against the prompt.
						if (count != 1) {
							llParams.setMargins(0,
									AppMethod.dp2px(this, 5), 0, 0);
						}
						linearLayout.setLayoutParams(llParams);
						container.addView(linearLayout);
					}
					Button button = new Button(this);
					LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					bParams.setMargins(0, 0, AppMethod.dp2px(this, 5), 0);
					button.setLayoutParams(bParams);
					button.setPadding(AppMethod.dp2px(this, 5),
							AppMethod.dp2px(this, 5), AppMethod.dp2px(this, 5),
							AppMethod.dp2px(this, 5));
					button.setGravity(Gravity.CENTER);
					button.setText(region.getRegion_name());
					button.setTextColor(getResources().getColor(
							R.color.light_black));
					button.setBackgroundResource(R.drawable.tag_sel);
					// linearLayout is still null if the first non-null region's index is not a
					// multiple of 4, for example when the list starts with a null; such a button
					// is never added.
					if (null != linearLayout) {
						linearLayout.addView(button);
					}
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// When the city changes, the stored bu id, name and address parts are
							// cleared so that values from the old city are not carried over.
							if (!region.getRegion_id().equals(
									Storage.getRegionId(SelectCityActivity.this))) {
								Storage.saveBuAddress(SelectCityActivity.this,
										"");
								Storage.saveBuId(SelectCityActivity.this, "");
								Storage.saveBuName(SelectCityActivity.this, "");
								Storage.saveBuAddressArea(
										SelectCityActivity.this, "");
								Storage.saveBuAddressAreaId(
										SelectCityActivity.this, "");
								Storage.saveBuAddressStreet(
										SelectCityActivity.this, "");
								Storage.saveBuAddressStreetId(
										SelectCityActivity.this, "");
							}
							Storage.saveRegionId(SelectCityActivity.this,
									region.getRegion_id());// 保存当前城市id
							Storage.saveRegionName(SelectCityActivity.this,
									region.getRegion_name());// 保存当前城市名字

							// 获取城市小区信息（businessUnitCode）
							Map<String, String> map = new HashMap<String, String>();
							// The response goes to onSuccess under API_NO_V3_GET_CITY_BUCODE,
							// which saves the code and moves on to MainActivity.
							TaskMethod.API_NO_V3_GET_CITY_BUCODE.newRequest(
									map, SelectCityActivity.this,
									SelectCityActivity.this).execute();
						}
					});
				}
			}
		}
	}

	/**
	 *
	 * 取出城市、去掉重复项、初始化字母导航栏
	 *
	 */
	private void initLetterBar() {
		// Entries are "定位", then "热门" if there are hot cities, then each letter in order of first
		// appearance in the sorted data. For letters B, B, C with hot cities present, this gives
		// [定位, 热门, B, C].
		List<String> cityNameList = new ArrayList<String>();
		cityNameList.add("定位");
		if (mHotRegionList != null && mHotRegionList.size() > 0) {
			cityNameList.add("热门");
		}
		List<Region> list = mCityListViewAdapter.getData();
		if (list != null) {
			for (Region region : list) {
				if (null != region) {
					String firstLetter = region.getLetter();
					if (!cityNameList.contains(firstLetter)) {
						cityNameList.add(firstLetter);
					}
				}
			}
		}
		if (cityNameList != null) {
			final int count = cityNameList.size();
			final String[] cities = new String[cityNameList.size()];
			for (int i = 0; i < count; i++) {
				cities[i] = cityNameList.get(i);
			}
			if (cities.length > 0) {
				mLetterBarView.setLetterSet(cities);
				mLetterBarView.setOnLetterSelectListener(this);
				mLetterBarView.setVisibility(View.VISIBLE);
			}
		}

	}

	public void onClick(View v) {
		// Handles the two header buttons by view id.
		switch (v.getId()) {
		// 当前定位城市
		case R.id.Button_for_located_city:
			// Stored bu fields are cleared only when a located region id exists and differs from
			// the saved one.
			if (!TextUtils.isEmpty(mRegionId)
					&& !mRegionId.equals(Storage.getRegionId(this))) {
				Storage.saveBuAddress(this, "");
				Storage.saveBuId(this, "");
				Storage.saveBuName(this, "");
				Storage.saveBuAddressArea(this, "");
				Storage.saveBuAddressAreaId(this, "");
				Storage.saveBuAddressStreet(this, "");
				Storage.saveBuAddressStreetId(this, "");
			}
			Storage.saveRegionId(this, mRegionId);// 保存当前城市id
			Storage.saveRegionName(this, mRegionName);// 保存当前城市名字

			// 获取城市小区信息（businessUnitCode）
			Map<String, String> map = new HashMap<String, String>();
			TaskMethod.API_NO_V3_GET_CITY_BUCODE.newRequest(map, this, this)
					.execute();
			break;
		// 重新定位
		case R.id.Button_for_relocate:
			locate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 点击返回键只有从首页-》城市进入时才生效
		if (mFromMain) {
			finish();
		}

	}

	// ==============搜索==============

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The key is trimmed, so input made only of spaces counts as empty and restores the full
		// list.
		String search_key = s.toString().trim();
		if (!TextUtils.isEmpty(search_key) && mRegionList != null) {
			List<Region> temRegionList = new ArrayList<Region>();
			for (Region region : mRegionList) {
				String pinyin = region.getPinyin();
				String name = region.getRegion_name();
				int length = search_key.length();

				// 搜索拼音
				if (!TextUtils.isEmpty(pinyin) && length <= pinyin.length()) {
					String result = pinyin.substring(0, length);
					if (search_key.equalsIgnoreCase(result)) {
						temRegionList.add(region);
					}
				}
				// 搜索汉字
				if (!TextUtils.isEmpty(name) && length <= name.length()) {
					String result = name.substring(0, length);
					if (search_key.equals(result)) {
						temRegionList.add(region);
					}
				}
			}
			// With the header removed, list positions line up directly with the filtered adapter
			// data.
			mCityListView.removeHeaderView(mHeaderView);
			mCityListViewAdapter.setSearch(true);
			mCityListViewAdapter.setData(temRegionList);
		} else {
			// The header is added back only when missing, so repeated empty-text events don't
			// attach it twice.
			if (mCityListView.getHeaderViewsCount() == 0) {
				mCityListView.addHeaderView(mHeaderView);
			}
			mHeaderView.setVisibility(View.VISIBLE);
			mCityListViewAdapter.setSearch(false);
			mCityListViewAdapter.setData(mRegionList);
		}
	}

	// 城市点击事件
	@Override
	public void onItemClicked(int position) {
		// The position is an adapter index, so it refers to the filtered list while a search is
		// active.
		final Region region = (Region) mCityListViewAdapter.getItem(position);
		if (region != null) {
			if (!region.getRegion_id().equals(
					Storage.getRegionId(SelectCityActivity.this))) {
				Storage.saveBuAddress(SelectCityActivity.this, "");
				Storage.saveBuId(SelectCityActivity.this, "");
				Storage.saveBuName(SelectCityActivity.this, "");
				Storage.saveBuAddressArea(SelectCityActivity.this, "");
				Storage.saveBuAddressAreaId(SelectCityActivity.this, "");
				Storage.saveBuAddressStreet(SelectCityActivity.this, "");
				Storage.saveBuAddressStreetId(SelectCityActivity.this, "");
			}
			Storage.saveRegionId(SelectCityActivity.this,
					region.getRegion_id());// 保存当前城市id
			Storage.saveRegionName(SelectCityActivity.this,
					region.getRegion_name());// 保存当前城市名字

			// 获取城市小区信息（businessUnitCode）
			Map<String, String> map = new HashMap<String, String>();
			TaskMethod.API_NO_V3_GET_CITY_BUCODE.newRequest(map,
					SelectCityActivity.this, SelectCityActivity.this).execute();
		}

	}

	/**
	 *
	 * 字母索引
	 *
	 */
	@Override
	public void onLetterSelect(String letter) {
		if (!TextUtils.isEmpty(letter)) {
			// Both header entries scroll to position 0, the top of the header view.
			if (letter.equals("定位") || letter.equals("热门")) {
				mCityListView.setSelection(0);
			} else {
				List<Region> list = mCityListViewAdapter.getData();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Region region = list.get(i);
						if (null != region) {
							String firstLetter = region.getLetter();
							if (letter.equals(firstLetter)) {
								// When the header view is attached it is position 0, so adapter
								// index i sits after any header views.
								mCityListView.setSelection(i
										+ mCityListView.getHeaderViewsCount());
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SHOPPINGMETOD:
			if (resultCode == RESULT_OK) {
				// Any other result code leaves this screen open.
				finish();
			}
			break;
		}
	}
}
