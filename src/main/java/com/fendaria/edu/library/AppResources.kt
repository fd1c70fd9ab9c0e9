/*
 * Gathers the app's generated resource ids under grouped names, so library code reaches
 * attributes, a dimension, a layout, view ids, a style and one styleable set through this object.
 * Each value is read from R when its nested object is first used.
 */
package com.fendaria.edu.library

import com.pelviria.mobile.family.R

/**
 * The library's resources, kept in the app's res/.
 */
object AppResources {
    object Attrs {
        val windowActionBarOverlay = R.attr.windowActionBarOverlay
        val actionBarSize = R.attr.actionBarSize
    }

    object Dimens {
        val libray_toolbar_height = R.dimen.libray_toolbar_height
    }

    object Layouts {
        val layout_toolbar_base = R.layout.layout_toolbar_base
    }

    object Ids {
        val toolbar = R.id.toolbar
        val ll_toolbar = R.id.ll_toolbar
        val tv_content = R.id.tv_content
    }

    object style {
        val dialog = R.style.dialog
    }

    object Styleable {
        /**
         * The attribute array passed to obtainStyledAttributes; the BottomRadioView_ values below
         * are indexes into the resulting TypedArray, not resource ids.
         */
        val BottomRadioView: IntArray = R.styleable.BottomRadioView
        val BottomRadioView_text = R.styleable.BottomRadioView_text
        val BottomRadioView_defaultDrawable = R.styleable.BottomRadioView_defaultDrawable
        val BottomRadioView_selectDrawable = R.styleable.BottomRadioView_selectDrawable
        val BottomRadioView_itemSelected = R.styleable.BottomRadioView_itemSelected
        val BottomRadioView_colorSelect = R.styleable.BottomRadioView_colorSelect
        val BottomRadioView_colorDefault = R.styleable.BottomRadioView_colorDefault
    }
}
