// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: draws the slices of its
// PieData as arcs of a circle, with a one-row legend below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A pie chart. {@link #calculateOffsets()} works out the content area (the view less its padding
 * and the legend) and the circle box in it; {@link #onDraw} draws each slice with an angle in
 * proportion to its value, starting at 270° (the top) and going clockwise.
 */
public class PieChart extends View {

    protected PieData mData;
    protected final LegendRenderer mLegendRenderer;
    private final RectF contentRect = new RectF();
    private final RectF mCircleBox = new RectF();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLegendRenderer = new LegendRenderer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f,
                context.getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        mData = data;
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    /** The content area and the circle box: the largest circle centred in the content area. */
    protected void calculateOffsets() {
        contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - getRequiredLegendOffset());
        float r = getDiameter() / 2f;
        mCircleBox.set(contentRect.centerX() - r, contentRect.centerY() - r,
                contentRect.centerX() + r, contentRect.centerY() + r);
    }

    /** The height kept below the content area for the legend. */
    protected float getRequiredLegendOffset() {
        return mLegendRenderer.getLabelPaint().getTextSize() * 2f;
    }

    public float getDiameter() {
        return Math.max(0f, Math.min(contentRect.width(), contentRect.height()));
    }

    /** The centre of the content area, from the pool. */
    public MPPointF getCenterOffsets() {
        return MPPointF.getInstance(contentRect.centerX(), contentRect.centerY());
    }

    /** The centre of the circle box, from the pool. */
    public MPPointF getCenterCircleBox() {
        return MPPointF.getInstance(mCircleBox.centerX(), mCircleBox.centerY());
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    public float getRadius() {
        return Math.min(mCircleBox.width(), mCircleBox.height()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        RectF box = getCircleBox();
        float angle = 270f;
        for (int i = 0; sum > 0f && i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / sum * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        drawLegend(canvas, set);
    }

    /** A coloured square and the label of each slice, in one row under the content area. */
    private void drawLegend(Canvas canvas, PieDataSet set) {
        Paint labelPaint = mLegendRenderer.getLabelPaint();
        float size = labelPaint.getTextSize();
        float x = getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - size / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - size, x + size, y, slicePaint);
            x += size * 1.5f;
            String label = set.getEntryForIndex(i).getLabel();
            canvas.drawText(label, x, y, labelPaint);
            x += labelPaint.measureText(label) + size;
        }
    }
}
