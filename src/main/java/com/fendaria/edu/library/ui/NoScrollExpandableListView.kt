/*
 * Measures at full content height by replacing the height spec before the standard measure.
 */
package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

class NoScrollExpandableListView : ExpandableListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        //重新计算高度的测量模式
        val expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST)
        // MAX_VALUE shr 2 fits the 30 size bits of a MeasureSpec; AT_MOST lets the list take the
        // height its content needs.
        super.onMeasure(widthMeasureSpec, expandSpec)

    }

}
