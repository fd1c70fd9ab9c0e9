/*
 * Carries a homework id as a String, with its finish and submit flags stored as Int.
 */
package com.pelviria.mobile.family.domain

data class HomeworkIndexDetail(
    val id: String,
    val isFinish: Int,
    val isSubmit: Int
)
