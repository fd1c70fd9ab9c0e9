/*
 * Holds one homework entry as an immutable value; all fourteen fields are non-null, and images and
 * times stay raw strings.
 */
package com.pelviria.mobile.family.domain

data class HomeworkInfoForList(
        val id: Int,
        val title: String,
        val content: String,
        val images: String,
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
