/*
 * Holds one message record in immutable fields: title and text, image list, scope ids, start and
 * end dates, numeric status codes and creator details, with data-class equality and copy.
 */
package com.pelviria.mobile.family.domain

/**
 * Dates and timestamps stay String, so construction never parses or validates them.
 */
data class MessageDetailNew(
        val id: Int,
        val title: String,
        val content: String,
        val msg: String,
        val extra: String,
        val status: Int,
        val images: List<String>,
        val nurseryId: String,
        val campusIds: String,
        val classIds: String,
        val auditUids: String,
        val startDate: String,
        val endDate: String,
        val auditStatus: Int,
        val isShow: Int,
        val isPush: Int,
        val pushStatus: Int,
        val createUid: String,
        val createdAt: String,
        val updatedAt: String,
        val teacherName: String
)
