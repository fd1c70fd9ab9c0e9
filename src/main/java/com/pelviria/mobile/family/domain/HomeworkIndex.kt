/*
 * Pairs a homework's id, text, times and teacher name with a nested HomeworkIndexDetail.
 */
package com.pelviria.mobile.family.domain

data class HomeworkIndex(
    val id: Int,
    val title: String,
    val content: String,
    val detail: HomeworkIndexDetail,
    val pushTime: String,
    val createdAt: String,
    val teacherName: String
)
