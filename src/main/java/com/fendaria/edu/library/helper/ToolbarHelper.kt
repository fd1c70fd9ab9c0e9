/*
 * Builds a full-screen FrameLayout for an Activity that holds an inflated page layout with a base
 * toolbar layout stacked over it. The constructor runs three steps in order: create the container,
 * add the page with room left above it, then inflate the toolbar into the same container and set
 * its background, icon and status-bar inset.
 */
package com.fendaria.edu.library.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.BarUtils
import com.fendaria.edu.library.AppResources

/**
 * 组装 Toolbar 与内容视图
 */
class ToolbarHelper(
        private val mContext: Activity,
        layoutId: Int,
        private val navigationIcon: Int,
        private val background: Any?
) {

    private val inflater = LayoutInflater.from(mContext)
    lateinit var contentView: FrameLayout
    lateinit var toolBar: Toolbar
    lateinit var ll_toolbar: LinearLayout

    /**
     * The container must exist before both later steps add into it, and the toolbar goes in last
     * so it draws above the page.
     */
    init {
        createContentView()
        addContentView(layoutId)
        setupToolbar()
    }

    /**
     * method 创建视图
     */
    private fun createContentView() {
        contentView = FrameLayout(mContext)
        contentView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    }

    /**
     * method 添加内容
     */
    @SuppressLint("ResourceType")
    private fun addContentView(layoutId: Int) {
        val view = inflater.inflate(layoutId, null)
        val params = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        val typedArray = mContext.theme.obtainStyledAttributes(themeAttrs)
        val windowIsTranslucent = typedArray.getBoolean(0, false)
        val windowActionBarHeight = typedArray.getDimension(1, mContext.resources
                .getDimension(AppResources.Dimens.libray_toolbar_height).toInt().toFloat()).toInt()
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusHeight = BarUtils.getStatusBarHeight()
        }
        // For example, an action bar size of 168 px and a 72 px status bar give a 240 px top
        // margin; if the first theme attribute is true, the margin is 0 and the page starts under
        // the toolbar.
        val contentViewTop = windowActionBarHeight + statusHeight
        typedArray.recycle()

        params.topMargin = if (windowIsTranslucent) 0 else contentViewTop
        contentView.addView(view, params)
    }

    /**
     * method 设置 Toolbar
     */
    private fun setupToolbar() {
        // With a non-null root, inflate attaches the layout and returns contentView itself, so
        // both lookups search the whole container.
        val view = inflater.inflate(AppResources.Layouts.layout_toolbar_base, contentView)
        toolBar = view.findViewById(AppResources.Ids.toolbar)
        ll_toolbar = view.findViewById(AppResources.Ids.ll_toolbar)
        if (background != null) {
            // A non-null background must be an Int resource id; any other type throws
            // ClassCastException.
            ll_toolbar.setBackgroundResource(background as Int)
        }
        toolBar.setNavigationIcon(navigationIcon)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext.window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            mContext.window.statusBarColor = Color.TRANSPARENT
            // The window now lays out behind a transparent status bar, so the toolbar is pushed
            // down by the bar height; the cast needs the toolbar's parent to be a LinearLayout.
            val layoutParams = toolBar.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = BarUtils.getStatusBarHeight()
            toolBar.layoutParams = layoutParams
        }
    }

    companion object {
        /**
         * addContentView reads these by index, so index 0 must stay the overlay flag and index 1
         * the bar size.
         */
        private val themeAttrs = intArrayOf(AppResources.Attrs.windowActionBarOverlay, AppResources.Attrs.actionBarSize)
    }
}
