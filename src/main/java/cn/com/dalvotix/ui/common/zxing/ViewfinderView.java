/*
 * Paints the overlay from the camera manager's framing rectangle and animates itself: each
 * scanning draw moves the laser and schedules the next redraw 30 ms later. A set result bitmap
 * ends the draw before that, which stops the animation. drawViewfinder and drawResultBitmap switch
 * between the two modes by setting mResultBitmap and invalidating.
 */
package cn.com.dalvotix.ui.common.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens all but the framing rectangle, marks its corners and
 * sweeps a red line across it while scanning. After a decode it shows the decoded picture in the
 * rectangle until drawViewfinder is called again.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int RESULT_COLOR = 0xb0000000;
	private static final int CORNER_COLOR = 0xff00cc66;
	private static final int LASER_COLOR = 0xffff0000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private Bitmap mResultBitmap;
	/**
	 * Laser position below the frame's top, kept across draws.
	 */
	private int mLaserOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// Without a camera manager or framing rectangle nothing is drawn and no redraw is
		// scheduled.
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		mPaint.setColor(mResultBitmap != null ? RESULT_COLOR : MASK_COLOR);
		// Four bands cover all but the frame: full width above and below it, and left and right
		// strips between its top and bottom.
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, width, height, mPaint);

		if (mResultBitmap != null) {
			// Scaled to fill the frame; returning here skips the corners and laser and schedules
			// no redraw.
			canvas.drawBitmap(mResultBitmap, null, frame, mPaint);
			return;
		}

		// Each corner is two bars, 20 dp long and 3 dp thick; at density 2 that is 40 by 6 pixels.
		int corner = (int) (20 * mDensity);
		int thick = (int) (3 * mDensity);
		mPaint.setColor(CORNER_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, mPaint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, mPaint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, mPaint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, mPaint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, mPaint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, mPaint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, mPaint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, mPaint);

		// The laser moves 4 dp per draw, never under 1 pixel, and wraps at the frame's height: at
		// density 2 with a 400-pixel frame, 8 pixels a step, so 50 steps of 30 ms.
		int step = Math.max(1, (int) (4 * mDensity));
		mLaserOffset += step;
		if (mLaserOffset >= frame.height()) {
			mLaserOffset = 0;
		}
		mPaint.setColor(LASER_COLOR);
		int y = frame.top + mLaserOffset;
		canvas.drawRect(frame.left + thick, y, frame.right - thick, y + Math.max(1, (int) (2 * mDensity)), mPaint);

		// Only the frame area is redrawn; the mask outside stays as painted.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Back to scanning: drops the decoded picture.
	 */
	public void drawViewfinder() {
		mResultBitmap = null;
		invalidate();
	}

	/**
	 * Shows the decoded picture in the framing rectangle.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		mResultBitmap = barcode;
		invalidate();
	}
}
