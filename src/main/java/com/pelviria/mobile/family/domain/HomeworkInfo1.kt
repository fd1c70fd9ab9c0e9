/*
 * Bundles a homework's details with its submission; both fields must be Serializable for this
 * object to serialize.
 */
package com.pelviria.mobile.family.domain

import java.io.Serializable

data class HomeworkInfo1(
    val homeworkDetail: HomeworkDetail1,
    val submitDetail: HomeworkSubmitDetail1
) : Serializable
