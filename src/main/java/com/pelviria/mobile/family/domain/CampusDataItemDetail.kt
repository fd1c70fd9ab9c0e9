package com.pelviria.mobile.family.domain

/**
 * 园区档案Item明细
 */
data class CampusDataItemDetail(
        val value: String,
        val name: String
)
