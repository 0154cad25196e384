/*
 * Runs an Alipay payment on a background thread and reports the outcome to a listener on the UI
 * thread. pay starts a thread that hands the order string to the SDK's PayTask and splits the
 * returned text on semicolons. It extracts the resultStatus code from that text and maps it to a
 * success flag and a message.
 */
package cn.com.dalvotix.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AliPay {
	private Activity mActivity;// UI主线程
	private String mPayString;// 支付串

	// 是否支付成功的接口回调
	public interface OnAliPayResultListener {
		void OnAliPayResult(boolean isSuccess, String resultMessage);
	}

	private OnAliPayResultListener mOnAliPayResultListener;

	/**
	 * The activity must implement OnAliPayResultListener, otherwise the cast throws
	 * ClassCastException.
	 */
	public AliPay(Activity activity, String payString) {
		this(activity, payString, (OnAliPayResultListener) activity);
	}

	/** For a caller that is not the activity itself (a fragment). */
	public AliPay(Activity activity, String payString, OnAliPayResultListener listener) {
		this.mActivity = activity;
		this.mPayString = payString;
		// 实现接口回调
		this.mOnAliPayResultListener = listener;
	}

	public void pay() {
		// PayTask.pay blocks until the payment flow ends, so it runs off the UI thread.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String resultString = alipay.pay(mPayString);
				// An empty result string produces no callback.
				if (!TextUtils.isEmpty(resultString)) {
					String[] resultStrings = resultString.split(";");
					if (resultStrings != null) {
						for (String string : resultStrings) {
							if (!TextUtils.isEmpty(string)) {
								if (string.startsWith("resultStatus")) {
									String beforeFlag = "resultStatus={";
									// Takes the text between "resultStatus={" and the last "}";
									// for "resultStatus={9000}" this yields "9000".
									final String resultStatus = string.substring(
											string.indexOf(beforeFlag)
													+ beforeFlag.length(),
											string.lastIndexOf("}"));
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Only 9000 reports success; 8000, 6001 and 6002 get
											// their own messages, while 4000 and any other code
											// get the generic failure message.
											if (TextUtils.equals(resultStatus,
													"9000")) {
												mOnAliPayResultListener
														.OnAliPayResult(true,
																"支付成功");
											} else if (TextUtils.equals(
													resultStatus, "8000")) {
												mOnAliPayResultListener
														.OnAliPayResult(false,
																"支付结果确认中");
											} else if (TextUtils.equals(
													resultStatus, "4000")) {
												mOnAliPayResultListener
														.OnAliPayResult(false,
																"支付失败");
											} else if (TextUtils.equals(
													resultStatus, "6001")) {
												mOnAliPayResultListener
														.OnAliPayResult(false,
																"支付取消");
											} else if (TextUtils.equals(
													resultStatus, "6002")) {
												mOnAliPayResultListener
														.OnAliPayResult(false,
																"支付失败：网络连接出错");
											} else {
												mOnAliPayResultListener
														.OnAliPayResult(false,
																"支付失败");
											}
										}
									});
								}
							}
						}
					}
				}
			}
		};
		payThread.start();
	}

}
