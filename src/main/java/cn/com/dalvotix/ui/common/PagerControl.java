/*
 * A row of small dot buttons marking which page is current. setPageCount grows or trims the row to
 * the count, numbers each dot by its position and selects the first. setSelection moves the
 * selection, and each change is passed to a listener when one is set, as old and new index, with
 * -1 meaning none.
 */
package cn.com.dalvotix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.dalvotix.R;

public class PagerControl extends LinearLayout {

	private static final int BUTTON_SPACE = 10;
	private int mnCurretIndex = -1;
	private int mMargin = 0;
	private int mCheckResid = R.drawable.selector_point;
	private onPageControlChangeListener mPageChangeListener = null;
	

	public PagerControl(Context context) {
		this(context, null);
	}

	public PagerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float fDensity = getResources().getDisplayMetrics().density;
		// Converts the 10dp margin to pixels, rounding to nearest, e.g. density 1.5 gives 15.
		mMargin = (int) (BUTTON_SPACE * fDensity + 0.5f);
	}

	public void setPageCount(int count) {
		if (count > 0) {
			int childcount = getChildCount();
			if (childcount != count) {
				// When shrinking, the old selection is cleared first, since its index may no
				// longer exist.
				if (childcount > count) {
					setCheckedStateForView(mnCurretIndex, false);
					mnCurretIndex = -1;
				}
				while (getChildCount() > count)
					removeViewAt(0);
				while (getChildCount() < count)
					addView(makeAButton());
			}
			for (int i = 0; i < count; ++i)
				getChildAt(i).setId(i);
			check(0);
		} else {
			removeAllViews();
			mnCurretIndex = -1;
		}
	} 

	private void check(int id) {
		// Passing -1 always runs and clears the current dot; repeating the current index does
		// nothing.
		if (id == -1 || id != mnCurretIndex) {
			if (mnCurretIndex != -1)
				setCheckedStateForView(mnCurretIndex, false);
			if (id != -1)
				setCheckedStateForView(id, true);
			setCheckedId(id);
		}
	}

	private void setCheckedId(int checkedId) {
		if (mPageChangeListener != null)
			mPageChangeListener.onPageChange(mnCurretIndex, checkedId);
		mnCurretIndex = checkedId;
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		View checkedView = getChildAt(viewId);
		if (checkedView != null && checkedView instanceof Button) {
			((Button) checkedView).setSelected(checked);
		}
	}

	public void setSelection(int select) {
		if (mnCurretIndex != select)
			check(select);
	}

	public void setCheckResource(int resid) {
		mCheckResid = resid;
	}

	private Button makeAButton() {
       // The size uses the raw 10 as pixels, while the margins use the density-scaled value.
       LayoutParams params = new LayoutParams(BUTTON_SPACE, BUTTON_SPACE);
	   Button button = new Button(getContext());
	   button.setBackgroundResource(mCheckResid);
	   params.setMargins(mMargin, mMargin, mMargin, mMargin);
	   button.setLayoutParams(params);
	   return button;
	}

	public static interface onPageControlChangeListener {
		public void onPageChange(int oldIndex, int newIndex);
	}

}
