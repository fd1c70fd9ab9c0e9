/*
 * Pairs one HomeworkInfo with one HomeworkSubmit in a single immutable value.
 */
package com.pelviria.mobile.family.domain

data class HomeworkDetail(
    val homework: HomeworkInfo,
    val submit: HomeworkSubmit
)
