/*
 * Immutable lesson record; beginDate and endDate are raw strings, so any date parsing or ordering
 * must happen elsewhere.
 */
package com.pelviria.mobile.family.domain

data class Lesson(
        val remark: String,
        val lessonId: String,
        val lessonName: String,
        val teacherName: String,
        val beginDate: String,
        val endDate: String,
        val content: String
)
