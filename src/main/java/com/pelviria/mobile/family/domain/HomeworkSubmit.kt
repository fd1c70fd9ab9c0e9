/*
 * Holds one homework submission as an immutable value; unlike the list entry, its images come as a
 * List rather than one string.
 */
package com.pelviria.mobile.family.domain

data class HomeworkSubmit(
        val id: Int,
        val content: String,
        val images: List<String>,
        val homeworkId: Int,
        val classId: String,
        val patriarchId: String,
        val studentId: String,
        val isSubmit: Int,
        val isFinish: Int,
        val auditDate: String,
        val submitDate: String,
        val patriarchName: String
)
