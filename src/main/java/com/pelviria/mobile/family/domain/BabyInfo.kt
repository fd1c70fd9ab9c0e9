package com.pelviria.mobile.family.domain

/**
 * 宝贝
 */
data class BabyInfo(
        val babyId: String,
        val babyName: String,
        val babyHeadPic: String,
        val nurseryId: String,
        val campusId: String
)
