/*
 * Dialog subclass that applies the custom_dialog style and sizes its window to a fraction of the
 * display width, with height wrapping the content.
 */
package cn.com.dalvotix.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalvotix.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		setCanceledOnTouchOutside(false);
	}

	protected CustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CustomDialog(Context context, int theme) {
		super(context, R.style.custom_dialog);
	}

	/** 设置Dialog的样式 */
	public Dialog setView(View view) {
		setContentView(view);
		// Multiplication runs before integer division, so a 1080-pixel display gives 1080 * 6 / 7
		// = 925 pixels; returning this allows chaining.
		getWindow().setLayout(
				getWindow().getWindowManager().getDefaultDisplay().getWidth() * 6 / 7,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}
	
	public Dialog setView(View view, int width, int height) {
		setContentView(view);
		// Width becomes display width times width divided by height, for example 1080 * 2 / 3 =
		// 720.
		getWindow().setLayout(
				getWindow().getWindowManager().getDefaultDisplay().getWidth() * width / height,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}
}
