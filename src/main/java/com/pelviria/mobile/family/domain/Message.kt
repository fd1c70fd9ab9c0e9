/*
 * Holds one message list entry whose status flags are all kept as strings.
 */
package com.pelviria.mobile.family.domain

/**
 * Not Serializable, unlike MessageDetail; detailAddr and detail_addr are separate properties, both
 * compared by the generated equals.
 */
data class Message(val title: String,
                   val infoId: String,
                   val auditStatus: String,
                   val createdAt: String,
                   val teacherName: String,
                   val auditUrl: String,
                   val type: String,
                   val icon: String,
                   val detailAddr: String,
                   val isRead: String,
                   val detail_addr: String,
                   val publishStatus: String
)
