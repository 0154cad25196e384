/*
 * Lets the user type a barcode or, when the launching intent sets scan_order, an order number, and
 * submits it by loading a shop page into an embedded WebView. The WebView client reports page
 * start, finish and errors back here to show and hide a loading dialog. Each URL the client passes
 * to shouldOverrideUrlLoading goes through parseUrl, which either shows a toast for a JSON client
 * action or opens the URL in a separate WebView activity. A separate request callback turns a
 * scan-code-info result into a goods detail page. initPage must run first, because the handlers
 * rely on the views, client and dialog it creates.
 */
package cn.com.dalvotix.ui.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.dalvotix.R;
import cn.com.dalvotix.adapter.CodeInfo;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.CustomWebViewClient1;
import cn.com.dalvotix.html5.Html5Constants;
import cn.com.dalvotix.html5.Html5Page;
import cn.com.dalvotix.html5.Html5ParamsForHybris;
import cn.com.dalvotix.html5.Html5Utils;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.html5.WebViewClientCallBack;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.storage.Storage;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.utils.AppUtils;

public class BarCodeInputActivity extends BaseActivity implements
		IRequestCallback, WebViewClientCallBack {

	private EditText mBarCodeEditText;
	/**
	 * Read once from the intent; it switches the hint, the empty-input toast and which URL shape
	 * is built on confirm.
	 */
	private boolean mScanOrder;
	private WebView webView;
	private CustomWebViewClient1 customWebViewClient;
	private Dialog mDialogLoading;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		initPage();
	}

	private void initPage() {
		setLeft();
		setTitle("手动输入");
		setContentView(R.layout.bar_code_input_activity);

		mBarCodeEditText = (EditText) findViewById(R.id.bar_code_et);
		// Defaults to false, so a missing extra means barcode mode.
		mScanOrder = getIntent().getBooleanExtra("scan_order",
				false);
		if (mScanOrder) {
			mBarCodeEditText.setHint("输入您的订单号");
		} else {
			mBarCodeEditText.setHint("输入您的条码号");
		}

		webView = (WebView) findViewById(R.id.webview);
		initWebView(webView);
		initDialog();

	}

	private void initWebView(WebView webView) {
		customWebViewClient = new CustomWebViewClient1();
		customWebViewClient.setWebViewClientCallBack(this);
		webView.setWebViewClient(customWebViewClient);
		// Clearing the cache and using LOAD_NO_CACHE makes each submission fetch the page fresh
		// instead of replaying an earlier result.
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Trimming makes whitespace-only input count as empty, so it shows a toast instead of
			// loading a page.
			String barCodeString = mBarCodeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(barCodeString)) {
				if (mScanOrder) {
					AppUtils.showToast(this, "输入您的订单号");
				} else {
					AppUtils.showToast(this, "输入您的条码号");
				}
			} else {
				if (mScanOrder) {
					// Order mode sends the number as an orderid query parameter after the shared
					// parameters, while barcode mode puts it in the path before them. Uri.encode
					// keeps input such as "A B/1" (sent as "A%20B%2F1") from splitting the path or
					// query.
					String url = "https://www.shop.example/pdaOrder/updatePadOrderInfo"
							+UrlHelper.getHybrisHtml5Params() + "&orderid="
							+ Uri.encode(barCodeString);
					webView.loadUrl(url);
				} else {
					String url = "https://www.shop.example/barcode/"
							+ Uri.encode(barCodeString)
							+ UrlHelper.getHybrisHtml5Params();
					webView.loadUrl(url);
				}
			}
			break;
		}

	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod task, Object content) {
		// Only the scan-code-info task is handled; other tasks, and a null result, do nothing.
		switch (task) {
		case API_NO_V2_GOODS_SCAN_CODE_INFO:
			CodeInfo codeInfo = (CodeInfo) content;
			if (codeInfo != null) {
				String bu_goods_id=codeInfo.getId();
				String region_id=codeInfo.getRegion_id();
				// If the result has no region (null or empty), the stored region is used so the
				// url never gets an empty region_id.
				if (TextUtils.isEmpty(region_id)) {
					region_id=Storage.getRegionId(this);
				}
				Bundle bundle = new Bundle();
				bundle.putString("bu_goods_id", bu_goods_id);
				bundle.putString("target_page",
						"goods_info_page");
				bundle.putString("title",
						getResources().getString(R.string.goods_info));
				// GOODS_INFO is followed directly by the session id, then &region_id=,
				// &bu_goods_id= and &bu_code=.
				bundle.putString(
						"url",
						new StringBuilder().append(Html5Constants.GOODS_INFO)
								.append(Config.getSessionId(this)).append("&")
								.append("region_id=").append(region_id)
								.append("&").append("bu_goods_id=")
								.append(bu_goods_id).append("&")
								.append("bu_code=")
								.append(Storage.getBuCode(this)).toString());
				// Html5Page receives the target page, title and built url together in the extras.
				Intent intent = new Intent(this, Html5Page.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String error) {
		// Returning false for every error means this screen handles none itself.
		return false;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// The dialog opens on each page start and is closed by either onPageFinished or
		// onReceivedError.
		if (mDialogLoading != null) {
			mDialogLoading.show();
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode,
			String description, String failingUrl) {
		// Dismissing only when showing avoids acting on a dialog already closed by the other
		// callback.
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		parseUrl(url);
		// Returning true stops the WebView from following the link itself; parseUrl alone decides
		// what happens.
		return true;
	}

	// URLs carrying JSON parameters are client actions; any other URL opens in a separate page
	private void parseUrl(String url) {
		String param = Html5Utils.getJsonStrFromUrl(url);
		if (!TextUtils.isEmpty(param)) {
			Html5ParamsForHybris html5Params = Html5Utils.jsonStr2Object(
					Html5ParamsForHybris.class, param);
			if (html5Params != null) {
				String clientaction = html5Params.clientaction;
				Html5ParamsForHybris.Params params = html5Params.params;
				// Only clientaction "1" with actionid "019" or "014" has an effect, and the two
				// read different fields (errormessage versus error); any other action is silently
				// dropped.
				if ("1".equals(clientaction)) {
					String actionid = html5Params.actionid;
					if ("019".equals(actionid)) {
						AppUtils.showToast(this, params.errormessage);
					} else if ("014".equals(actionid)) {
						AppUtils.showToast(this, params.error);
					}
				}
			}
		} else {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView load every resource normally.
		return null;
	}

	public void initDialog() {
		/**
		 * 在这里初始化Dialog组件
		 */
		mDialogLoading = new Dialog(this, R.style.net_load_dialog);
		mDialogLoading.setContentView(R.layout.loading_progress);
		mDialogLoading.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Outside touches are ignored, but the back key can still cancel; the cancel listener then
		// also stops the page load, so cancelling aborts the request as well as hiding the dialog.
		mDialogLoading.setCanceledOnTouchOutside(false);
		mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mDialogLoading != null) {
							mDialogLoading.dismiss();
						}
						if (webView != null) {
							webView.stopLoading();
						}
					}
				});
	}
}
