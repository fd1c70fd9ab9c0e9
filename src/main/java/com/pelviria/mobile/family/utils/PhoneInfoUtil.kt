package com.pelviria.mobile.family.utils

import android.os.Build

object PhoneInfoUtil {
    /** The Android version, e.g. "13". */
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /** The phone model. */
    fun getSystemModel(): String = Build.MODEL
}
