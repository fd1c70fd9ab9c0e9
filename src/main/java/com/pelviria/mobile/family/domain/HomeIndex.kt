/*
 * Groups class info, a notice and video info into one immutable value.
 */
package com.pelviria.mobile.family.domain

data class HomeIndex(
    val classInfo: ClassInfo,
    val notice: MessageDetail,
    val videoInfo: HomeVideoInfo
)
