/* Stand-in for the UnionPay payment plugin (com.unionpay), written from this app's callers: startPayByJAR starts the
 * plugin's PayActivity for a result, as the callers expect; the stand-in PayActivity answers cancelled. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** The request code of the plugin's screen; the answer comes back in onActivityResult with the "pay_result" extra. */
	private static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivityClass, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivityClass);
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
