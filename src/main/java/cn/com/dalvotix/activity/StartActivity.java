/*
 * Runs the launch screen. It starts statistics and push services, asks for a device identifier
 * when none is stored, and keeps a hidden WebView login refreshed every ten minutes on a shared
 * timer. On first launch a background thread copies bundled script files and their list into app
 * storage before initData runs; on later launches initData runs at once. initData either loads a
 * one-time web page or requests the newest version, and that answer drives handleVersion to an
 * update dialog, to the start-page images, or on to ignore. Start pages arrive through Volley and
 * reach the screen through mHandler message 2, which shows either one image with a skip countdown
 * or a swipeable pager.
 */
package cn.com.dalvotix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.custom.CirclePageIndicator;
import cn.com.dalvotix.datastructure.StartPageBean;
import cn.com.dalvotix.datastructure.StartPageList;
import cn.com.dalvotix.datastructure.UpdataJs;
import cn.com.dalvotix.html5.MyWebViewClientForCookies;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.jsDatabase.MyJSDBHelper;
import cn.com.dalvotix.jsDatabase.Utils;
import cn.com.dalvotix.model.base.ListModel;
import cn.com.dalvotix.model.version.Version;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.NetUtils;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.storage.StorageYhId;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.scan.CaptureActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnonia.commonlibs.utils.CommonLog;
import com.google.gson.Gson;
import com.igexin.slavesdk.MessageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity implements IRequestCallback,
		MyWebViewClientForCookies.OnGetSucessAndFailingListener,
		OnClickListener, Runnable {

	private boolean mGet = false;
	/**
	 * Request code for the settings screen; onActivityResult reruns initData when that screen
	 * returns.
	 */
	private static final int GO_SETTINGS = 100;
	/* 当前应用的版本号 */
	private int localVersionCode;
	private Dialog mUpdateDialog;
	/**
	 * Set from the version entries in handleVersion and read by createUpdateDialog and its
	 * buttons.
	 */
	private String mUrl, mForceUpdate, mMsg;
	/** 是否首次加载 */
	private boolean isFirst = true;
	private ViewPager mViewPager;
	private RelativeLayout mMoreRel, mOneRel;
	private CirclePageIndicator mIndicator;
	private ImageView mImageView;
	/**
	 * Seconds left on the skip countdown. It is set from the single start page's show time and
	 * decremented by run.
	 */
	private long mTime;
	private TextView tv;
	/**
	 * Start pages from the last successful start-page request; message 2 reads them from this
	 * field.
	 */
	private List<StartPageList> mList;
	/**
	 * Version list kept so that message 1 can replay handleVersion with it.
	 */
	private ListModel<Version> mListModel;
	/**
	 * Helper opened by requestJSData and closed in onDestroy.
	 */
	private MyJSDBHelper dbHelper;
	private Dialog mSetDialog;
	/** The web login that the app's timer keeps alive; a later StartActivity replaces it, so only one runs. */
	private static TimerTask sLoginTask;
	private RequestQueue mRequestQueue;
	/**
	 * Message 1 reruns the version check, message 2 shows the start pages in mList, and message 3
	 * runs initData after the asset copy.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handleVersion(mListModel);
				break;
			case 2:
				// An empty or missing list goes straight on via ignore.
				if (mList != null && mList.size() > 0) {
					if (mList.size() <= 1) {
						for (final StartPageList get_start_page : mList) {
							if (get_start_page != null) {
								mTime = Integer.parseInt(get_start_page
										.getShowTime());
								ImageLoader
										.getInstance()
										.loadImage(
												get_start_page.imageUrl,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String arg0,
															View arg1) {

													}

													@Override
													public void onLoadingComplete(
															String arg0,
															View arg1,
															Bitmap arg2) {
														// The countdown starts only once the picture is on
														// screen.
														mImageView
																.setImageBitmap(arg2);
														mImageView
																.setOnClickListener(new OnClickListener() {

																	@Override
																	public void onClick(
																			View v) {
																		toJumpTerm(
																				get_start_page
																						.getImageLink(),
																				get_start_page
																						.getLinkType());
																	}
																});
														// 开始倒计时
														mHandler.post(StartActivity.this);
													}

													@Override
													public void onLoadingFailed(
															String arg0,
															View arg1,
															FailReason arg2) {
														// With no picture to count down on, go on at once.
														ignore();
													}

													@Override
													public void onLoadingCancelled(
															String arg0,
															View arg1) {

													}
												});
							} else {
								ignore();
							}
						}
					} else if (mList.size() > 1) {
						// With two or more pages the pager is shown, and the user leaves by
						// swiping past the last page.
						mMoreRel.setVisibility(View.VISIBLE);
						mViewPager.setAdapter(new MyAdapter(mList));
						mIndicator.setViewPager(mViewPager);
						mIndicator
								.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									// False while a drag is in progress and true after a settle or
									// idle. A swipe that lands on the last page goes dragging,
									// settling, idle and does not leave. A further drag on that
									// page goes from dragging straight to idle and does leave.
									private boolean misScrolled;

									@Override
									public void onPageScrolled(int arg0,
											float arg1, int arg2) {
									}

									@Override
									public void onPageSelected(int arg0) {
									}

									@Override
									public void onPageScrollStateChanged(
											int arg0) {
										switch (arg0) {
										case ViewPager.SCROLL_STATE_IDLE:
											// 在最后一页继续滑动时进入下一页面
											if (mViewPager.getCurrentItem() == mViewPager
													.getAdapter().getCount() - 1
													&& !misScrolled) {

												ignore();
											}
											misScrolled = true;
											break;
										case ViewPager.SCROLL_STATE_DRAGGING:
											misScrolled = false;
											break;
										case ViewPager.SCROLL_STATE_SETTLING:
											misScrolled = true;
											break;
										}

									}
								});
					}
				} else {
					ignore();
				}
				break;
				case 3:
					// 初始化
					initData();
					break;
			}
		}
	};

	@Override
	public void localOnCreate(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		// Views are bound first because the handler, the dialogs and the countdown all use them.
		setContentView(R.layout.yh_splash);
		mImageView = (ImageView) findViewById(R.id.iv);
		tv = (TextView) findViewById(R.id.one_picture_textview);
		mOneRel = (RelativeLayout) findViewById(R.id.one_picture_relative);
		mMoreRel = (RelativeLayout) findViewById(R.id.more_picture_relative);
		mViewPager = (ViewPager) findViewById(R.id.start_viewpager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.start_indicator);

		tv.setOnClickListener(this);
		// 启动统计
		StatConfig.setInstallChannel("mumayi");

		StatConfig.setDebugEnable(true);

		StatConfig.setAutoExceptionCaught(true);

		StatService.startStatService(this, "YOUR_MTA_APP_KEY", "1.8.0");

		MessageManager.getInstance().initialize(getApplicationContext());
		// 未取得唯一标识码
		if (TextUtils.isEmpty(Storage.getUniqueIdentifier(this))) {
			// The identifier request is sent with an empty parameter map; onSuccess stores the
			// returned string.
			Map<String, String> map = new HashMap<String, String>();
			TaskMethod.API_NO_UNIQUE_IDENTIFIER.newRequest(map, this, this)
					.execute();
		}
		
		// One WebView is created here and reused by every run of the timer task.
		WebView webView = new WebView(this);
		TimerTask task = new TimerTask() {
			private MyWebViewClientForCookies webViewClient;

			@Override
			public void run() {
				// The WebView is driven on the main thread, not on the timer's.
				runOnUiThread(this::loadLoginPage);
			}

			private void loadLoginPage() {
				// isFirst keeps loads from overlapping. It is cleared when a load starts and set
				// again by onGetSucessListener or onGetFailingListener, so a tick that comes while
				// a load is pending does nothing. An empty session id also skips the load.
				if (isFirst && !"".equals(Config.getSessionId(StartActivity.this))) {
					// 实例化WebViewClient类
					if (webViewClient == null) {
						webViewClient = new MyWebViewClientForCookies();
						// 把当前Activity设为监听器
						webViewClient.setOnGetSucessListener(StartActivity.this);
					}

					webView.setWebViewClient(webViewClient);
					// The current time is appended so that each load has a distinct URL.
					String url = "https://www.shop.example/oauthlogin/oauthlg?token="
							+ Config.getSessionId(StartActivity.this) + "&salesApplication=App&"+System.currentTimeMillis();
					webView.loadUrl(url);
					isFirst = false;
				}
			}
		};
		// The timer comes from shared storage, not from this activity. The previous task is
		// cancelled before the new one is scheduled to run at once and then every 600000 ms, which
		// is ten minutes.
		Timer timer = StorageYhId.timer;
		if (sLoginTask != null) {
			sLoginTask.cancel();
		}
		sLoginTask = task;
		timer.schedule(task, 0, 10*60*1000);
		
		// 首次启动时，拷贝文件到应用私有目录
		if (StorageYhId.getIsFirstCopyJS(this)) {
			// The copy runs only when external storage reports mounted. Otherwise initData runs
			// without copying and the first-copy flag stays set, so the copy is tried on the next
			// launch.
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				// The target is the app's internal files directory; the ui assets land under its
				// _ui subfolder.
				String sdUrl = getFilesDir().getPath();
				copyJsToSD(sdUrl);
			}else {
				initData();
			}
		}else {
			initData();
		}
	}

	

	/**
	 * 拷贝更新文件到应用私有目录
	 */
	private void copyJsToSD(final String sdUrl) {
		// Runs off the main thread. After the copy, message 3 returns to the handler so that
		// initData runs on the main thread. If an IOException or SQLException occurs, the
		// first-copy flag stays set and message 3 is still sent.
		new Thread(){
			public void run() {
				try {
					//拷贝更新文件
					InputStream is = getAssets().open("appcache.json");
					// The bundled appcache.json lists the script files. Its entries seed the local
					// database so that later update checks have rows to compare against.
					String jsResponse = Utils.getString(is);
					UpdataJs upDataJs = new Gson().fromJson(jsResponse, UpdataJs.class);
					// A file count of zero skips the database step, but the ui folder is still
					// copied.
					if (Integer.parseInt(upDataJs.getFileCount()) > 0) {
						MyJSDBHelper dHelper = new MyJSDBHelper(StartActivity.this);
						dHelper.add(upDataJs.getFileList());	
						dHelper.closeDB();
					}
					//把ui目录下的所有文件拷贝到应用私有目录
					Utils.copyFilesFassets(StartActivity.this, "ui", sdUrl+File.separator+"_ui");
					//保存已经拷贝过
					StorageYhId.saveIsFirstCopyJS(StartActivity.this, false);
					mHandler.sendEmptyMessage(3);
					
				
				} catch (IOException | SQLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				} 
			};
		}.start();
		
	}

	/**
	 * Called with the server's version list. It reads the installed versionCode and sets isUp
	 * through isWelcom. For each entry it saves the download URL and shows the update dialog when
	 * the server code is higher; otherwise it fetches start pages if the stored version matches
	 * the installed one, and goes on via ignore if not. An empty list finishes the activity, and a
	 * null model does nothing.
	 */
	private void handleVersion(ListModel<Version> listModel) {
		if (listModel != null) {
			// Stays -1 if the package lookup fails, which makes any non-negative server version
			// look newer.
			localVersionCode = -1;
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						getPackageName(), 0);
				localVersionCode = packInfo.versionCode;
				isWelcom();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			List<Version> list = listModel.getList();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					mUrl = list.get(i).getUrl();
					Config.saveNewlestApkUrl(this, mUrl);
					mForceUpdate = list.get(i).getForce_update();
					mMsg = list.get(i).getVersion_caption();
					// Example: installed 12 with server 13 shows the dialog, while installed 13
					// with server 13 skips it.
					if (localVersionCode < Integer.parseInt(list.get(i)
							.getVersion_code())) {
						// The dialog is built only once, so its message is the caption that mMsg
						// held when it was first needed.
						if (mUpdateDialog == null) {
							mUpdateDialog = createUpdateDialog();
						}
						mUpdateDialog.show();
					} else {
						// A stored version of "-1", or one that differs from the installed code,
						// goes to ignore, which then opens the welcome screen, instead of to the
						// start pages.
						if (!"-1".equals(Storage.getVersion(this))
								&& Storage.getVersion(this).equals(
										String.valueOf(localVersionCode))) {
							requestStarPage();
						} else {
							ignore();
						}
					}
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Shown when no network is found. The positive button opens system settings for a result, so
	 * initData runs again on return; the negative button finishes this screen.
	 */
	private Dialog createSetDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(R.string.no_intent)
				.setMessage(R.string.set_intent)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String sdkVersion = android.os.Build.VERSION.SDK;
									Intent mIntent;
									// SDK is a string field and is parsed here. Above API level 10
									// the general settings screen opens; on older devices the
									// wireless settings component is named directly.
									if (Integer.valueOf(sdkVersion) > 10) {
										mIntent = new Intent(
												Settings.ACTION_SETTINGS);

									} else {
										mIntent = new Intent();
										ComponentName comp = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										mIntent.setComponent(comp);
										mIntent.setAction("android.intent.action.VIEW");
									}
									startActivityForResult(mIntent, GO_SETTINGS);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
	}

	private Dialog createUpdateDialog() {
		// Back presses and outside taps cannot dismiss it, so the user must pick a button. The
		// positive button defers the update, and the negative one opens the download URL.
		return new AlertDialog.Builder(this)
				.setTitle("永辉微店有新版本啦！")
				.setMessage(mMsg)
				.setCancelable(false)
				.setPositiveButton("一会再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Force flag "1" closes the screen, and "0" continues as
								// handleVersion would without the dialog. Any other value also
								// closes the screen.
								if ("1".equals(mForceUpdate)) {
									finish();
								} else if ("0".equals(mForceUpdate)) {
									if (!"-1".equals(Storage
											.getVersion(StartActivity.this))
											&& Storage
													.getVersion(StartActivity.this)
													.equals(String
															.valueOf(localVersionCode))) {
										requestStarPage();
									} else {
										ignore();
									}
								} else {
									finish();
								}
							}
						})
				.setNegativeButton("马上更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With an empty URL nothing is launched and the activity stays
								// open after the dialog closes.
								if (!TextUtils.isEmpty(mUrl)) {
									Uri uri = Uri.parse(mUrl.trim());
									startActivity(new Intent(
											Intent.ACTION_VIEW, uri));
									finish();
								}
							}
						}).create();
	}

	/**
	 * Sets isUp when no version is stored ("-1") or the stored one differs from the installed
	 * code. For example, stored "12" with installed 13 gives true, and equal values give false.
	 */
	private void isWelcom() {
		if ("-1".equals(Storage.getVersion(this))
				|| !Storage.getVersion(this).equals(
						String.valueOf(localVersionCode))) {
			isUp = true;
		} else {
			isUp = false;
		}
	}

	/**
	 * Both branches finish this activity; the welcome screen also receives the installed version
	 * code.
	 */
	private void ignore() {
		if (isUp) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra("localVersionCode", localVersionCode);
			startActivity(intent);
			finish();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod taskMethod, Object object) {
		switch (taskMethod) {
		// 获取唯一标识码
		case API_NO_UNIQUE_IDENTIFIER:
			Storage.saveUniqueIdentifier(this, (String) object);
			break;
		// 最新版本号
		case API_NO_V3_VERSION:
			mListModel = (ListModel<Version>) object;
			handleVersion(mListModel);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		boolean handler = false;
		switch (method) {
		// 获取唯一标识码
		case API_NO_UNIQUE_IDENTIFIER:
			handler = true;
			break;
		// 最新版本号
		case API_NO_V3_VERSION:
			finish();
			break;
		default:
			break;
		}
		return handler;
	}

	@Override
	public void finish() {
		// Drops any pending message 1 so that handleVersion cannot run after leaving.
		mHandler.removeMessages(1);
		super.finish();
	}

	@Override
	public void onGetCookiesPageStart() {

	}

	@Override
	public void onGetSucessListener() {
		// Both outcomes re-arm the timer task for its next login load.
		isFirst = true;
	}

	@Override
	public void onGetFailingListener() {
		isFirst = true;

	}

	@Override
	public void loginShouldOverrideUrlLoading(WebView view, String url) {

	}

	/**
	 * Pager adapter with one ImageView page per start page. Each page loads its image and, when
	 * tapped, jumps to that page's link.
	 */
	class MyAdapter extends PagerAdapter {
		private List<StartPageList> mList;

		public MyAdapter(List<StartPageList> list) {
			super();
			mList = list;

		}

		@Override
		public int getCount() {
			return mList != null && mList.size() > 0 ? mList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With an empty list the view is returned but never added. getCount is then 0, so the
			// pager does not ask for pages.
			final ImageView view = (ImageView) View.inflate(
					StartActivity.this, R.layout.imageview, null);
			if (mList != null && mList.size() > 0) {
				final StartPageList getStartPage = mList.get(position);
				loadImage(getStartPage.getImageUrl(), 0,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								mOneRel.setVisibility(View.GONE);
								view.setImageBitmap(arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toJumpTerm(getStartPage.getImageLink(),
								getStartPage.getLinkType());

					}
				});
				container.addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

	}

	/**
	 * Routes a start-page tap by link type. A scan type opens the scanner and keeps this screen; a
	 * product type puts the site host in front of keyword; any other type uses keyword as a full
	 * URL. An empty type or keyword does nothing.
	 */
	private void toJumpTerm(String keyword, String type) {

		if (!TextUtils.isEmpty(type)) {

			if ("LinkQRScan".equals(type)) {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivity(intent);
			} else if ("LinkTypeProduct".equals(type)) {
				String url;
				if (!TextUtils.isEmpty(keyword)) {
					// An ASCII or a full-width question mark counts as an existing query, so the
					// search parameter variant is appended. For example, "/p/1?x=2" takes the
					// search variant and "/p/1" the plain one.
					if (keyword.contains("？") | keyword.contains("?")) {
						url = "http://www.shop.example" + keyword
								+ UrlHelper.getHybrisHtml5ParamsToSearch();
					} else {
						url = "http://www.shop.example" + keyword
								+ UrlHelper.getHybrisHtml5Params();
					}
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("entrance", "start");
					startActivity(intent);

					finish();
				}
			} else {
				if (!TextUtils.isEmpty(keyword)) {
					String url;
					if (keyword.contains("？") | keyword.contains("?")) {
						url = keyword + UrlHelper.getHybrisHtml5ParamsToSearch();
					} else {
						url = keyword + UrlHelper.getHybrisHtml5Params();
					}
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("entrance", "start");
					startActivity(intent);

					finish();
				}
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		// Tapping skip cancels a pending initData message before leaving.
		switch (arg0.getId()) {
		case R.id.one_picture_textview:
			mHandler.removeMessages(3);
			ignore();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The countdown in run only advances while the activity is resumed.
		isResume = true;
	}

	/**
	 * Needs network; with none it shows the settings dialog. Once the first copy is done it also
	 * checks for script updates. If the welcome flag is set it loads a page in a fresh WebView,
	 * whose finish triggers the version request; otherwise it requests the version at once.
	 */
	private void initData() {
		// 检查网络
		if (NetUtils.isNetAvailable(this)) {
			// 文件已拷贝过时，请求更新文件列表
			if (!StorageYhId.getIsFirstCopyJS(this)) {
				requestJSData();
			}
			if(Storage.getIsWelCome(this)){
				WebView webView = new WebView(this);
				MyWebViewClient webViewClient = new MyWebViewClient();
				webView.setWebViewClient(webViewClient);
				String url = "https://www.shop.example/oauthlogin/appaction"+UrlHelper.getHybrisHtml5Params();
				webView.loadUrl(url);
			}else {
					// 最新版本
					HashMap<String, String> params = new HashMap<String, String>();
					// agent_id 1 is sent with every version request, both here and in
					// MyWebViewClient.
					params.put("agent_id", "1");
			
				TaskMethod.API_NO_V3_VERSION.newRequest(params, getApplicationContext(), this)
						.execute();
			}
		} else {
			// 没有取到网络
			if (mSetDialog == null) {
				mSetDialog = createSetDialog();

			}
			mSetDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}

	/**
	 * Clears the welcome flag when the page finishes, so that page loads only until one load
	 * completes, then requests the version.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Storage.saveIsWelCome(StartActivity.this, false);
			// 最新版本
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("agent_id", "1");
	
		TaskMethod.API_NO_V3_VERSION.newRequest(params, getApplicationContext(), StartActivity.this)
				.execute();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}
	}
	// 判断是否更新
	private boolean isUp = false;
	/**
	 * Cleared in onPause and set in onResume. While paused, run keeps reposting itself but does
	 * not count down.
	 */
	private boolean isResume = true;
	

	/**
	 * Fetches start pages for the stored area id, or 0 when none is stored; an empty id gives
	 * ?areaCode=0. Only status 20000 with a non-null list reaches message 2. Any other status, a
	 * null list or a network error goes on via ignore.
	 */
	void requestStarPage() {
		String host = TaskMethod.HYBRIS_API_GET_STARTPAGE.getHost();
		String url = TaskMethod.HYBRIS_API_GET_STARTPAGE.getUrl() + "?areaCode="
				+ (StorageYhId.getYHID(this).equals("") ? 0 : StorageYhId.getYHID(this));
		String fullPath = host + url;
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, fullPath,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						StartPageBean mStartPageBean = new Gson().fromJson(
								response, StartPageBean.class);
						switch (Integer.parseInt(mStartPageBean.getStatus())) {
						case 20000:
							List<StartPageList> mList = mStartPageBean
									.getStartupPageO2oWsDtoList();
							if (mList != null) {
								// The list is stored in the field before message 2 is sent,
								// because the handler reads it from there.
								StartActivity.this.mList = mList;
								mHandler.sendEmptyMessage(2);
							} else {
								ignore();
							}
							break;
						default:
							ignore();
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ignore();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Decodes the body as UTF-8 and keeps the cache headers. Any failure becomes a
				// ParseError, which Volley hands to the error listener.
				String parsed;
				Response<String> parse = null;
				try {
					parsed = new String(response.data, "UTF-8");
					parsed = new String(parsed);

					parse = Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					parse = Response.error(new ParseError(e));
				} catch (Exception je) {
					parse = Response.error(new ParseError(je));
				}
				return parse;
			}
		};
		// Caching is off, so every launch fetches the start pages again.
		request.setCacheTime(0);
		request.setShouldCache(false);
		getRequestQueue().add(request);
	}
	
	/**
	 * Fetches the server's script file list and reconciles it with the local database. A network
	 * error is ignored, and startup carries on without waiting for this request.
	 */
	private void requestJSData() {
		String host = TaskMethod.HYBRIS_API_GET_JSLIST.getHost();
		String url = TaskMethod.HYBRIS_API_GET_JSLIST.getUrl();
		String fullPath = host + url;
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, fullPath,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						UpdataJs mUpDataJs = new Gson().fromJson(
								response, UpdataJs.class);
						// For each server entry with a non-empty key, rows already stored under
						// that key are compared by path. A higher server version, or a row still
						// waiting to be fetched, marks the entry "2", any other "1", and a key with
						// no stored rows is inserted as new.
						if (Integer.parseInt(mUpDataJs.getFileCount()) > 0) {
							List<cn.com.dalvotix.datastructure.Message> mList = mUpDataJs.getFileList();
							// The helper is stored in the field so that onDestroy can close it
							// while this answer is still pending.
							dbHelper = new MyJSDBHelper(StartActivity.this);
							if (mList != null&&mList.size()>0) 
							for (cn.com.dalvotix.datastructure.Message entity : mList) {
								String key = entity.getKey();
								if (!TextUtils.isEmpty(key)) {
									List<cn.com.dalvotix.datastructure.Message> sqlMlist = dbHelper
											.query(key);
									if (sqlMlist != null && sqlMlist.size() > 0){
										for (cn.com.dalvotix.datastructure.Message sqlMessage : sqlMlist) {
											if (entity
													.getPath() != null
													&& entity.getPath().equals(
															sqlMessage.getPath())) {

												if (entity.getVersion() > sqlMessage
														.getVersion() || "2".equals(sqlMessage.getNeedupdate())) {
													entity.setNeedupdate("2");
													dbHelper.upDate(entity);
													CommonLog.d("tag","更新-------"+entity.getPath()
															);

												} else {
													CommonLog.d(
															"tag",
															"不更新");
													entity.setNeedupdate("1");
													dbHelper.upDate(entity);
												}
											}
										}
									} else {
										dbHelper.add(entity);
									}
								}
							}
							// An answer that lands after onDestroy closes the helper itself.
							if (isDestroyed()) {
								dbHelper.closeDB();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				String parsed;
				Response<String> parse = null;
				try {
					parsed = new String(response.data, "UTF-8");
					parsed = new String(parsed);

					parse = Response.success(parsed,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					parse = Response.error(new ParseError(e));
				} catch (Exception je) {
					parse = Response.error(new ParseError(je));
				}
				return parse;
			}
		};
		request.setCacheTime(0);
		request.setShouldCache(false);
		getRequestQueue().add(request);
	}

	private RequestQueue getRequestQueue() {
		// The queue is created on first use; onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	/**
	 * resid is the image for the loading, empty and failed states, and this file always passes 0.
	 * Images are cached in memory and on disk and decoded as RGB_565. data must be a String URL.
	 */
	public void loadImage(Object data, int resid, ImageLoadingListener is) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(resid)
				.showImageForEmptyUri(resid)
				.showImageOnFail(resid)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20)).displayer(
						new FadeInBitmapDisplayer(100))
				.build();
		mImageFetcher.loadImage((String) data, options, is);
	}

	/** 每秒更新跳过倒计时，结束后进入下一页面 */
	@Override
	public void run() {
		// Countdown tick posted on mHandler every second. For example, mTime 3 shows 3, 2 and 1 on
		// successive ticks, then 0, and leaves via ignore about three seconds after the image
		// appears.
		if (isResume) {
			if (mTime > 0) {
				tv.setVisibility(View.VISIBLE);
				tv.setText("跳过\n" + mTime + "秒");
				mTime--;
			} else {
				mTime = 0;
				tv.setVisibility(View.VISIBLE);
				tv.setText("跳过\n" + mTime + "秒");
				// Returning stops the rescheduling, and removeCallbacks also drops any other
				// queued post of this runnable.
				mHandler.removeCallbacks(this);
				ignore();
				return;
			}
		}
		mHandler.postDelayed(this, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from settings retries initData, which shows the dialog again if still offline.
		switch (requestCode) {
		case GO_SETTINGS:
			initData();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown, stops the Volley queue and closes the database helper if one was
		// opened.
		super.onDestroy();
		mHandler.removeCallbacks(this);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		if (dbHelper != null) {
			dbHelper.closeDB();
		}
		
	}
}
