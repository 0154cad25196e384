/*
 * Camera barcode/QR scanning screen that turns each decoded code into a page load in an embedded
 * WebView. Surface callbacks and onResume open the camera through CameraManager and create a
 * CaptureActivityHandler, and handleDecode receives each decoded Result. The mScanOrder flag, set
 * from login state and the two tabs, picks between an order-update URL and a product barcode URL.
 * The WebView never navigates on its own: every link goes through shouldOverrideUrlLoading to
 * parseUrl, which shows an error toast or opens WebViewActivity. A loading dialog is shown from
 * page start until the page finishes or fails.
 */
package cn.com.dalvotix.ui.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.dalvotix.R;
import cn.com.dalvotix.activity.SearchActivity;
import cn.com.dalvotix.config.Config;
import cn.com.dalvotix.html5.CustomWebViewClient1;
import cn.com.dalvotix.html5.Html5ParamsForHybris;
import cn.com.dalvotix.html5.Html5Utils;
import cn.com.dalvotix.html5.WebViewActivity;
import cn.com.dalvotix.html5.WebViewClientCallBack;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.net.client.UrlHelper;
import cn.com.dalvotix.ui.BaseActivity;
import cn.com.dalvotix.ui.common.zxing.CameraManager;
import cn.com.dalvotix.ui.common.zxing.CaptureActivityHandler;
import cn.com.dalvotix.ui.common.zxing.InactivityTimer;
import cn.com.dalvotix.ui.common.zxing.ViewfinderView;
import cn.com.dalvotix.ui.regist.LoginActivity;
import cn.com.dalvotix.utils.AppUtils;

