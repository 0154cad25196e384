/* Stand-in for the UnionPay payment plugin (com.unionpay), written from this app's callers: the plugin's screen. It pays
 * nothing: it finishes at once with the extra "pay_result" = "cancel", which the callers read as cancelled. Only a test
 * may change the next answer ("success" or "fail"), with setNextResult. Declare it in the manifest to start it. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String sNextResult;

	/** For tests only: the "pay_result" of the next payment screen; later ones answer "cancel" again. */
	public static synchronized void setNextResult(String result) {
		sNextResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result;
		synchronized (PayActivity.class) {
			result = sNextResult != null ? sNextResult : "cancel";
			sNextResult = null;
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
