package com.fendaria.edu.library.ui

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.utils.MPPointF

/**
 * Keeps its own circle box, set in calculateOffsets(); the getters return it, so drawing follows
 * this box.
 */
class MyPieChart : PieChart {
    private val circleBox = RectF()

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun getCenterCircleBox(): MPPointF {
        return MPPointF.getInstance(circleBox.centerX(), circleBox.centerY())
    }

    override fun getCircleBox(): RectF {
        return circleBox
    }

    /**
     * Smaller half side keeps the pie inside the box, e.g. a 200x160 box gives 80.
     */
    override fun getRadius(): Float {
        return if (circleBox == null) {
            0f
        } else Math.min(circleBox.width() / 2f, circleBox.height() / 2f)
    }

    override fun getRequiredLegendOffset(): Float {
        return mLegendRenderer.labelPaint.textSize
    }

    override fun calculateOffsets() {
        super.calculateOffsets()

        if (mData == null) return

        // circle box is anchored at the left edge, vertically centered on the offsets
        val diff = diameter / 2f

        val center = centerOffsets

        // E.g. diameter 160 and center.y 100 give the box (0, 20, 160, 180).
        circleBox.set(0f, center.y - diff, diff * 2, center.y + diff)
        // center came from the MPPointF pool and is not used after this.
        MPPointF.recycleInstance(center)
    }
}