import com.obnonia.commonlibs.utils.CommonLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描主界面
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener, IRequestCallback,WebViewClientCallBack {
	
	public static final String TAG = "CaptureActivity";

	/**
	 * Created only after the camera driver opens successfully and set back to null in onPause, so
	 * getHandler can return null.
	 */
	private CaptureActivityHandler mHandler;

	public static final String BU_ID = "bu_id";
	/**
	 * 扫描订单
	 */
	private TextView mOrderTextView;
	/**
	 * 扫描商品
	 */
	private TextView mGoodsTextView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera at once or wait for the callback.
	 */
	private boolean mHasSurface;
	private InactivityTimer mInactivityTimer;
	private MediaPlayer mMediaPlayer;
	/**
	 * Recomputed on every resume from the ringer mode, so changing silent mode takes effect the
	 * next time the screen resumes.
	 */
	private boolean mPlayBeep;
	private boolean mVibrate;
	private ViewfinderView viewfinderView;
	/**
	 * Reset to null on each resume, so the handler is always built with null formats and a null
	 * character set.
	 */
	private Vector<BarcodeFormat> mDecodeFormats;
	private String mCharacterSet;
	
	/**
	 * 标记是否为扫描订单二维码
	 */
	private boolean mScanOrder;
	
	/**
	 * Login state cached at creation; onResume compares it with Config to detect a login that
	 * happened on another screen.
	 */
	private boolean mLogined;
	
	private TextView mTipTextView;
	
	private Dialog mDialogLoading;
	
	private final float BEEP_VOLUME = 0.10f;
	
	private final long VIBRATE_DURATION = 200L;
	// 延时2秒
	private final long DELAYMILLIS = 2000L;

	/**
	 * Rewinds the player after each beep so the next start() plays the sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	private WebView webView;
	
	private CustomWebViewClient1 customWebViewClient;
	
	private int status;

	@Override
	public void localOnCreate(Bundle savedInstanceState) {
		initPage();
		initDialog();
	}

	/**
	 * Coming from SearchActivity always starts in goods mode; otherwise a logged-in user starts in
	 * order mode. Example: a logged-in user arriving from SearchActivity still gets goods mode,
	 * because mScanOrder stays false.
	 */
	private void initPage() {
		setLeft();
		mLogined = Config.getLoginStat(this);
		if(SearchActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))){
			setTitle("扫商品");
		}else{
			if(mLogined){
				setTitle("手机快速支付");
				mScanOrder=true;
			}else{
				setTitle("扫商品");
			}
		}
		setRight(getResources().getString(R.string.hand_input));
		setContentView(R.layout.scan_capture);
		mTipTextView = (TextView) findViewById(R.id.tv_tip);
		mOrderTextView = (TextView) findViewById(R.id.tv_order);
		mGoodsTextView = (TextView) findViewById(R.id.tv_goods);
		if(mScanOrder){
			mTipTextView.setText("订单条码/二维码");
			mOrderTextView.setTextColor(getResources().getColor(R.color.white));
			mOrderTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_order_selected), null, null);
			mGoodsTextView.setTextColor(getResources().getColor(R.color.scan_type_default));
			mGoodsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_goods), null, null);
		}else{
			mTipTextView.setText("商品条码/二维码");
			mOrderTextView.setTextColor(getResources().getColor(R.color.scan_type_default));
			mOrderTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_order), null, null);
			mGoodsTextView.setTextColor(getResources().getColor(R.color.white));
			mGoodsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_goods_selected), null, null);
		}
		mOrderTextView.setOnClickListener(this);
		mGoodsTextView.setOnClickListener(this);
		// Must run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		mHasSurface = false;
		mInactivityTimer = new InactivityTimer(this);
		webView=(WebView) findViewById(R.id.webview);
		initWebView(webView);
	}
	
	private void initWebView(WebView webView){
		customWebViewClient=new CustomWebViewClient1();
		customWebViewClient.setWebViewClientCallBack(this);
		webView.setWebViewClient(customWebViewClient);
		// Clearing the cache and using LOAD_NO_CACHE makes every scan fetch the page again instead
		// of reusing an earlier response for the same code.
		webView.clearCache(true);
	    WebSettings webSettings=webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface may still exist when resuming from a pause, so the camera opens immediately;
		// otherwise opening waits for surfaceCreated.
		if (mHasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Legacy surface type that camera preview needs on older Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		mDecodeFormats = null;
		mCharacterSet = null;

		mPlayBeep = true;
		// The beep is suppressed in both silent and vibrate ringer modes, but vibration stays on.
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			mPlayBeep = false;
		}
		initBeepSound();
		mVibrate = true;
		// Handles a login that completed while this screen was in the background, for example
		// after the order tab opened LoginActivity, by switching to order mode. Only the change
		// from logged out to logged in is handled here.
		if (!mLogined && Config.getLoginStat(this)) {
			mLogined = true;
			setTitle("手机快速支付");
			mTipTextView.setText("订单条码/二维码");
			mOrderTextView.setTextColor(getResources().getColor(R.color.white));
			mOrderTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_order_selected), null, null);
			mGoodsTextView.setTextColor(getResources().getColor(R.color.scan_type_default));
			mGoodsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_scan_goods), null, null);
			mScanOrder = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the camera driver closes; nulling the handler makes
		// initCamera build a new one on the next resume.
		if (mHandler != null) {
			mHandler.quitSynchronously();
			mHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The media player is released only here, not in onPause, so it is reused across pause and
		// resume.
		mInactivityTimer.shutdown();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Any exception while opening, not only IOException, shows a toast and returns without
			// a handler, so no decoding runs until the next successful open.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception ioe) {
			AppUtils.showToast(this, "请确保摄像头完好并开启摄像头权限，或者手动输入", 1);
			return;
		}
		if (mHandler == null) {
			mHandler = new CaptureActivityHandler(this, mDecodeFormats,
					mCharacterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if this callback repeats without a
		// surfaceDestroyed in between.
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * The text is trimmed, and empty text loads nothing. In goods mode, scanning "AB 12" loads the
	 * barcode path with "AB%2012" followed by the common parameters. Preview restarts after 2000
	 * ms whether or not anything was loaded.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		mInactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepSoundAndVibrate();
		if (result != null) {
			final String resultString = result.getText().trim();
			if (!TextUtils.isEmpty(resultString)) {
				if (mScanOrder) {

					// The order id is percent-encoded so that characters such as & or spaces
					// cannot break the query string.
					String url = "https://shop.example/pdaOrder/updatePadOrderInfo" + UrlHelper.getHybrisHtml5Params() + "&orderid=" + Uri.encode(resultString);
					webView.loadUrl(url);

				} else {
					String url = "https://shop.example/barcode/" + Uri.encode(resultString) + UrlHelper.getHybrisHtml5Params();
					webView.loadUrl(url);
				}
			}
		}
		// The restart is posted only when a handler exists, meaning the camera opened
		// successfully.
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(R.id.restart_preview,
					DELAYMILLIS);
		}
	}

	private void initBeepSound() {
		// The player is created at most once. If the first resume happens in silent mode, it is
		// created on a later resume that finds the ringer in normal mode.
		if (mPlayBeep && mMediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mMediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				mMediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mMediaPlayer.prepare();
			} catch (IOException e) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			} finally {
				// The resource descriptor is closed on both success and failure.
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Both the ringer check and a prepared player are required to beep.
		if (mPlayBeep && mMediaPlayer != null) {
			mMediaPlayer.start();
		}
		if (mVibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		Intent intent = new Intent(this, BarCodeInputActivity.class);
		// Passes the current mode so that manual input follows the same order-or-goods choice.
		intent.putExtra("scan_order", mScanOrder);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order:
			// A logged-out user is sent to LoginActivity instead; onResume switches to order mode
			// once login succeeds.
			if(mLogined){
				if(!mScanOrder){
					setTitle("手机快速支付");
					mTipTextView.setText("订单条码/二维码");
					mOrderTextView.setTextColor(getResources().getColor(R.color.white));
					mOrderTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.icon_scan_order_selected), null, null);
					mGoodsTextView.setTextColor(getResources().getColor(R.color.scan_type_default));
					mGoodsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.icon_scan_goods), null, null);
					mScanOrder = true;
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case R.id.tv_goods:
			// Goods mode needs no login and only changes the UI when order mode is active.
			if(mScanOrder){
				setTitle("扫商品");
				mTipTextView.setText("商品条码/二维码");
				mOrderTextView.setTextColor(getResources().getColor(R.color.scan_type_default));
				mOrderTextView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.icon_scan_order), null, null);
				mGoodsTextView.setTextColor(getResources().getColor(R.color.white));
				mGoodsTextView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.icon_scan_goods_selected), null, null);
				mScanOrder = false;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod tm) {

	}

	@Override
	public void onSuccess(TaskMethod tm, Object result) {

	}

	@Override
	public boolean onError(TaskMethod task, int errorcode, String msg) {
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Null check covers page events arriving before initDialog has run.
		if(mDialogLoading!=null){
			mDialogLoading.show();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if(mDialogLoading!=null&&mDialogLoading.isShowing()){
			mDialogLoading.dismiss();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(mDialogLoading!=null&&mDialogLoading.isShowing()){
			mDialogLoading.dismiss();

		}
	}

	/**
	 * Returning true stops the WebView from navigating, so every link on a result page is handled
	 * by parseUrl.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		parseUrl(url);
		CommonLog.d("tag", url);
		return true;
	}
	
	/**
	 * If the URL carries JSON, only clientaction "1" is acted on: actionid "019" toasts
	 * errormessage and "014" toasts error, and all other values are ignored. A URL without JSON is
	 * opened in WebViewActivity instead.
	 */
	private void parseUrl(String url){
		String jonsStr = Html5Utils.getJsonStrFromUrl(url);
		if(!TextUtils.isEmpty(jonsStr)){
			Html5ParamsForHybris html5Param = Html5Utils.jsonStr2Object(Html5ParamsForHybris.class, jonsStr);
			if(html5Param != null){
				String clientAction = html5Param.clientaction;
				Html5ParamsForHybris.Params params = html5Param.params;
				if("1".equals(clientAction)){
					String actionId = html5Param.actionid;
					if("019".equals(actionId)){
						AppUtils.showToast(this, params.errormessage);
					}else if("014".equals(actionId)){
						AppUtils.showToast(this, params.error);
					}
				}
			}
		}else{
				Intent intent=new Intent(this, WebViewActivity.class) ;
				intent.putExtra("url",url);
				startActivity(intent);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView load every resource normally.
		return null;
	}

	/**
	 * Transparent dialog that an outside touch cannot dismiss; cancelling with back also stops the
	 * WebView load, so the page cannot finish behind a dismissed dialog.
	 */
	public void initDialog() {
		mDialogLoading = new Dialog(this, R.style.net_load_dialog);
		mDialogLoading.setContentView(R.layout.loading_progress);
		mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialogLoading.setCanceledOnTouchOutside(false);
		mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mDialogLoading != null) {
					mDialogLoading.dismiss();
				}
				if (webView!=null){
					webView.stopLoading();
				}
			}
		});
	}

}
