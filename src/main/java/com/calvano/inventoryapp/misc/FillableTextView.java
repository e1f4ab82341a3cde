package com.calvano.inventoryapp.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label whose background is filled from the left in proportion to its progress (0..1), e.g. the
 * share of counted items of a location.
 */
public class FillableTextView extends TextView {
    private static final int FILL_COLOR = 0x5533B5E5;

    private final Paint fillPaint = new Paint();
    private float progress;

    public FillableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(FILL_COLOR);
    }

    /**
     * @param progress 0..1; NaN (nothing to count) shows no fill
     */
    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), fillPaint);
        super.onDraw(canvas);
    }
}
