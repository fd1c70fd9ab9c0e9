// Stand-in for AVLoadingIndicatorView's com.wang.avi.Indicator: an animated drawable that the loading
// view shows; subclasses draw one frame for the current animation fraction.
package com.wang.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A looping loading animation drawn in its bounds.
 */
public abstract class Indicator extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public Indicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Every indicator shares this one looping 0-to-1 animator of one second. In the library,
        // each subclass supplies its own animators through onCreateAnimators, with their own
        // durations and values.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (Float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    /** Draws the frame for {@code fraction} (0..1 through one loop). */
    protected abstract void draw(Canvas canvas, Paint paint, float fraction);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint, fraction);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
