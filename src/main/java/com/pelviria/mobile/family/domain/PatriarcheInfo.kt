/*
 * Groups a parent's relation, ids, nickname, phone, picture and invite status, every field a
 * non-null string.
 */
package com.pelviria.mobile.family.domain

data class PatriarcheInfo(
    val relation: String,
    val parentName: String,
    val parentId: String,
    val autoId: String,
    val parentNickname: String,
    val parentPhone: String,
    val parentPicture: String,
    val inviteStatus: String
)
