package com.pelviria.mobile.family.domain

/**
 * 相册
 */
data class AlbumList(
        val currentImg: String,
        val totalImg: List<String>
)
