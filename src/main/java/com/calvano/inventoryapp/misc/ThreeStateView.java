/*
 * Draws a status circle whose look depends on the state. setState stores the state, treating null
 * as UNKNOWN, and invalidates the view so that onDraw repaints it. Every shape is scaled from a
 * radius of 80% of the shorter half-side, so the icon fits any size the layout gives it.
 */
package com.calvano.inventoryapp.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box with three states, drawn as a circle: UNKNOWN an empty gray ring, OK a green disc
 * with a check mark, CHANGED an orange disc with an exclamation mark.
 */
public class ThreeStateView extends View {
    private static final int DEFAULT_SIZE_DP = 32;

    /**
     * UNKNOWN: not marked yet; OK: marked as received; CHANGED: values edited.
     */
    public enum States {
        UNKNOWN, OK, CHANGED
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private States state = States.UNKNOWN;

    public ThreeStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(States state) {
        this.state = state == null ? States.UNKNOWN : state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converts dp to pixels: at a density of 2.0 this requests 64 px. resolveSize keeps that
        // value unless the parent gives an exact size or a smaller maximum.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 64×64 view gives r = 25.6 and a stroke of 6.4, so the ring, the check mark
        // and the exclamation mark all thicken with the view.
        float r = Math.min(cx, cy) * 0.8f;
        float stroke = r / 4f;
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if (state == States.UNKNOWN) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            // The ring is inset by half the stroke, so its outer edge lies on r, the same as the
            // edge of the filled discs.
            canvas.drawCircle(cx, cy, r - stroke / 2, paint);
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == States.OK ? 0xFF2E7D32 : 0xFFEF6C00);
        canvas.drawCircle(cx, cy, r, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (state == States.OK) {
            path.reset();
            path.moveTo(cx - r * 0.45f, cy);
            path.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            path.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawLine(cx, cy - r * 0.5f, cx, cy + r * 0.1f, paint);
            // With the round cap set above, a single point draws as a dot as wide as the stroke,
            // which forms the dot of the exclamation mark.
            canvas.drawPoint(cx, cy + r * 0.45f, paint);
        }
    }
}
