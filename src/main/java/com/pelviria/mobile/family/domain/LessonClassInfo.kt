/*
 * Class record tying a student count to one main teacher plus a list of other TeacherInfo entries.
 */
package com.pelviria.mobile.family.domain

data class LessonClassInfo(
        val id: String,
        val className: String,
        val studentCount: Int,
        val teacher: TeacherInfo,
        val otherTeacher: List<TeacherInfo>
)
