// Stand-in for AVLoadingIndicatorView's com.wang.avi.indicators.BallClipRotatePulseIndicator: a pulsing
// ball inside two rotating arcs.
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.wang.avi.Indicator;

/**
 * A centre ball that shrinks and grows, and two opposite arcs that turn and pulse around it.
 */
public class BallClipRotatePulseIndicator extends Indicator {

    private final RectF oval = new RectF();

    @Override
    protected void draw(Canvas canvas, Paint paint, float fraction) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        float size = Math.min(getBounds().width(), getBounds().height());
        // 1 at the ends of a loop, 0.3 in the middle
        float pulse = 1f - 0.7f * (float) Math.sin(Math.PI * fraction);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, size / 10f * pulse, paint);

        float stroke = size / 20f;
        float r = (size / 2f - stroke) * (0.6f + 0.4f * pulse);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float angle = 360f * fraction;
        canvas.drawArc(oval, 225 + angle, 90, false, paint);
        canvas.drawArc(oval, 45 + angle, 90, false, paint);
    }
}
