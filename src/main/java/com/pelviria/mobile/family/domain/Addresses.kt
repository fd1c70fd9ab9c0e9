package com.pelviria.mobile.family.domain

/**
 * 通讯录
 */
data class Addresses(
        val teacher: TeacherContact,
        val parent: List<ParentContact>
)
