/*
 * ViewPager whose swiping can be switched off. While isCanScroll is false, both touch hooks return
 * false, so drags neither move pages nor get intercepted from child views. Page changes made in
 * code are not affected.
 */
package com.pelviria.mobile.family.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerCompat : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var isCanScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isCanScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isCanScroll) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }

    fun setCanScroll(isCanScroll: Boolean) {
        this.isCanScroll = isCanScroll
    }
}
