package com.pelviria.mobile.family.domain

/**
 * 园区信息
 */
data class CampusInfo(
        val name: String,
        val introduce: String,
        val address: String,
        val tel: String,
        val latitude: String,
        val longitude: String,
        val teachers: List<TeacherInfo>,
        val images: String
)
