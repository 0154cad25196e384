/*
 * Fetches a brand list from the network and shows it in two parts: a header grid of hot brands,
 * three buttons per row, and a sorted brand list backed by BrandListAdapter with a side letter
 * bar. onResume starts the request, and onSuccess builds the header first and then the list and
 * letter set, because the letter bar reads the header's visibility. The header view's visibility
 * doubles as the flag for whether hot brands were loaded. Tapping a hot-brand button or a list row
 * opens GoodsListActivity1 with the same three extras, and choosing a letter scrolls the list to
 * that letter's first brand.
 */
package cn.com.dalvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalvotix.AppMethod;
import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.GoodsListActivity1;
import cn.com.dalvotix.adapter.BrandListAdapter;
import cn.com.dalvotix.customview.LetterBarView;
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

public class BrandFragment extends Fragment implements IRequestCallback,
		BrandListAdapter.Listener, LetterBarView.OnLetterSelectListener {

	/**
	 * Inflated only on the first onCreateView and returned again on later calls, so views, adapter
	 * and loaded data survive view recreation.
	 */
	private View mContentView = null;
	/**
	 * Hot-brand header; it stays GONE until hot brands arrive, and onResume, initLetter and
	 * onLetterSelect all test its visibility.
	 */
	private View mView;
	private LinearLayout mLinearLayout;
	private ListView mListView;
	private BrandListAdapter mBrandListAdapter;
	/**
	 * The same list object is handed to the adapter, so initBrandList appends here and then
	 * notifies the adapter.
	 */
	private List<BrandInfo> mList;
	private LetterBarView mLetterBarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = View.inflate(getActivity(),
					R.layout.fragment_brand, null);
			mListView = (ListView) mContentView.findViewById(R.id.lv);
			mView = View.inflate(getActivity(), R.layout.header_brand_list, null);
			mView.setVisibility(View.GONE);
			mLinearLayout = (LinearLayout) mView
					.findViewById(R.id.ll_brand);

			// The header is added before setAdapter, which older platform versions require.
			mListView.addHeaderView(mView);

			mBrandListAdapter = new BrandListAdapter(getActivity(), this);
			mList = new ArrayList<BrandInfo>();
			mBrandListAdapter.setData(mList);
			mListView.setAdapter(mBrandListAdapter);

			mLetterBarView = (LetterBarView) mContentView.findViewById(R.id.lbv);
			// Hidden until initLetter has at least one letter to show.
			mLetterBarView.setVisibility(View.INVISIBLE);

		}
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The brand list is fetched only while neither the adapter nor the hot-brand header holds
		// data, so resuming with loaded data does not request it again.
		List<BrandInfo> list = mBrandListAdapter.getData();
		if ((list == null || list.size() <= 0) && mView.getVisibility() != View.VISIBLE) {
			Map<String, String> map = new HashMap<String, String>();
			// The request carries no parameters; its result arrives through onSuccess or onError
			// on this fragment.
			TaskMethod.API_NO_V2_BRAND_LIST.newRequest(map, getActivity(), this).execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is returned again by the next onCreateView, and a view that still has a
		// parent cannot be added to a new one.
		if (mContentView.getParent() != null)
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		switch (taskMethod) {
		case API_NO_V2_BRAND_LIST:
			// Unchecked cast: this task is expected to deliver a ListModel of BrandList.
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

							if (hotBrandList != null && hotBrandList.size() > 0)
								initHotBrand(hotBrandList);
							else {
								// With no hot brands the header is removed, so list positions
								// start directly at the brands.
								mListView.removeHeaderView(mView);
							}

							if (brandlist != null && brandlist.size() > 0)
								initBrandList(brandlist);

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
		return false;
	}

	private void initHotBrand(List<BrandInfo> list) {
		mView.setVisibility(View.VISIBLE);
		int padding = AppMethod.dp2px(getActivity(), 5);
		int margins = AppMethod.dp2px(getActivity(), 10);
		int textColor = getResources().getColor(R.color.light_black);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(0, margins, 0, 0);

		// Width 0 with weight 1 splits each row's width equally among its three buttons, each with
		// a 10dp left margin.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		itemParams.setMargins(margins, 0, 0, 0);

		LinearLayout linearLayout = null;
		// Pad with empty entries so every row holds three buttons
		switch (list.size() % 3) {
		case 1:
			BrandInfo info = new BrandInfo();
			info.setBrand_name("");
			// Example: 7 hot brands give 7 % 3 = 1, so two blanks are added, making 9 entries in
			// three rows. The blanks are appended to the list passed in.
			list.add(info);

			info = new BrandInfo();
			info.setBrand_name("");
			list.add(info);
			break;
		case 2:
			info = new BrandInfo();
			info.setBrand_name("");
			list.add(info);
			break;
		default:
			break;
		}

		int count = list.size();
		for (int i = 0; i < count; i++) {
			final BrandInfo brandInfo = list.get(i);
			if (brandInfo != null) {
				// Indices 0, 3, 6 and so on each start a new horizontal row, and the buttons that
				// follow go into that row.
				if (i % 3 == 0) {
					linearLayout = new LinearLayout(getActivity());
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setLayoutParams(linearParams);
					mLinearLayout.addView(linearLayout);
				}

				Button button = new Button(getActivity());

				button.setTextColor(textColor);
				button.setPadding(0, padding, 0, padding);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setSingleLine();
				button.setGravity(Gravity.CENTER);
				button.setLayoutParams(itemParams);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				button.setText(brandInfo.getBrand_name());
				button.setBackgroundResource(R.drawable.tag_sel);
				if (TextUtils.isEmpty(brandInfo.getBrand_name())) {
					// Blank entries become INVISIBLE rather than GONE, so they still take their
					// share of the row and real buttons keep the same width.
					button.setVisibility(View.INVISIBLE);
				}
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								GoodsListActivity1.class);
						intent.putExtra("type", 2);
						intent.putExtra("title", brandInfo.getBrand_name());
						intent.putExtra("bu_brand_id",
								brandInfo.getBu_brand_id());
						startActivity(intent);
					}
				});
				linearLayout.addView(button);
			}
		}

	}

	private void initBrandList(List<BrandInfo> list) {
		// Sorting needs BrandInfo to be Comparable, and the sorted order is what groups brands by
		// letter for the letter bar.
		Collections.sort(list);
		mList.addAll(list);
		mBrandListAdapter.notifyDataSetChanged();
		// Letters are rebuilt from all of mList, including entries appended by earlier calls.
		initLetter(mList);
	}

	private void initLetter(List<BrandInfo> list) {
		List<String> mLetters = new ArrayList<String>();
		// onSuccess calls initHotBrand before initBrandList, so the header is already visible here
		// when hot brands exist.
		if (mView.getVisibility() == View.VISIBLE) {
			mLetters.add(getResources().getString(R.string.hot));
		}
		
		for (BrandInfo brandInfo : list) {
			if (brandInfo != null) {
				String letter = brandInfo.getLetter();
				// The first occurrence of each letter decides its order, so the bar follows the
				// sorted list and skips duplicates.
				if (!mLetters.contains(letter)) {
					mLetters.add(letter);
				}
			}
		}

		if (mLetters != null) {
			int size = mLetters.size();
			String[] letters = new String[mLetters.size()];
			for (int i = 0; i < size; i++) {
				letters[i] = mLetters.get(i);
			}
			
			// With no letters the bar keeps its INVISIBLE state and gets no listener.
			if (letters.length > 0) {
				mLetterBarView.setLetterSet(letters);
				mLetterBarView.setOnLetterSelectListener(this);
				mLetterBarView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClicked(int position) {
		BrandInfo brandInfo = (BrandInfo) mBrandListAdapter.getItem(position);
		if(brandInfo != null) {
			Intent intent = new Intent(getActivity(), GoodsListActivity1.class);
			intent.putExtra("type", 2);
			intent.putExtra("title",brandInfo.getBrand_name());
			intent.putExtra("bu_brand_id", brandInfo.getBu_brand_id());
			startActivity(intent);
		}
	}

	@Override
	public void onLetterSelect(String letter) {
		if (!TextUtils.isEmpty(letter)) {
			if (letter.equals("热门")) {
				// Position 0 is the header when it is present, otherwise the first brand.
				mListView.setSelection(0);
			} else {
				List<BrandInfo> list = mBrandListAdapter.getData();
				if (list != null) {
					// The linear scan stops at the first brand with the chosen letter. Because the
					// list is sorted, that brand heads its letter group.
					for (int i = 0; i < list.size(); i++) {
						
						BrandInfo brandInfo = list.get(i);
						if (brandInfo != null) {
							String brandLetter = brandInfo.getLetter();
							if (letter.equals(brandLetter)) {
								// The hot-brand header occupies position 0 when shown
								if (mView.getVisibility() == View.VISIBLE) {
									mListView.setSelection(i + 1);
								} else {
									mListView.setSelection(i);
								}
								return;
							}
						}
					}
				}
			}
		}
	}

}
