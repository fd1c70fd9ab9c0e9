package com.pelviria.mobile.family.domain

import java.io.Serializable

/**
 * @Desc 学校视频监控实体
 */
data class SchoolVideoObj(
        val name: String,
        val token: String,
        val videoId: String,
        val coverPic: String,
        val openStatus: String,
        val openStartTime: String,
        val openEndTime: String,
        val videoStatus: String,
        val expireTime: String,
        val playUrl: String
) : Serializable
