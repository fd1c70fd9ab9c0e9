/*
 * Chart marker that shows the highlighted value as a whole-number percentage, placed centered
 * above the touched point.
 */
package com.fendaria.edu.library.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.fendaria.edu.library.AppResources

@SuppressLint("ViewConstructor")
class CampusDataMarkerView(context: Context, layoutResource: Int) :
    MarkerView(context, layoutResource) {

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Candle entries report their high, other entries their y, each formatted with no decimal
        // places before the percent sign.
        if (e is CandleEntry) {
            findViewById<TextView>(AppResources.Ids.tv_content).text =
                "" + Utils.formatNumber(e.high, 0, true)+"%"
        } else {
            findViewById<TextView>(AppResources.Ids.tv_content).text =
                "" + Utils.formatNumber(e.y, 0, true)+"%"
        }
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // Shifts the marker left by half its width and up by its full height, so its bottom center
        // meets the point.
        return MPPointF(-(width / 2).toFloat(), (-height).toFloat());
    }
}
