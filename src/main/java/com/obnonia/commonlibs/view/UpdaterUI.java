/*
 * Tells the user of an available update through an AlertDialog in the given theme, with the
 * version's name as its message.
 */
package com.obnonia.commonlibs.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 新版本提示框
 */
public class UpdaterUI {
	/** 一个可以更新到的版本 */
	public interface IVersion {
		int getVerCode();

		String getVerName();
	}

	private Context mContext;
	private int mTheme;

	public UpdaterUI(Context context, int theme) {
		mContext = context;
		mTheme = theme;
	}

	public void show(IVersion version) {
		// A null listener lets OK just dismiss.
		new AlertDialog.Builder(mContext, mTheme).setTitle("发现新版本")
				.setMessage(version.getVerName()).setPositiveButton(android.R.string.ok, null).show();
	}
}
