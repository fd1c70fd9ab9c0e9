/*
 * Measures at full content height like the other NoScroll views and can hold a parent ScrollView
 * given through setParentScrollView.
 */
package com.fendaria.edu.library.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerview : RecyclerView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    // true lets the parent ScrollView intercept touch events again
    private fun setParentScrollAble(flag: Boolean) {
        // parentScrollView must be set first, or the !! throws; false asks the parent to stop
        // intercepting.
        parentScrollView!!.requestDisallowInterceptTouchEvent(!flag)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        //重新计算高度的测量模式
        val expandSpec = View.MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST
        )
        // AT_MOST with the largest encodable size lets the list grow to fit all its items.
        super.onMeasure(widthMeasureSpec, expandSpec)

    }

    /**
     * Null until setParentScrollView is called.
     */
    private var parentScrollView: ScrollView? = null

    fun setParentScrollView(parentScrollView: ScrollView) {
        this.parentScrollView = parentScrollView
    }
}
