/*
 * Presents a brand picker that returns the chosen brand name to its caller. It sends a brand-list
 * request built from the launching intent's extras, then shows hot brands as a grid of buttons in
 * a list header and the full brand list below. The network callback onSuccess drives initHotBrand
 * and initBrandList, and initBrandList calls initLetter to build a side letter strip. Touching the
 * strip scrolls the list to the first brand with that letter and shows the letter in a floating
 * overlay window. That overlay must be removed in onDestroy, or before the strip is rebuilt.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.BrandListAdapter;
import cn.com.dalvotix.datastructure.BrandInfo;
import cn.com.dalvotix.datastructure.BrandList;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandFiltActivity extends Activity implements IRequestCallback,
		BrandListAdapter.Listener, OnTouchListener {

	private BrandListAdapter mBrandListAdapter;
	private ListView mListView;
	/**
	 * Backing list shared with the adapter by reference; entries added here appear after
	 * notifyDataSetChanged.
	 */
	private List<BrandInfo> mList;
	/**
	 * Header view holding the hot-brand rows; hidden until hot brands arrive and removed from the
	 * list when none come back.
	 */
	private View mView;
	/**
	 * Container inside the header that receives one horizontal row for every three hot brands.
	 */
	private LinearLayout mLinearLayout;
	/**
	 * Floating letter indicator added straight to the WindowManager rather than to the layout;
	 * null while no overlay is attached.
	 */
	private TextView mPostionTextView;
	/**
	 * Letters of the side strip in strip order; index i matches the i-th equal-height slot that
	 * onTouch computes.
	 */
	private List<String> mStringList;
	/**
	 * Number of strip letters, used as the divisor that maps a touch's y coordinate to a slot.
	 */
	private int mLettersLength;
	/**
	 * 当前品牌
	 */
	private String mBrandName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage();
	}

	@Override
	protected void onDestroy() {
		// The overlay is a separate window that stays until removed explicitly; nulling the field
		// keeps it from being removed twice.
		if (mPostionTextView != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mPostionTextView);
			mPostionTextView = null;
		}
		super.onDestroy();
	}

	private void initPage() {
		// Preselection target; when null or empty, the synthetic all-brands entry is the one
		// marked selected.
		mBrandName = getIntent().getStringExtra("brand_name");
		setContentView(R.layout.activity_brand_filt);
		mListView = (ListView) findViewById(R.id.lv_brand);
		mView = View.inflate(this, R.layout.header_brand_list, null);
		// Kept GONE so the empty header takes no space before the response arrives.
		mView.setVisibility(View.GONE);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_brand);
		// Added before setAdapter, which older ListView versions require for header views.
		mListView.addHeaderView(mView);
		mBrandListAdapter = new BrandListAdapter(this);
		mList = new ArrayList<BrandInfo>();
		mBrandListAdapter.setData(mList);
		mListView.setAdapter(mBrandListAdapter);

		// 请求品牌列表
		Map<String, String> map = new HashMap<>();
		// Extras are forwarded unchanged; a missing extra puts null into the map.
		map.put("key", getIntent().getStringExtra("key"));
		map.put("category_code", getIntent().getStringExtra("category_code"));
		map.put("is_parent_category",
				getIntent().getStringExtra("is_parent_category"));
		// The result comes back to this activity through the IRequestCallback methods below.
		TaskMethod.API_NO_V2_SEARCH_BRAND_LIST.newRequest(map, this, this)
				.execute();
	}

	@Override
	public void onPreExe(TaskMethod tm) {

	}

	@Override
	public void onSuccess(TaskMethod tm, Object object) {

		switch (tm) {
		case API_NO_V2_SEARCH_BRAND_LIST:
			// Unchecked cast; the response for this TaskMethod is expected to be a ListModel of
			// BrandList.
			ListModel<BrandList> listModel = (ListModel<BrandList>) object;
			if (listModel != null) {
				List<BrandList> list = listModel.getList();
				if (list != null) {
					for (BrandList brandList : list) {
						if (brandList != null) {
							List<BrandInfo> hotBrandList = brandList
									.getHot_brand_list();
							List<BrandInfo> brandlist = brandList
									.getBrand_list();
							if (hotBrandList != null && hotBrandList.size() > 0) {
								// 显示热门品牌
								initHotBrand(hotBrandList);
							} else {
								// With the header removed, getHeaderViewsCount drops to zero and
								// list positions start at the brand entries.
								mListView.removeHeaderView(mView);
							}
							if (brandlist != null && brandlist.size() > 0) {
								// 显示品牌列表
								initBrandList(brandlist);
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod tm, int errorcoode, String errorMessage) {
		return false;
	}

	/**
	 * 初始化热门品牌
	 * 
	 * @param list
	 */
	private void initHotBrand(List<BrandInfo> list) {
		mView.setVisibility(View.VISIBLE);
		final int padding = AppMethod.dp2px(this, 5);
		final int margin = AppMethod.dp2px(this, 10);
		final int color = getResources().getColor(R.color.light_black);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.setMargins(0, margin, 0, 0);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params2.setMargins(margin, 0, 0, 0);
		// Pads the list to a multiple of three, e.g. 4 brands give remainder 1 and two blanks are
		// added, making 6 for two full rows; 5 brands get one blank.
		int remainder = list.size() % 3;
		switch (remainder) {
		case 1:
			BrandInfo brandInfo1 = new BrandInfo();
			brandInfo1.setBrand_name("");
			list.add(brandInfo1);
			BrandInfo brandInfo2 = new BrandInfo();
			brandInfo2.setBrand_name("");
			list.add(brandInfo2);
			break;
		case 2:
			BrandInfo brandInfo3 = new BrandInfo();
			brandInfo3.setBrand_name("");
			list.add(brandInfo3);
			break;
		}
		LinearLayout linearLayout = null;
		// Indexes 0, 3, 6 and so on each start a new horizontal row that later buttons are
		// appended to.
		for (int i = 0, size = list.size(); i < size; i++) {
			BrandInfo brandInfo = list.get(i);
			if (brandInfo != null) {
				final String string = brandInfo.getBrand_name();
				if (i % 3 == 0) {
					linearLayout = new LinearLayout(this);
				    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				    linearLayout.setLayoutParams(params1);
					mLinearLayout.addView(linearLayout);
				}
				Button button = new Button(this);
				button.setTextColor(color);
				button.setPadding(0, padding, 0, padding);
				button.setEllipsize(TruncateAt.END);
				button.setSingleLine();
				button.setGravity(Gravity.CENTER);
				// Every button shares params2: width 0 with weight 1 splits each row into three
				// equal cells, each with a left margin.
				button.setLayoutParams(params2);
				button.setText(string);
				button.setBackgroundResource(R.drawable.tag_sel);
				// Blank filler buttons are INVISIBLE rather than GONE, so they still hold their
				// third of the row.
				if (TextUtils.isEmpty(string)) {
					button.setVisibility(View.INVISIBLE);
				}
				// Picking a hot brand returns its name at once; the selection flags in the main
				// list are left unchanged.
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("brand_name", string);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
				linearLayout.addView(button);
			}
		}
	}

	/**
	 * 初始化品牌列表
	 * 
	 * @param list
	 */
	private void initBrandList(List<BrandInfo> list) {
		// Synthetic first entry standing for all brands; onItemClicked turns its name back into an
		// empty result.
		BrandInfo brandInfo = new BrandInfo();
		Resources resources = getResources();
		brandInfo.setLetter(resources.getString(R.string.all));
		brandInfo.setBrand_name(resources.getString(R.string.all_brand));
		mList.add(brandInfo);
		Collections.sort(list);
		mList.addAll(list);
		// Marks at most one entry: the first entry when no current brand was passed, otherwise the
		// first whose name equals it.
		for (BrandInfo brandInfo2 : mList) {
			if (TextUtils.isEmpty(mBrandName)) {
				brandInfo2.setSelected(true);
				break;
			}
			if (brandInfo2 != null) {
				if (mBrandName.equals(brandInfo2.getBrand_name())) {
					brandInfo2.setSelected(true);
					break;
				}
			}
		}
		mBrandListAdapter.notifyDataSetChanged();
		// Passes the sorted server list, not mList, so the synthetic entry's letter gets no strip
		// slot.
		initLetter(list);
	}

	private void initLetter(List<BrandInfo> list) {
		// The strip starts with the hot label, followed by each distinct letter in the order the
		// sorted list yields them; contains keeps duplicates out.
		List<String> stringList = new ArrayList<String>();
		stringList.add(getResources().getString(R.string.hot));
		for (BrandInfo brandInfo : list) {
			if (brandInfo != null) {
				String letter = brandInfo.getLetter();
				if (!stringList.contains(letter)) {
					stringList.add(letter);
				}
			}
		}
		// 侧拉字母
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_letter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int color = getResources().getColor(R.color.color_for_index_letter);
		mLettersLength = stringList.size();
		mStringList = stringList;
		// Rebuilding the strip first detaches any earlier overlay, so only one indicator window
		// exists at a time.
		if (mPostionTextView != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mPostionTextView);
		}
		mPostionTextView = (TextView) View.inflate(this,
				R.layout.position_for_listview, null);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Not focusable and not touchable, so the overlay never takes input away from the list or
		// the strip.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(mPostionTextView, lp);
		for (String string : stringList) {
			TextView textView = new TextView(this);
			textView.setTextColor(color);
			textView.setText(string);
			textView.setLayoutParams(params);
			linearLayout.addView(textView);
		}
		// This activity's onTouch handles every touch on the strip.
		linearLayout.setOnTouchListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClicked(int position) {
		List<BrandInfo> data = mBrandListAdapter.getData();
		if (data != null) {
			BrandInfo  selectBrandInfo = null;
			// Clears the selection flag on every other entry, so at most the entry at position
			// stays selected.
			for (int i = 0, size = data.size(); i < size; i++) {
				BrandInfo brandInfo = data.get(i);
				if (brandInfo != null) {
					if (i == position) {
						brandInfo.setSelected(true);
						selectBrandInfo = brandInfo;
					} else {
						brandInfo.setSelected(false);
					}
				}
			}
			mBrandListAdapter.notifyDataSetChanged();
			
			if (selectBrandInfo != null) {
				String brandName = selectBrandInfo.getBrand_name();
				if(!TextUtils.isEmpty(brandName)) {
					Intent intent = new Intent();
					// The synthetic entry's display name maps to an empty brand_name, meaning no
					// brand filter.
					if(brandName.equals(getResources().getString(R.string.all_brand))) {
						intent.putExtra("brand_name", "");
					}else {
						intent.putExtra("brand_name", brandName);
					}
					setResult(Activity.RESULT_OK, intent);
				}
			}
			// Finishes even when no result was set; the caller then receives Android's default
			// canceled result.
			BrandFiltActivity.this.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each letter gets an equal slice of the strip, e.g. height 540 with 27 letters gives 20
		// pixels per slot, so y = 95 selects index 4.
		int height = v.getHeight();
		int alphaHeight = height / mLettersLength;
		int y = (int) event.getY();
		int selectIndex = y / alphaHeight;
		// Touches above or below the strip land outside this range and only hide the indicator.
		if (selectIndex >= 0 && selectIndex <= (mLettersLength - 1)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN: {
				if(mStringList != null) {
					if(selectIndex < mStringList.size()) {
						String string = mStringList.get(selectIndex);
						List<BrandInfo> list = mBrandListAdapter.getData();
						boolean isContained = false;
						if (list != null) {
							for (BrandInfo brandInfo : list) {
								if (brandInfo != null) {
									String letter = brandInfo.getLetter();
									if (!TextUtils.isEmpty(letter)) {
										if (letter.equals(string)) {
											// Adding the header count skips list position 0 while
											// the header view added in initPage is still present.
											mListView.setSelection(list.indexOf(brandInfo) + mListView.getHeaderViewsCount());
											mPostionTextView.setText(string);
											mPostionTextView.setVisibility(View.VISIBLE);
											isContained = true;
											break;
										}
									}
								}
							}
							// A letter with no matching brand, such as the hot label, scrolls to
							// the top, where the hot-brand header sits.
							if (!isContained) {
								mListView.setSelection(0);
								mPostionTextView.setText(string);
								mPostionTextView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			}
			// Repeats the ACTION_DOWN lookup so that dragging along the strip keeps scrolling the
			// list and updating the indicator.
			case MotionEvent.ACTION_MOVE:{
				if(mStringList != null) {
					if(selectIndex < mStringList.size()) {
						String string = mStringList.get(selectIndex);
						List<BrandInfo> list = mBrandListAdapter.getData();
						boolean isContained = false;
						if (list != null) {
							for (BrandInfo brandInfo : list) {
								if (brandInfo != null) {
									String letter = brandInfo.getLetter();
									if (!TextUtils.isEmpty(letter)) {
										if (letter.equals(string)) {
											mListView.setSelection(list.indexOf(brandInfo) + mListView.getHeaderViewsCount());
											mPostionTextView.setText(string);
											mPostionTextView.setVisibility(View.VISIBLE);
											isContained = true;
											break;
										}
									}
								}
							}
							if (!isContained) {
								mListView.setSelection(0);
								mPostionTextView.setText(string);
								mPostionTextView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				// Lifting the finger hides the indicator; the list keeps its scroll position.
				mPostionTextView.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			mPostionTextView.setVisibility(View.INVISIBLE);
		}
		// Consuming every event keeps the MOVE and UP events coming to this listener after DOWN.
		return true;
	}
}
