/*
 * Draws its image cropped to fill the view and clipped to a rectangle with 8dp rounded corners.
 * The clip path is rebuilt on every draw, so it follows size changes.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A poster image drawn with rounded corners. */
public class CornerBlurView extends AppCompatImageView {
    private final Path clip = new Path();
    private final float corner;

    public CornerBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels, for example 24px at density 3.
        corner = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), corner, corner, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
