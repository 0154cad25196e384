package cn.com.dalvotix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar. Draws the given entries top to bottom in equal cells (at most 24dp each,
 * centred as a block) and reports the entry under the finger while it is pressed and moved.
 */
public class LetterBarView extends View {

	public interface OnLetterSelectListener {
		void onLetterSelect(String letter);
	}

	private static final int MAX_CELL_DP = 24;

	private String[] mLetters = new String[0];
	private OnLetterSelectListener mOnLetterSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelected = -1;
	private boolean mTouching;
	private final float mDensity;

	public LetterBarView(Context context) {
		this(context, null);
	}

	public LetterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setColor(0xff888888);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetterSet(String[] letters) {
		mLetters = letters == null ? new String[0] : letters;
		mSelected = -1;
		invalidate();
	}

	public void setOnLetterSelectListener(OnLetterSelectListener listener) {
		mOnLetterSelectListener = listener;
	}

	private float getCellHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (mLetters.length == 0 || height <= 0) {
			return 0;
		}
		return Math.min((float) height / mLetters.length, MAX_CELL_DP * mDensity);
	}

	private float getTopOffset() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (height - getCellHeight() * mLetters.length) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouching) {
			canvas.drawColor(0x33000000);
		}
		float cell = getCellHeight();
		if (cell <= 0) {
			return;
		}
		float top = getTopOffset();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baselineOffset = cell / 2 - (fm.ascent + fm.descent) / 2;
		for (int i = 0; i < mLetters.length; i++) {
			if (mLetters[i] == null) {
				continue;
			}
			mPaint.setFakeBoldText(i == mSelected);
			canvas.drawText(mLetters[i], x, top + cell * i + baselineOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cell = getCellHeight();
		if (cell <= 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			// fall through: the pressed cell is selected at once
		case MotionEvent.ACTION_MOVE:
			int index = (int) ((event.getY() - getTopOffset()) / cell);
			index = Math.max(0, Math.min(mLetters.length - 1, index));
			invalidate();
			if (index != mSelected) {
				mSelected = index;
				if (mOnLetterSelectListener != null && mLetters[index] != null) {
					mOnLetterSelectListener.onLetterSelect(mLetters[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			mSelected = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
