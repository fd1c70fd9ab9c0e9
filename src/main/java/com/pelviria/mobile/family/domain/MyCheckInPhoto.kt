/*
 * Check-in photo record with person, upload and audit details; every field, even isActive and the
 * times, is a String.
 */
package com.pelviria.mobile.family.domain

data class MyCheckInPhoto(
    val name: String,
    val mobile: String,
    val relation: String,
    val checkinPhoto: String,
    val uploadTime: String,
    val uploadTeacher: String,
    val auditStatus: String,
    val auditTime: String,
    val isActive: String
)
