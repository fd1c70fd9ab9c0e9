/*
 * Describes a class: its student count, its teacher record, and a plain string list for other
 * teachers.
 */
package com.pelviria.mobile.family.domain

data class ClassInfo(
	val id: String,
	val className: String,
	val studentCount: Int,
	val teacher: TeacherInfo,
	val otherTeacher: List<String>
)
