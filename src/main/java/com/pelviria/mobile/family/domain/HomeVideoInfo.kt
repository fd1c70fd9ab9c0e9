/*
 * Pairs an Int districtNum with lessDay, which is kept as a String.
 */
package com.pelviria.mobile.family.domain

data class HomeVideoInfo(
    val districtNum: Int,
    val lessDay: String
)
