package com.pelviria.mobile.family.domain

/**
 * @Desc 播放记录返回结果
 */
data class SchoolVideoPlayResult(
        val watchRecordId: String
)
