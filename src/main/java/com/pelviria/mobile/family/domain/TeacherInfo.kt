/*
 * Carries one teacher's profile as read-only, non-null strings.
 */
package com.pelviria.mobile.family.domain

/**
 * As a data class, it derives equality, hashCode and copy from all eighteen constructor fields.
 */
data class TeacherInfo(
    val id: String,
    val name: String,
    val mobile: String,
    val email: String,
    val sex: String,
    val image: String,
    val weight: String,
    val status: String,
    val nickName: String,
    val createUid: String,
    val createdAt: String,
    val updatedAt: String,
    val nurseryId: String,
    val employeeId: String,
    val des: String,
    val style: String,
    val images: String,
    val workYear: String
)
