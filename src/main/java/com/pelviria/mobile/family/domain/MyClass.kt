/*
 * Groups one LessonClassInfo with its lessons and its class dates, the dates kept as plain
 * strings.
 */
package com.pelviria.mobile.family.domain

data class MyClass(
    val classInfo: LessonClassInfo,
    val goClassDate: List<String>,
    val lessons: List<Lesson>
)
