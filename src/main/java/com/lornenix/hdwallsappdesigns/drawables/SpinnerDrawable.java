/*
 * Draws a white arc covering 270 degrees and rotates it by the drawable level, so changing the
 * level makes it spin. The constructor fixes a 48 dp intrinsic size and a 4 dp stroke with round
 * caps, both taken from the system density. Drawing insets the arc by half the stroke and rotates
 * it about the centre of the bounds.
 */
package com.lornenix.hdwallsappdesigns.drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A plain arc that turns with the drawable's level (0..10000 is one full turn), used as a
 * ProgressBar's indeterminate drawable.
 */
public class SpinnerDrawable extends Drawable {

    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int size;

    public SpinnerDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        size = Math.round(48 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half of the stroke lies outside the path, so this inset keeps the stroke inside the
        // bounds. At density 2 the stroke is 8 px and the inset is 4 px.
        float inset = paint.getStrokeWidth() / 2f;
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.save();
        // At level 2500 the rotation is 2500 / 10000 * 360 = 90 degrees. The save and restore pair
        // keeps the rotation from affecting later drawing on the same canvas.
        canvas.rotate(getLevel() / 10000f * 360f, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.drawArc(arcBounds, 0f, SWEEP_ANGLE, false, paint);
        canvas.restore();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true reports that the look changed, and invalidateSelf asks for a redraw at
        // the new angle.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because everything outside the arc stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
