package com.pelviria.mobile.family.domain

/**
 * 园区档案列表item
 */
data class CampusDataItem(
        val title: String,
        val lineItemCount: String,
        val schoolDataItemObjs: MutableList<CampusDataItemDetail>
)
