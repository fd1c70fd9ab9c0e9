/*
 * WebView that records whether the user has dragged past the top of its content. overScrollBy sets
 * isTop when scrollY is 0 or less and the drag still heads toward the top (a negative deltaY, e.g.
 * -15). Each finger down or up clears it, and isTop and isAtTop both report that flag.
 */
package com.pelviria.mobile.family.ui

import android.content.Context
import android.view.MotionEvent
import android.webkit.WebView

class WebViewCompat(context: Context) : WebView(context) {

    private var isTop = false

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    fun isTop() = isTop

    fun isAtTop() = isTop
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> isTop = false
        }
        return super.onTouchEvent(event)
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        if (scrollY <= 0 && !isTop && deltaY < 0 ) {
            isTop = true
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
    }

}
