package com.pelviria.mobile.family.domain

// Teacher Contact
data class TeacherContact(
    val teacherName: String,
    val image: String,
    val mobile: String
)
