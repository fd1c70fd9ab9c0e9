package com.pelviria.mobile.family.domain

/**
 * 园区
 */
data class CampusIndex(
        val name: String
)
