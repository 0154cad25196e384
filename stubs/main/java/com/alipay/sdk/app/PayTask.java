/* Stand-in for the Alipay SDK (com.alipay.sdk), written from this app's callers (alipay/AliPay): pay() answers
 * "resultStatus={6001}", the user cancelled, so nothing is ever paid. Only a test may change the next answer, with
 * setNextResult. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String CANCELLED = "resultStatus={6001};memo={};result={}";

	private static String sNextResult;

	/** For tests only: the answer of the next pay() call (e.g. "resultStatus={9000};memo={};result={...}"); later calls answer cancelled again. */
	public static synchronized void setNextResult(String result) {
		sNextResult = result;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = sNextResult != null ? sNextResult : CANCELLED;
			sNextResult = null;
			return result;
		}
	}
}
