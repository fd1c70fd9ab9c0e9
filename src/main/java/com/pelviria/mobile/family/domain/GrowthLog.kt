/*
 * Holds one growth log record as immutable values; content is typed Any, so readers must cast it
 * before use.
 */
package com.pelviria.mobile.family.domain

data class GrowthLog(
    val id: String,
    val type: Int,
    val status: Int,
    val content: Any,
    val descript: String,
    val relation: String,
    val studentId: String,
    val patriarchId: String,
    val createdAt: String,
    val updatedAt: String,
    val coverPic: String,
    val patriarchName: String,
    val patriarchPic: String
)
