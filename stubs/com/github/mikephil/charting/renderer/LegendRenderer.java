// Stand-in for MPAndroidChart's com.github.mikephil.charting.renderer.LegendRenderer: the paint of the
// legend labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Holds the paint the legend labels are drawn with.
 */
public class LegendRenderer {

    protected final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LegendRenderer(float textSize) {
        mLegendLabelPaint.setColor(Color.BLACK);
        mLegendLabelPaint.setTextSize(textSize);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }
}
