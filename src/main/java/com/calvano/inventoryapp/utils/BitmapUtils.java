package com.calvano.inventoryapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Bitmap helpers for the variance icons.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Draws the gray image and the coloured one over it, the coloured one as opaque as the
     * completion (0..1): 0 gives the gray image, 1 the coloured one. A NaN completion (an item
     * with no positions) gives the coloured image.
     *
     * @param sampleSize the size divisor, 1 for the images' own size
     */
    public static Bitmap varianceImage(Context context, int colorDrawableRes, int grayDrawableRes, float completion, int sampleSize) {
        Drawable color = ContextCompat.getDrawable(context, colorDrawableRes);
        Drawable gray = ContextCompat.getDrawable(context, grayDrawableRes);
        int scale = Math.max(1, sampleSize);
        int width = Math.max(1, color.getIntrinsicWidth() / scale);
        int height = Math.max(1, color.getIntrinsicHeight() / scale);
        float alpha = Float.isNaN(completion) ? 1f : Math.max(0f, Math.min(1f, completion));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        gray.setBounds(0, 0, width, height);
        gray.draw(canvas);
        // mutate: the drawables come from a shared cache, and the alpha must not leak into it
        color = color.mutate();
        color.setBounds(0, 0, width, height);
        color.setAlpha(Math.round(alpha * 255));
        color.draw(canvas);
        return bitmap;
    }
}
