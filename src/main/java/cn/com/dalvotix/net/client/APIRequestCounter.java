/*
 * Counts the requests still running for each Context and shows one shared loading dialog while any
 * of them runs. getInstance returns the counter for a Context and creates it on first use.
 * Requests call onPreExcute or onExcute when they start and onPostResult when they finish or are
 * cancelled. When the count falls back to zero, the dialog is cancelled and the counter leaves the
 * map, so the next request for that Context gets a new counter and a new dialog. When the user
 * cancels the dialog, every registered cancel listener is run.
 */
package cn.com.dalvotix.net.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;

import cn.com.dalvotix.R;

import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * 按 Context 统计进行中的请求数，并显示加载对话框
 */
public class APIRequestCounter {

	private Context mContext;
	private int mnRequestCount = 0;
	private Dialog mDialogLoading;

	/**
	 * Keyed by the Context instance itself. An entry stays until its count drops back to zero in
	 * onPostResult.
	 */
	private static HashMap<Context, APIRequestCounter> sMap = new HashMap<Context, APIRequestCounter>();

	private Vector<OnCancelListener> mCancelListeners = new Vector<OnCancelListener>();

	private APIRequestCounter(Context context) {

		mContext = context;
		// The dialog is built only for an Activity that is not finishing. For any other Context
		// the counter still counts, but mDialogLoading stays null and every dialog step is
		// skipped.
		if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
			mContext = (Activity) context;
			mDialogLoading = new Dialog(context, R.style.net_load_dialog);
			mDialogLoading.setContentView(R.layout.loading_progress);
			// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
			mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			mDialogLoading.setCanceledOnTouchOutside(false);
			mDialogLoading.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dlg) {

					// Drains the list from the front: each listener is called and then removed, so
					// the loop ends even if a listener does not unregister itself. If it already
					// did, the second remove finds nothing.
					while (mCancelListeners.size() > 0) {
						OnCancelListener listener = mCancelListeners.elementAt(0);
						listener.onCancel(dlg);
						mCancelListeners.remove(listener);
					}
				}
			});
		}
	}

	public static APIRequestCounter getInstance(Context context) {
		if (context == null)
			throw new NullPointerException();

		APIRequestCounter taskTiimer = sMap.get(context);
		if (taskTiimer == null) {
			taskTiimer = new APIRequestCounter(context);
			sMap.put(context, taskTiimer);
		}
		return taskTiimer;
	}

	public void onPreExcute() {
		mnRequestCount++;
		if (mDialogLoading != null) {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
			String currentClassName = topActivity.getClassName();
			String myClassName = mContext.getClass().getName();

			// The dialog is shown only when the top activity of the front task has the same class
			// name as this counter's Context. A request started from a background Activity is
			// counted but shows no dialog.
			if (currentClassName.equals(myClassName)) {
				mDialogLoading.show();
			}
		}
	}

	public void onPreExcute(boolean alwaysshow) {
		mnRequestCount++;
		if (mDialogLoading != null && !mDialogLoading.isShowing()) {
			// alwaysshow skips the foreground check. The isShowing test above keeps a second
			// request from calling show again.
			if (alwaysshow) {
				mDialogLoading.show();
			} else {
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
				String currentClassName = topActivity.getClassName();
				String myClassName = mContext.getClass().getName();
				if (currentClassName.equals(myClassName)) {
					mDialogLoading.show();
				}
			}
		}
	}
	
	/**
	 * Counts and shows the dialog with no foreground check and no isShowing test.
	 */
	public void onExcute() {
		mnRequestCount++;
		if (mDialogLoading != null) {
			mDialogLoading.show();
		}
	}

	public void onPostResult() {
		mnRequestCount--;
		// Clamped so that an extra onPostResult cannot make the count negative: two starts and
		// three finishes end at 0, not -1. Trace: two requests give 2, the first finish gives 1
		// and the dialog stays, the second gives 0.
		mnRequestCount = mnRequestCount < 0 ? 0 : mnRequestCount;
		if (mnRequestCount == 0) {
			if (mDialogLoading != null && mDialogLoading.isShowing()) {
				// cancel(), unlike dismiss(), also fires the dialog's cancel listener, so any
				// cancel listeners still registered run and are removed.
				mDialogLoading.cancel();
			}
			
			sMap.remove(mContext);
		}
	}

	public void addCancelListener(OnCancelListener cancelListener) {
		mCancelListeners.add(cancelListener);
	}

	public void removeCancelListener(OnCancelListener listener) {
		mCancelListeners.remove(listener);
	}
	
	public void dismissDialog() {
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.cancel();
		}
	}
}
