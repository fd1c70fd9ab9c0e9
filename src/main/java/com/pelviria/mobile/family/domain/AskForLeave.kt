package com.pelviria.mobile.family.domain

/**
 * 请假
 */
data class AskForLeave(
        val content: String,
        val startTime: String,
        val endTime: String,
        val createdAt: String,
        val auditStatus: Int,
        val auditUid: String,
        val auditContent: String,
        val auditDate: String
)
