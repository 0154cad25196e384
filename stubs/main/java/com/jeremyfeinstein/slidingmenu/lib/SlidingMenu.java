/* Stand-in for the SlidingMenu library, written from this app's callers: a FrameLayout holding the content view and,
 * behind it, a menu view of the given width on the left or right. showMenu() shows the menu and moves the content aside
 * by the menu's width, showContent() moves it back and hides the menu. With TOUCHMODE_FULLSCREEN a horizontal swipe on
 * the content opens the menu; while it shows, a tap on the uncovered content or a swipe back closes it. No animation. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_NONE;
	private int mBehindWidth = LayoutParams.MATCH_PARENT;
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		mMode = mode;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		layoutMenu();
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeContent();
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Index 0: the menu lies behind the content.
		addView(menu, 0);
		layoutMenu();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		placeContent();
	}

	public void showContent() {
		mMenuShowing = false;
		placeContent();
	}

	private void layoutMenu() {
		if (mMenu != null) {
			mMenu.setLayoutParams(new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT,
					(mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP));
		}
		placeContent();
	}

	private void placeContent() {
		if (mMenu != null) {
			mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		}
		if (mContent != null) {
			int width = mMenuShowing ? (mBehindWidth > 0 ? mBehindWidth : getWidth()) : 0;
			mContent.setTranslationX(mMode == RIGHT ? -width : width);
		}
	}

	private boolean onContent(float x) {
		return mContent != null && x >= mContent.getLeft() + mContent.getTranslationX()
				&& x < mContent.getRight() + mContent.getTranslationX();
	}

	/** Returns true when the gesture is taken from the children: a tap on the uncovered content, or a swipe that moved the menu. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mCloseOnUp = mMenuShowing && onContent(ev.getX());
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				boolean opening = mMode == RIGHT ? dx < 0 : dx > 0;
				if (!mMenuShowing && opening && mTouchModeAbove == TOUCHMODE_FULLSCREEN && mMenu != null) {
					mCloseOnUp = false;
					showMenu();
					return true;
				}
				if (mMenuShowing && !opening) {
					mCloseOnUp = false;
					showContent();
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (mCloseOnUp) {
				mCloseOnUp = false;
				showContent();
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
