package com.pelviria.mobile.family.utils

import android.content.Context

object DelegatesExt {
    /**
     * `var x: String by DelegatesExt.preference(ctx, KEY, "")`
     */
    fun <T> preference(context: Context, key: String, default: T) = Preference(context, key, default)
}
