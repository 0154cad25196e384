/*
 * Lets the request's callback handle an error first; if onError returns false, shows a toast
 * chosen by error type. Types 0 and 10000 show the error text itself, 10 and 12 the timeout text,
 * and 11 or any other type the server-error text. A null context shows nothing, and listener must
 * not be null.
 */
package cn.com.dalvotix.net.client;

import android.content.Context;

import cn.com.dalvotix.R;
import cn.com.dalvotix.net.IRequestCallback;
import cn.com.dalvotix.net.TaskMethod;
import cn.com.dalvotix.utils.AppUtils;

public class CatchHelper {

	public static void catchError(Context context, TaskMethod taskMethod, IRequestCallback listener, int type, String error) {
		
		if (!listener.onError(taskMethod, type, error)) {
			switch (type) {
				case HTTP_CODE.ERROR_RETURN:
					if (context != null)
						AppUtils.showToast(context, error);
					break;
				case 10000:
					if (context != null)
						AppUtils.showToast(context, error);
					break;
				case 10:
					if (context != null)
						AppUtils.showToast(context, R.string.timeout_error);
					break;
				case 12:
					if (context != null)
						AppUtils.showToast(context, R.string.timeout_error);
					break;
				case 11:
				default:
					if (context != null)
						AppUtils.showToast(context, R.string.server_error);
					break;
				}
		}
	}
}
