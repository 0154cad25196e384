/*
 * Draws the current progress as black "N%" text over the standard progress bar, 35 pixels high and
 * anti-aliased, centered horizontally inside the padding.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarText extends ProgressBar {

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarText(Context context) {
        super(context);
        textPaint.setTextSize(35);
        textPaint.setColor(Color.BLACK);
    }

    public ProgressBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(35);
        textPaint.setColor(Color.BLACK);
    }

    public ProgressBarText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(35);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        float text_width = textPaint.measureText(text);
        // Width 300, padding 10 on each side and text 60 wide give x = 10 + (280 - 60) / 2 = 120.
        float x_Coordinate = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - text_width) / 2;
        // This y is used as the text baseline, so the glyphs sit above the vertical midpoint; the
        // int division truncates.
        float y_Coordinate = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        canvas.drawText(getProgress() + "%", x_Coordinate, y_Coordinate, textPaint);
    }

}
