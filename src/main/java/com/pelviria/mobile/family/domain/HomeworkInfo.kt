package com.pelviria.mobile.family.domain

/**
 * @property pushTime “推送时间”
 */
data class HomeworkInfo(
    val id: Int,
    val title: String,
    val content: String,
    val images: List<String>,
    val deadline: String,
    val status: Int,
    val nurseryId: String,
    val campusId: String,
    val teacherId: String,
    val createdAt: String,
    val teacherName: String,
    val isSubmit: Int,
    val isFinish: Int,
    val pushTime: String
)
