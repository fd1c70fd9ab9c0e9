package com.pelviria.mobile.family.utils

import com.fendaria.edu.library.app.AppContextHolder

object DimenUtil {
    /** The screen density (dp to px). */
    fun getDensity(): Float = AppContextHolder.getApplicationContext().resources.displayMetrics.density
}
