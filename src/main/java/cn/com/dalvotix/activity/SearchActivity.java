/*
 * Runs a search screen that shows stored search history, a row of hot keywords fetched when the
 * screen is created, and live keyword suggestions while the user types. Each way of choosing a
 * term opens WebViewActivity with a search URL and saves the term to Storage: a typed and
 * submitted query, a history row, a suggestion row or a hot keyword chip. Typing goes through
 * onTextChanged, which sends a suggestion request through TaskMethod, and the reply comes back in
 * onSuccess to fill the keyword list. The mSetText flag is the shared state: it is raised before
 * the screen writes the field itself, so the text callback that follows does not send another
 * suggestion request.
 */
package cn.com.dalvotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.HistorySearchListAdapter;
import cn.com.dalvotix.adapter.KeywordListAdapter;
import cn.com.dalvotix.datastructure.KeyHotWord;
import cn.com.dalvotix.datastructure.KeywordList;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.utils.AppUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TextWatcher of the search field and as the callback for suggestion replies, so both
 * sides share mSetText and the keyword adapter.
 */
public class SearchActivity extends Activity implements TextWatcher,
			IRequestCallback {

	/**
	 * Request code checked in onActivityResult; a result arriving under it resets the text flag
	 * and redraws the history.
	 */
	private static final int REQUESTCODE_SEARCHRESULTACTIVITY = 10;
	/**
	 * Result code that, when returned under the request code above, makes onActivityResult empty
	 * the search field.
	 */
	public static final int RESULTCODE_CLEAR = 10;

	private EditText mSearchEditText;// 搜索栏
	private Button mBtnSearch;// 搜索按钮
	private Button mBtnCancel;// 取消按钮
	private ImageView mClearImageView;// x

	private HistorySearchListAdapter mHistorySearchListAdapter;// 搜索历史适配器
	private KeywordListAdapter mKeywordListAdapter;// 搜索结果关键字适配器

	private LinearLayout mNoSearchRecordLinearLayout;// 无搜索记录
	private LinearLayout mSearchRecordLinearLayout;// 搜索记录

	private ListView mKeywordListView;// 搜索结果列表
	private ListView mHistorySearchListView;// 搜索历史列表

	/** 是否设置EditText的内容(在设置了EditText内容后，EditText会回调TextWatcher其接口抽象方法) */
	private boolean mSetText;
	/**
	 * Created by requestHotWord and kept so that onDestroy can stop it.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPage();
	}

	/**
	 * Binds the views and wires every listener. The hot keyword request starts partway through,
	 * and its reply fills the chip row later on the main thread.
	 */
	private void initPage() {
		setContentView(R.layout.activity_search);
		mSearchEditText = (EditText) findViewById(R.id.edittext_search);

		// The watcher is registered before any setText, so it sees every change, including the
		// screen's own; mSetText tells those apart.
		mSearchEditText.addTextChangedListener(this);

		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mClearImageView = (ImageView) findViewById(R.id.imageview_clear);
		mNoSearchRecordLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_no_search_record);

		requestHotWord();
		
		mSearchRecordLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_search_record);
		mHistorySearchListView = (ListView) findViewById(R.id.listview_history_search);

		View headerView = View.inflate(this,
				R.layout.listview_header_history_search, null);
		View footerView = View.inflate(this,
						R.layout.listview_footer_history_search, null);
		
		// The clear button lives inside the footer view, so it is looked up there rather than in
		// the activity layout.
		View clearHistoryView = footerView.findViewById(R.id.button_clear);
		clearHistoryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Resources res = getResources();

				// Asks before wiping. Only the positive button clears storage and redraws, which
				// switches the panel to the no-record layout.
				new AlertDialog.Builder(SearchActivity.this)
						.setTitle(res.getString(R.string.Ensure))
						.setMessage(
								res.getString(R.string.clear_history_record_or_not))
						.setPositiveButton(res.getString(R.string.Ensure),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Storage.clearHistorySearch(SearchActivity.this);
										refreshHistorySearch();
									}
								}).setNegativeButton(res.getString(R.string.Cancel),

						new DialogInterface.OnClickListener() {

							// Does nothing; the dialog dismisses itself on either button.
							@Override
							public void onClick(DialogInterface dialog,int which) {

							}
						}).create().show();

			}
		});
		// Each header shifts adapter positions by one, which the history click handler undoes.
		mHistorySearchListView.addHeaderView(headerView);
		mHistorySearchListView.addFooterView(footerView);

		mHistorySearchListAdapter = new HistorySearchListAdapter(this);
		mHistorySearchListView.setAdapter(mHistorySearchListAdapter);

		mHistorySearchListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// 列表有头部视图，位置需减一
						final String key = (String) mHistorySearchListAdapter	.getItem(position - 1);
						if (!TextUtils.isEmpty(key)) {
							Intent intent = new Intent(SearchActivity.this, WebViewActivity.class);
							// The picked history entry is put, encoded, into the Ntt query, then
							// the UI update and the history save follow.
							intent.putExtra("url","http://www.shop.example/search?Ntt=" + Uri.encode(key) + "&simplesearch=Search"+ UrlHelper	.getHybrisHtml5ParamsToSearch());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							// Raised before setText, so the text callback skips the suggestion
							// request for this change made by the screen.
							mSetText = true;
							hideSoftInput();
							mSearchEditText.setText(key);
							mSearchEditText.setSelection(key.length());
							Storage.saveHistorySearch(SearchActivity.this,key);
							}
					}
				});

		refreshHistorySearch();

		mKeywordListView = (ListView) findViewById(R.id.listview_keyword);

		mKeywordListAdapter = new KeywordListAdapter(this);

		mKeywordListView.setAdapter(mKeywordListAdapter);
		mKeywordListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Position is used unchanged because this list has no header.
						KeywordList item = (KeywordList) mKeywordListAdapter.getItem(position);

						if (item != null) {

							String key = item.getKey();
							Intent intent = new Intent(SearchActivity.this,

									WebViewActivity.class);
							intent.putExtra("url","http://www.shop.example/search?Ntt=" + Uri.encode(key) + "&simplesearch=Search" + UrlHelper.getHybrisHtml5ParamsToSearch());
							startActivity(intent);
							overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);

							mSetText = true;

							hideSoftInput();

							// Suggestions must be hidden here: with the flag raised, the following
							// setText leaves the keyword list untouched.
							if (mKeywordListView.getVisibility() == View.VISIBLE) {
								mKeywordListView.setVisibility(View.GONE);

							}
							mSearchEditText.setText(key);

							if (!TextUtils.isEmpty(key)) {
								mSearchEditText.setSelection(key.length());

							}
							Storage.saveHistorySearch(SearchActivity.this, key);

						}

					}
				});
			
			// Touching the suggestion list drops the keyboard. Returning false leaves the event to
			// the list, so scrolling and item clicks still work.
			mKeywordListView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideSoftInput();
						return false;
					}
				});
	}

	/**
	 * Fetches hot keywords with a GET through a new Volley queue. On success the body is mapped by
	 * Gson to KeyHotWord and its data list goes to setHotDate; on failure a toast asks the user to
	 * retry.
	 */
	void requestHotWord() {
		String url = UrlHelper.getHyBrisUri(	TaskMethod.API_NO_V2_SEARCH_HOT_KEYWORD, null);
		StringRequest strRequest = new StringRequest(Request.Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						KeyHotWord keyHotWord = new Gson().fromJson(response,
								KeyHotWord.class);
						List<KeyHotWord.Data> data = keyHotWord.getData();
						
						setHotDate(data);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showToast(SearchActivity.this, "加载失败 请重试");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Content-Type", "application/json");
				return map;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				try {
					// The body is always decoded as UTF-8, whatever charset the response headers
					// name, which the stock StringRequest parsing would otherwise follow.
					parsed = new String(
							(new String(response.data, "UTF-8")));
					return Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

		};
		// Caching is switched off, so each request goes to the network instead of reusing an
		// earlier reply.
		strRequest.setCacheTime(0);
		strRequest.setShouldCache(false);
		mRequestQueue = Volley.newRequestQueue(SearchActivity.this);
		mRequestQueue.add(strRequest);
	}

	/**
	 * Builds the hot keyword row: a title, then one tappable chip for each non-null entry, then
	 * reveals the scroll view that holds the row. A null or empty list adds nothing and leaves the
	 * scroll view as the layout set it.
	 */
	protected void setHotDate(List<KeyHotWord.Data> data) {
		if (data != null && data.size() > 0) {
			LinearLayout hotWordLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_keywords);
			
			int color = getResources().getColor(R.color.light_black);
			
			TextView title = new TextView(SearchActivity.this);
			title.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			title.setTextColor(getResources().getColor(R.color.selected));
			title.setText(getResources().getString(R.string.hot_search));	
			hotWordLinearLayout.addView(title);

			// Chip padding is 10dp left and right and 5dp top and bottom, converted to pixels once
			// for all chips.
			int padding_BOT = AppUtils.dp2px(SearchActivity.this, 5);
			int padding_LFRT = AppUtils.dp2px(SearchActivity.this, 10);
			for (final KeyHotWord.Data keyword : data) {
				if (keyword != null) {
					TextView keywordTextView = new TextView(SearchActivity.this);
					// 设置布局与样式
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(AppUtils.dp2px(SearchActivity.this, 5), 0, 0,

					0);
					keywordTextView.setLayoutParams(lp);
					keywordTextView.setPadding(padding_LFRT, padding_BOT,
							padding_LFRT, padding_BOT);
					keywordTextView.setBackgroundResource(R.drawable.tag_sel);
					keywordTextView.setTextColor(color);
					keywordTextView.setText(keyword.getKey());

					// 事件
					keywordTextView
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String key = keyword.getKey();
									String url = keyword.getUrl();

									Intent intent = new Intent(
											SearchActivity.this,
											WebViewActivity.class);
									// Unlike the other paths, this URL is built from the entry's
									// own path rather than from an encoded Ntt query, while the
									// history still records the entry's key.
									intent.putExtra("url",  "http://www.shop.example" + url + UrlHelper.getHybrisHtml5ParamsToSearch());
									startActivity(intent);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);

									// Same guard as in the list handlers: the setText below must
									// not ask for suggestions.
									mSetText = true;

									hideSoftInput();

									mSearchEditText.setText(key);

									if (!TextUtils.isEmpty(key)) {
										mSearchEditText.setSelection(key
												.length());
									}
									Storage.saveHistorySearch(SearchActivity.this, key);
								}
							});

					hotWordLinearLayout.addView(keywordTextView);
					

				}
			}
			View center = findViewById(R.id.horizontalscrollview);
			center.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the stored history and shows either the list, newest first, or the no-record layout. A
	 * null array and an empty array both count as no history.
	 */
	private void refreshHistorySearch() {
		String[] historySearch = Storage.getHistorySearch(this);// 获得搜索历史
			
		if (historySearch != null && historySearch.length > 0) {
			mNoSearchRecordLinearLayout.setVisibility(View.GONE);
			mSearchRecordLinearLayout.setVisibility(View.VISIBLE);

			mHistorySearchListAdapter.setData(convertStringArray(historySearch));
			mHistorySearchListAdapter.notifyDataSetChanged();
			// Scrolls back to the top, where the header sits at position 0.
			mHistorySearchListView.setSelection(0);
		} else {
			mSearchRecordLinearLayout.setVisibility(View.GONE);
			mNoSearchRecordLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 将数组倒序(最新的记录排在前面) */
	private String[] convertStringArray(String[] strings) {
		// Returns a reversed copy and leaves the input untouched. For {a, b, c}, index is 2, and i
		// = 0, 1, 2 writes slots 2, 1, 0, giving {c, b, a}. A null input gives null.
		if (strings != null) {
			String[] strs = new String[strings.length];

			int index = strs.length - 1;

			for (int i = 0; i < strings.length; i++) {
				strs[index - i] = strings[i];
			}

			return strs;
		}

		return null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text hides the clear icon and any suggestions, and swaps the Search button for
		// Cancel.
		if (TextUtils.isEmpty(s)) {
			mClearImageView.setVisibility(View.INVISIBLE);
			if (mKeywordListView.getVisibility() == View.VISIBLE) {
				mKeywordListView.setVisibility(View.GONE);

			}
			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnSearch.setVisibility(View.GONE);
		} else {
			mClearImageView.setVisibility(View.VISIBLE);

			// Only typing by the user asks for suggestions. The query is the trimmed text plus a
			// trailing asterisk, so typing " tea " sends Ntt=tea*. The reply arrives in onSuccess.
			if (!mSetText) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Dy", "1");
				params.put("Ntt",	s.toString().trim() + "*");
				TaskMethod.API_SEARCH_FOR_HOTWORDS.newRequest(params,
						getApplicationContext(), this).execute();

			}

			mBtnCancel.setVisibility(View.GONE);
			mBtnSearch.setVisibility(View.VISIBLE);
		}
		// Only the change that the screen itself made is skipped; the user's next typing asks again.
		mSetText = false;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Handles the search button, the cancel button and the clear icon, chosen by view id. Search
	 * needs non-blank trimmed text, or it shows a toast and stops. It leaves the field as typed,
	 * so mSetText is not touched.
	 */
	public void onClick(View view) {
		String key;

		Intent intent;

		switch (view.getId()) {
		case R.id.btn_search:
			key = mSearchEditText.getText().toString().trim();

			if (TextUtils.isEmpty(key)) {
				AppUtils.showToast(this,getResources().getString(R.string.no_search_input_prompt));

				return;
			}

			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", 	"http://www.shop.example/search?Ntt=" + Uri.encode(key) + "&simplesearch=Search"	+ UrlHelper.getHybrisHtml5ParamsToSearch());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

			hideSoftInput();

			if (mKeywordListView.getVisibility() == View.VISIBLE) {
				mKeywordListView.setVisibility(View.GONE);

			}

			Storage.saveHistorySearch(this, key);

			break;
		case R.id.btn_cancel:
			finish();

			break;
		case R.id.imageview_clear:
			// Emptying the field runs onTextChanged with empty text, which restores Cancel and
			// hides suggestions.
			mSearchEditText.setText("");

			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod preTask) {

	}

	/**
	 * Acts only on the suggestion task. Labels are gathered depth first through contents,
	 * autoSuggest, dimensionSearchGroups and dimensionSearchValues. A missing inner key throws
	 * JSONException, which is printed, and the labels gathered before it are still shown.
	 */
	@Override
	public void onSuccess(TaskMethod preTask, Object object) {
		switch (preTask) {
		case API_SEARCH_FOR_HOTWORDS:
			List<KeywordList> mList = new ArrayList<KeywordList>();
			try {
				JSONObject mJSONObject = new JSONObject(object.toString());

				// opt guards only the top level; the deeper levels use getJSONArray, which throws
				// when a key is absent.
				Object contentsObj = mJSONObject.opt("contents");
				if (contentsObj != null) {

					JSONArray contentsJsonArray = mJSONObject
							.getJSONArray("contents");
					if (contentsJsonArray != null) {

						for (int contentsIndex = 0; contentsIndex < contentsJsonArray
								.length(); contentsIndex++) {
							JSONObject contentsJSONObject = contentsJsonArray
									.getJSONObject(contentsIndex);

							JSONArray autoSuggestJsonArray = contentsJSONObject
									.getJSONArray("autoSuggest");
							for (int autoSuggestIndex = 0; autoSuggestIndex < autoSuggestJsonArray
									.length(); autoSuggestIndex++) {
								JSONObject autoSuggestJSONObject = autoSuggestJsonArray.getJSONObject(autoSuggestIndex);

								JSONArray dimensionSearchGroupsJsonArray = autoSuggestJSONObject.getJSONArray("dimensionSearchGroups");

								for (int dimensionSearchGroupsIndex = 0; dimensionSearchGroupsIndex < dimensionSearchGroupsJsonArray.length(); dimensionSearchGroupsIndex++) {

									JSONObject dimensionSearchGroupsJSONObject = dimensionSearchGroupsJsonArray
											.getJSONObject(dimensionSearchGroupsIndex);

									JSONArray dimensionSearchValuesJsonArray = dimensionSearchGroupsJSONObject
											.getJSONArray("dimensionSearchValues");

									for (int dimensionSearchValuesIndex = 0; dimensionSearchValuesIndex < dimensionSearchValuesJsonArray.length(); dimensionSearchValuesIndex++) {

										JSONObject dimensionSearchValuesJSONObject = dimensionSearchValuesJsonArray
												.getJSONObject(dimensionSearchValuesIndex);

										KeywordList item = new KeywordList();
										item.setKey(dimensionSearchValuesJSONObject	.getString("label"));
										String string = dimensionSearchValuesJSONObject	.getString("label");
										Log.i("tag", string + "");
										mList.add(item);

									}
								}

							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A non-empty result replaces the adapter data and shows the list; zero labels hide
			// it.
			if (mList != null && mList.size() > 0) {
				
				mKeywordListAdapter.setData(mList);
				mKeywordListAdapter.notifyDataSetChanged();
				
				if (mKeywordListView.getVisibility() == View.GONE) {
					mKeywordListView.setVisibility(View.VISIBLE);

				}
			} else {
				mKeywordListView.setVisibility(View.GONE);

			}

			break;
		}

	}

	@Override
	public boolean onError(TaskMethod preTask, int errorCode, String reason) {
		// Does nothing and returns false for every task, so after a failed request the suggestion
		// list keeps its last state.
		return false;
	}

	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput() {
		// Hides the keyboard through the window token of the focused view. HIDE_NOT_ALWAYS leaves
		// it open if it was shown forced.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUESTCODE_SEARCHRESULTACTIVITY:
			// Reset so that the next text change, including the clear below, takes the normal
			// path.
			mSetText = false;

			switch (resultCode) {
			case RESULTCODE_CLEAR:
				mSearchEditText.setText("");

				break;
			}

			refreshHistorySearch();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The queue is null until requestHotWord runs. Stopping it halts its dispatchers, so hot
		// word work still pending does not reach a destroyed screen.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}
}
